package com.dalvofen.domanager.support.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service an UploadTask runs for; the task posts to its main looper. Nothing starts it yet.
 */
public class UploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
