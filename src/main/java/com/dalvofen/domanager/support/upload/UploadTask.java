/*
 * Base for upload jobs that run as Runnables for an UploadService. init must run first: it binds
 * the service, a handler on its main looper, and the UploadBean read from the intent's
 * "taskParameters" extra.
 */
package com.dalvofen.domanager.support.upload;

import android.content.Intent;
import android.os.Handler;

import com.dalvofen.domanager.bean.UploadBean;

import java.io.IOException;

public abstract class UploadTask implements Runnable {

    final static String LOG_TAG = UploadTask.class.getSimpleName();

    protected UploadService service;

    Handler mainThreadHandler;
    /**
     * Parameters of the task
     */
    protected UploadBean params = null;

    protected boolean shouldContinue = true;

    protected void init(UploadService service, Intent intent) throws IOException {
        this.service = service;
        mainThreadHandler = new Handler(service.getMainLooper());
        params = intent.getParcelableExtra("taskParameters");

    }

    @Override
    public void run() {

    }

    public UploadBean getUploadBean() {
        return params;
    }

    /**
     * Stops the task from continuing.
     */
    public final void cancel() {
        // Only clears the flag; work stops only where run code checks shouldContinue.
        shouldContinue = false;
    }
}
