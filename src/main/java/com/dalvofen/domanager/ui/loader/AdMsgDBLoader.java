package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.support.database.AdDBTask;

/**
 * Reads the AdListBean cached in the database for one account, off the UI thread.
 */
public class AdMsgDBLoader extends AbstractDBLoader<AdListBean> {

    public AdMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public AdListBean loadInBackground() {
        return AdDBTask.getMsgList(accountId);
    }
}
