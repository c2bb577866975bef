package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.support.database.PlayDBTask;

/**
 * Reads the PlayListBean cached in the database for one account, off the UI thread.
 */
public class PlayMsgDBLoader extends AsyncTaskLoader<PlayListBean> {

    private final String accountId;
    private PlayListBean result;

    public PlayMsgDBLoader(Context context, String accountId) {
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
    public PlayListBean loadInBackground() {
        return PlayDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(PlayListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
