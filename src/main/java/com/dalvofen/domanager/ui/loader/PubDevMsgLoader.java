/*
 * Loads one page of devices for publishing in the background, with an optional search filter. The
 * constructor keeps the filter only when a non-empty filterType is given. loadData then sets the
 * paging ids and Horizontal, adds a search filter if enabled, and fetches under a lock shared by
 * every instance of this class.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.text.TextUtils;

import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.dao.publish.PubDevDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 发布设备列表Msg更新器
 */
public class PubDevMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<DeviceListBean> {
    /**
     * Static, so device fetches from all instances are serialized.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    String Horizontal;
    /**
     * Both filter fields default to empty, which leaves the search off unless the constructor
     * enables it.
     */
    String filter = "";
    String filterType = "";

    public PubDevMsgLoader(Context context, String accountId, String token,
                           String sinceId, String maxId, String Horizontal, String filterType, String filter) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.Horizontal = Horizontal;
        // TextUtils.isEmpty treats null and "" alike. For example, filterType null with filter
        // "abc" leaves both fields empty, so no search is sent.
        if (!TextUtils.isEmpty(filterType)) {
            this.filterType = filterType;
            this.filter = filter;
        }
    }

    @Override
    public DeviceListBean loadData() throws AppException {
        PubDevDao msgDao = new PubDevDao(token);
        msgDao.setSince_id(sinceId);
        msgDao.setMax_id(maxId);
        msgDao.setHorizontal(Horizontal);
        if (!TextUtils.isEmpty(filterType)) {
            // The stored filterType only switches the filter on; the DAO always receives the fixed
            // type "search" with the stored filter text.
            msgDao.setFilterType("search");
            msgDao.setFilter(filter);
        }
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Runs even on AppException so the shared lock is always given back.
            lock.unlock();
        }

    }

}
