/*
 * Fetches one page of commands for a device in the background: loadData builds a CmdDao with the
 * token, sets the since and max ids plus devno, and returns the parsed CmdListBean. The static
 * lock is shared by every CmdMsgLoader, so their requests run one at a time, and the finally block
 * releases it even when AppException is thrown.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.CmdListBean;
import com.dalvofen.domanager.dao.capture.CmdDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CmdMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<CmdListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String devno;

    public CmdMsgLoader(Context context, String accountId, String token,
                          String sinceId, String maxId,String devno) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.devno = devno;
    }

    @Override
    public CmdListBean loadData() throws AppException {


        // Built anew on each call, so nothing from an earlier load is reused.
        CmdDao dao = new CmdDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        dao.setDevno(devno);
        CmdListBean cmdBean;

        lock.lock();
        try {
            cmdBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return cmdBean;
    }

}
