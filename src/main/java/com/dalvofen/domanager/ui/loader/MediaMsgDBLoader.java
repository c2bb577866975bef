package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.MediaListBean;
import com.dalvofen.domanager.support.database.MediaDBTask;

/**
 * Reads the MediaListBean cached in the database for one account, off the UI thread.
 */
public class MediaMsgDBLoader extends AsyncTaskLoader<MediaListBean> {

    private final String accountId;
    private MediaListBean result;

    public MediaMsgDBLoader(Context context, String accountId) {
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
    public MediaListBean loadInBackground() {
        return MediaDBTask.getMsgList(accountId);
    }

    @Override
    public void deliverResult(MediaListBean data) {
        result = data;
        super.deliverResult(data);
    }
}
