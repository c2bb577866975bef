package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.TemplateListBean;
import com.dalvofen.domanager.support.database.TemplateDBTask;

/**
 * Reads the TemplateListBean cached in the database for one account, off the UI thread.
 */
public class TemplateMsgDBLoader extends AbstractDBLoader<TemplateListBean> {

    public TemplateMsgDBLoader(Context context, String accountId) {
        super(context, accountId);
    }

    @Override
    public TemplateListBean loadInBackground() {
        return TemplateDBTask.getMsgList(accountId);
    }
}
