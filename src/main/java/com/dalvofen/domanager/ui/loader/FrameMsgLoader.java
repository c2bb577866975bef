/*
 * Fetches one page of frames in the background: loadData builds a FrameDao with the token, sets
 * the since and max ids and the filter string, and returns the parsed FrameListBean. The static
 * lock is shared by every FrameMsgLoader, so their requests run one at a time, and the finally
 * block releases it even when AppException is thrown.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.FrameListBean;
import com.dalvofen.domanager.dao.business.FrameDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<FrameListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String filter;

    public FrameMsgLoader(Context context, String accountId, String token,
                          String sinceId, String maxId,String filter) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.filter = filter;
    }

    @Override
    public FrameListBean loadData() throws AppException {


        FrameDao dao = new FrameDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        // The filter is passed through unchanged, including null when the caller gives none.
        dao.setFilter(filter);
        FrameListBean frameBean;

        lock.lock();
        try {
            frameBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return frameBean;
    }

}
