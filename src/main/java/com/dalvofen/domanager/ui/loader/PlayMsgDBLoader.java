package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.support.database.PlayDBTask;

/**
 * Reads the PlayListBean cached in the database for one account, off the UI thread.
 */
public class PlayMsgDBLoader extends AbstractDBLoader<PlayListBean> {

    public PlayMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public PlayListBean loadInBackground() {
        return PlayDBTask.getMsgList(accountId);
    }
}
