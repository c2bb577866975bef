package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.support.database.AdDBTask;

/**
 * Reads the AdListBean cached in the database for one account, off the UI thread.
 */
public class AdMsgDBLoader extends AsyncTaskLoader<AdListBean> {

    private final String accountId;
    private AdListBean result;

    public AdMsgDBLoader(Context context, String accountId) {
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
    public AdListBean loadInBackground() {
        return AdDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(AdListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
