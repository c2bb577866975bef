/*
 * Loads one page of templates in the background. loadData builds a TemplateDao from the token,
 * sets the since and max ids as paging bounds, and fetches the list while holding a lock. The lock
 * is static, so fetches from all instances of this loader run one at a time.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.TemplateListBean;
import com.dalvofen.domanager.dao.business.TemplateDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 模板列表Msg更新器
 */
public class TemplateMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<TemplateListBean> {
    /**
     * Shared across every TemplateMsgLoader instance, not per loader.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;

    public TemplateMsgLoader(Context context, String accountId, String token,
                             String sinceId, String maxId) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
    }

    @Override
    public TemplateListBean loadData() throws AppException {
        // Built fresh per call, so its setup needs no lock.
        TemplateDao msgDao = new TemplateDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Released on both success and AppException so later loaders are not blocked.
            lock.unlock();
        }

    }

}
