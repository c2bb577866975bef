/*
 * Fetches one page of conflict log entries in the background: loadData builds a ConflictDao with
 * the token, sets the since and max ids and the OntimeBean given to the constructor, and returns
 * the parsed ConflictLogListBean. The static lock is shared by every ConflictLogMsgLoader, so
 * their requests run one at a time, and the finally block releases it even on AppException.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.ConflictLogListBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.dao.publish.ConflictDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConflictLogMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<ConflictLogListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    OntimeBean ontimeBean;

    public ConflictLogMsgLoader(Context context, String accountId, String token,
                         String sinceId, String maxId,OntimeBean ontimeBean) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.ontimeBean = ontimeBean;
    }

    @Override
    public ConflictLogListBean loadData() throws AppException {


        ConflictDao dao = new ConflictDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        // The OntimeBean is handed over by reference, so the DAO reads the same object the caller
        // passed in.
        dao.setOntimeBean(ontimeBean);

        ConflictLogListBean conflictLogBean;

        lock.lock();
        try {
            conflictLogBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return conflictLogBean;
    }

}
