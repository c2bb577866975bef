package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.support.database.DevicesDBTask;

/**
 * Reads the DeviceListBean cached in the database for one account, off the UI thread.
 */
public class DeviceMsgDBLoader extends AsyncTaskLoader<DeviceListBean> {

    private final String accountId;
    private DeviceListBean result;

    public DeviceMsgDBLoader(Context context, String accountId) {
        super(context);
        this.accountId = accountId;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public DeviceListBean loadInBackground() {
        return DevicesDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(DeviceListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
