/*
 * Stand-in for the Getui push SDK's core service com.igexin.sdk.PushService (the app declares its
 * subclass service/MyPushService). No push connection is kept: the service starts, holds nothing
 * and is not restarted by the system.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
