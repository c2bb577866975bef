/*
 * Loads one page of info-center messages in the background. loadData builds an InfoCenterDao from
 * the token, sets the since and max ids as paging bounds, and fetches the list while holding a
 * class-wide lock. Because the lock is static, fetches from all instances of this loader in the
 * process run one at a time.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.dao.infocenter.InfoCenterDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 信息中心Msg更新器
 */
public class InfoCenterMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<InfoCenterListBean> {
    /**
     * Shared by every InfoCenterMsgLoader instance, so only one of them fetches at a time.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;

    public InfoCenterMsgLoader(Context context, String accountId, String token,
                               String sinceId, String maxId) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
    }

    @Override
    public InfoCenterListBean loadData() throws AppException {
        // A new DAO per call means the setup steps need no locking; only the fetch itself is
        // guarded.
        InfoCenterDao msgDao = new InfoCenterDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Runs even when the fetch throws AppException, so a failed request does not leave
            // other loaders blocked.
            lock.unlock();
        }

    }

}
