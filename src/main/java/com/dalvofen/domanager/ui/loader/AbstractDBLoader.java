package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Reads a list cached in the database for one account, off the UI thread; subclasses name the table.
 */
public abstract class AbstractDBLoader<T> extends AsyncTaskLoader<T> {

    protected final String accountId;
    private T result;

    public AbstractDBLoader(Context context, String accountId) {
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
    public void deliverResult(T data) {
        result = data;
        super.deliverResult(data);
    }
}
