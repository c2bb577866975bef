package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.support.database.InfoCenterDBTask;

/**
 * Reads the InfoCenterListBean cached in the database for one account, off the UI thread.
 */
public class InfoCenterMsgDBLoader extends AsyncTaskLoader<InfoCenterListBean> {

    private final String accountId;
    private InfoCenterListBean result;

    public InfoCenterMsgDBLoader(Context context, String accountId) {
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
    public InfoCenterListBean loadInBackground() {
        return InfoCenterDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(InfoCenterListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
