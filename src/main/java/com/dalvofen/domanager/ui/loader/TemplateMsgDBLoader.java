package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.TemplateListBean;
import com.dalvofen.domanager.support.database.TemplateDBTask;

/**
 * Reads the TemplateListBean cached in the database for one account, off the UI thread.
 */
public class TemplateMsgDBLoader extends AsyncTaskLoader<TemplateListBean> {

    private final String accountId;
    private TemplateListBean result;

    public TemplateMsgDBLoader(Context context, String accountId) {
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
    public TemplateListBean loadInBackground() {
        return TemplateDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(TemplateListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
