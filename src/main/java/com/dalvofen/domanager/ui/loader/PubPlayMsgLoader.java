/*
 * Loads one page of play lists for publishing in the background. loadData builds a PubPlayDao from
 * the token, applies the since and max ids as paging bounds and the Horizontal value. It then
 * fetches the list under a lock shared by every instance of this class.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.dao.publish.PubPlayDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 发布播放列表Msg更新器
 */
public class PubPlayMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<PlayListBean> {
    /**
     * Class-wide, so only one PubPlayMsgLoader fetches at a time.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    String Horizontal;

    public PubPlayMsgLoader(Context context, String accountId, String token,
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
        PubPlayDao msgDao = new PubPlayDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        // Horizontal is forwarded exactly as the constructor received it.
        msgDao.setHorizontal(Horizontal);
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // In finally so a thrown AppException cannot leave the lock held.
            lock.unlock();
        }

    }

}
