/*
 * Runs as a started service that keeps the notification from
 * FlashNotification.createNotificationBar in the foreground under id 101. It refuses binding and
 * is not recreated after being killed.
 */
package com.talsalix.compass.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.evdanor.FlashNotification;

public class FlashStatusBarService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(101, FlashNotification.createNotificationBar(getApplicationContext()));

        return Service.START_NOT_STICKY;
    }

}
