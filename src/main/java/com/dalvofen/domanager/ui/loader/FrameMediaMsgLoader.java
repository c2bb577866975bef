/*
 * Fetches one page of frame media of a given type in the background: loadData builds a
 * FrameMediaDao with the token, sets the since and max ids and the type, and returns the parsed
 * FrameMediaListBean. The static lock is shared by every FrameMediaMsgLoader, so their requests
 * run one at a time, and the finally block releases it even on AppException.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.frameInfo.FrameMediaListBean;
import com.dalvofen.domanager.dao.iteminfo.FrameMediaDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameMediaMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<FrameMediaListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String type;

    public FrameMediaMsgLoader(Context context, String accountId, String token,
                               String sinceId, String maxId, String type) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.type = type;
    }

    @Override
    public FrameMediaListBean loadData() throws AppException {


        FrameMediaDao dao = new FrameMediaDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        // The type string is passed through unchanged from the constructor.
        dao.setType(type);

        FrameMediaListBean frameMediaBean;

        lock.lock();
        try {
            frameMediaBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return frameMediaBean;
    }

}
