/*
 * Fetches one page of devices linked to a frame in the background: loadData builds a FrameDevDao
 * with the token, sets the since and max ids and the frame id mid, and returns the parsed
 * FrameDevListBean. The static lock is shared by every FrameDevMsgLoader, so their requests run
 * one at a time, and the finally block releases it even when AppException is thrown.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.frameInfo.FrameDevListBean;
import com.dalvofen.domanager.dao.iteminfo.FrameDevDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameDevMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<FrameDevListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String mid;//帧id

    public FrameDevMsgLoader(Context context, String accountId, String token,
                             String sinceId, String maxId,String mid) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.mid = mid;
    }

    @Override
    public FrameDevListBean loadData() throws AppException {


        FrameDevDao dao = new FrameDevDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        // FramePubDevfragment passes sinceId "0" for the first page and the index of its last held
        // row for older pages.
        dao.setMid(mid);
        FrameDevListBean frameDevBean;

        lock.lock();
        try {
            frameDevBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return frameDevBean;
    }

}
