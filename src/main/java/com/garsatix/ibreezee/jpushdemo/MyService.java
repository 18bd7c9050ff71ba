package com.garsatix.ibreezee.jpushdemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push demo's background service, started by MainActivity on every resume. It has no work of
 * its own; it stays started (and is restarted by the system if killed).
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
