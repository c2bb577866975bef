package com.dalvofen.domanager.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Stands in when a list fragment gets no loader for a request: it loads null, so the fragment
 * finishes the request as one that found no data. The result comes back through the main thread
 * like any other load, since the fragments destroy the loader in onLoadFinished. It extends the raw
 * loader type because the list bases assign both DummyLoader&lt;T&gt; and
 * DummyLoader&lt;AsyncTaskLoaderResult&lt;T&gt;&gt; to a Loader&lt;AsyncTaskLoaderResult&lt;T&gt;&gt;.
 */
@SuppressWarnings("rawtypes")
public class DummyLoader<T> extends AsyncTaskLoader {

    public DummyLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        return null;
    }
}
