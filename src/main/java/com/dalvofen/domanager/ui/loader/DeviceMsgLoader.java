/*
 * Fetches one page of devices in the background: loadData builds a DeviceListDao with the token,
 * sets the since and max ids and the Horizontal value, adds a search filter when one was given,
 * and returns the parsed DeviceListBean. The static lock is shared by every DeviceMsgLoader, so
 * their requests run one at a time, and the finally block releases it even on AppException.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.text.TextUtils;

import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.dao.business.DeviceListDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<DeviceListBean> {

    static Lock lock = new ReentrantLock();
    String token;
    String sinceId, maxId;
    String accountId;
    String Horizontal;
    /**
     * Both default to empty strings, so an empty filterType means no filter is sent.
     */
    String filterType = "";
    String filter = "";

    public DeviceMsgLoader(Context context, String accountId, String token,
                           String sinceId, String maxId,String Horizontal
                            ,String filterType,String filter) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.Horizontal = Horizontal;
        // The filter text is stored only when filterType is non-empty; otherwise both fields keep
        // their empty defaults.
        if(!TextUtils.isEmpty(filterType)){
            this.filterType = filterType;
            this.filter = filter;
        }
    }

    @Override
    public DeviceListBean loadData() throws AppException {

        DeviceListDao dao = new DeviceListDao(token);
        dao.setSince_id(sinceId);
        dao.setMax_id(maxId);
        dao.setHorizontal(Horizontal);
        if(!TextUtils.isEmpty(filterType)){
            // Whatever non-empty filterType was passed, the DAO gets the literal type "search"
            // with the stored text: filterType "name" and filter "abc" send "search" and "abc".
            dao.setFilterType("search");
            dao.setFilter(filter);
        }

        DeviceListBean deviceBean;

        lock.lock();
        try {
            deviceBean = dao.getGSONMsgList();

        } finally {
            lock.unlock();
        }

          return deviceBean;
    }

}
