/*
 * Loads one page of media items in the background. loadData builds a MediaDao from the token and
 * applies the since and max ids as paging bounds. It then fetches the list under a lock shared by
 * every instance of this class, so concurrent loaders of this type fetch one after another.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.MediaListBean;
import com.dalvofen.domanager.dao.business.MediaDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 素材列表Msg更新器
 */
public class MediaMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<MediaListBean> {
    /**
     * Static, so the lock is held per class rather than per loader instance.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;

    public MediaMsgLoader(Context context, String accountId, String token,
                          String sinceId, String maxId) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
    }

    @Override
    public MediaListBean loadData() throws AppException {
        // Configured outside the lock because each call owns its own DAO.
        MediaDao msgDao = new MediaDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Released in finally so an AppException from the fetch still frees the lock.
            lock.unlock();
        }

    }

}
