package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.MediaListBean;
import com.dalvofen.domanager.support.database.MediaDBTask;

/**
 * Reads the MediaListBean cached in the database for one account, off the UI thread.
 */
public class MediaMsgDBLoader extends AbstractDBLoader<MediaListBean> {

    public MediaMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public MediaListBean loadInBackground() {
        return MediaDBTask.getMsgList(accountId);
    }
}
