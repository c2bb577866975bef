package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.support.database.InfoCenterDBTask;

/**
 * Reads the InfoCenterListBean cached in the database for one account, off the UI thread.
 */
public class InfoCenterMsgDBLoader extends AbstractDBLoader<InfoCenterListBean> {

    public InfoCenterMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public InfoCenterListBean loadInBackground() {
        return InfoCenterDBTask.getMsgList(accountId);
    }
}
