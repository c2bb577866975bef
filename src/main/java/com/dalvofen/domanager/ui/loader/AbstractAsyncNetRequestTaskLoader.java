package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.support.error.AppException;

/**
 * Runs one network request off the UI thread. The result holds the data, or the AppException that
 * loadData threw, together with the args set through setArgs.
 */
public abstract class AbstractAsyncNetRequestTaskLoader<T> extends AsyncTaskLoader<AsyncTaskLoaderResult<T>> {

    private AsyncTaskLoaderResult<T> result;
    private Bundle args;

    public AbstractAsyncNetRequestTaskLoader(Context context) {
        super(context);
    }

    public void setArgs(Bundle args) {
        this.args = args;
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
    public AsyncTaskLoaderResult<T> loadInBackground() {
        AsyncTaskLoaderResult<T> loaderResult = new AsyncTaskLoaderResult<T>();
        try {
            loaderResult.data = loadData();
        } catch (AppException e) {
            loaderResult.exception = e;
        }
        loaderResult.args = args;
        return loaderResult;
    }

    @Override
    public void deliverResult(AsyncTaskLoaderResult<T> data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        result = null;
    }

    protected abstract T loadData() throws AppException;
}
