/*
 * Fetches a raw list of play-sub records in the background. loadData builds a PlaySubDao from the
 * token and sets the since id, time and from name and number. It then returns the fetch result
 * ungrouped while holding a lock shared by every instance of this class.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlaySubListBean;
import com.dalvofen.domanager.dao.iteminfo.PlaySubDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放列表Msg更新器
 */
public class PlaySubMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<PlaySubListBean> {
    /**
     * Static, so all PlaySubMsgLoader instances share one lock.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    String time;
    String fromname;
    String fromnum;

    public PlaySubMsgLoader(Context context, String accountId, String token,
                            String sinceId, String maxId, String time, String fromname, String fromnum) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.time = time;
        this.fromname = fromname;
        this.fromnum = fromnum;
    }

    @Override
    public PlaySubListBean loadData() throws AppException {
        PlaySubDao msgDao = new PlaySubDao(token);
        // No count is set here, unlike PlaySubGroupMsgLoader, which fixes it at 200 on the same
        // DAO type.
        msgDao.setSince_id(sinceId);
        msgDao.setTime(time);
        msgDao.setFromname(fromname);
        msgDao.setFromnum(fromnum);
        // Only the fetch is locked; the DAO above is local to this call.
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Frees the lock whether the fetch returns or throws.
            lock.unlock();
        }

    }

}
