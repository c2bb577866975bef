/*
 * Loads one page of play lists in the background. loadData builds a PlayDao from the token, sets
 * the since and max ids as paging bounds and passes on the Horizontal value. It then fetches the
 * list while holding a lock shared by every instance of this class.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.dao.business.PlayDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放列表Msg更新器
 */
public class PlayMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<PlayListBean> {
    /**
     * Class-wide, so two PlayMsgLoader instances never run getGSONMsgList at the same time.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    String Horizontal;

    public PlayMsgLoader(Context context, String accountId, String token,
                         String sinceId, String maxId, String Horizontal) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.Horizontal = Horizontal;
    }

    @Override
    public PlayListBean loadData() throws AppException {
        PlayDao msgDao = new PlayDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        // Passed to the DAO exactly as the caller supplied it, alongside the paging ids.
        msgDao.setHorizontal(Horizontal);
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // In finally so a thrown AppException still releases the lock for other loaders.
            lock.unlock();
        }

    }

}
