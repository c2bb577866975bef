package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.support.database.DevicesDBTask;

/**
 * Reads the DeviceListBean cached in the database for one account, off the UI thread.
 */
public class DeviceMsgDBLoader extends AbstractDBLoader<DeviceListBean> {

    public DeviceMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public DeviceListBean loadInBackground() {
        return DevicesDBTask.getMsgList(accountId);
    }
}
