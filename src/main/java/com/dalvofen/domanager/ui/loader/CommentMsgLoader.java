/*
 * Fetches one page of comments in the background: loadData builds a CommentDao with the token,
 * sets the since and max ids and the two sender values, and returns the parsed CommentListBean.
 * The static lock is shared by every CommentMsgLoader, so their requests run one at a time, and
 * the finally block releases it even when AppException is thrown.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.CommentListBean;
import com.dalvofen.domanager.dao.iteminfo.CommentDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CommentMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<CommentListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String fromName;
    String fromNum;
    String accountId;

    public CommentMsgLoader(Context context, String accountId, String token,
                            String sinceId, String maxId,String fromName,String fromNum) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.fromName = fromName;
        this.fromNum = fromNum;
    }

    @Override
    public CommentListBean loadData() throws AppException {


        CommentDao dao = new CommentDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        // fromName and fromNum are passed through unchanged, so a null given to the constructor
        // reaches the DAO as null.
        dao.setFromName(fromName);
        dao.setFromNum(fromNum);

        CommentListBean commentBean;

        lock.lock();
        try {
            commentBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return commentBean;
    }

}
