/*
 * Fetches one page of ads in the background: loadData builds an AdDao with the token, sets the
 * since and max ids, and returns the AdListBean it parses. The static lock is shared by every
 * AdMsgLoader, so only one of them runs a request at a time, and the finally block releases it
 * even when the request throws AppException.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.dao.business.AdDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<AdListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;

    public AdMsgLoader(Context context, String accountId, String token,
                         String sinceId, String maxId) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
    }

    @Override
    public AdListBean loadData() throws AppException {


        AdDao dao = new AdDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);

        AdListBean adBean;

        lock.lock();
        try {
            adBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return adBean;
    }

}
