/*
 * Fetches one page of captures for a device in the background: loadData builds a CaptureDao with
 * the token, sets the since and max ids plus devno, and returns the parsed CaptureListBean. The
 * static lock is shared by every CaptureMsgLoader, so their requests run one at a time, and the
 * finally block releases it even when AppException is thrown.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.CaptureListBean;
import com.dalvofen.domanager.dao.capture.CaptureDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CaptureMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<CaptureListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String devno;

    public CaptureMsgLoader(Context context, String accountId, String token,
                            String sinceId, String maxId,String devno) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.devno = devno;
    }

    @Override
    public CaptureListBean loadData() throws AppException {


        // A new DAO per call means each load carries only the values given to this loader.
        CaptureDao dao = new CaptureDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        dao.setDevno(devno);
        CaptureListBean captureBean;

        lock.lock();
        try {
            captureBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return captureBean;
    }

}
