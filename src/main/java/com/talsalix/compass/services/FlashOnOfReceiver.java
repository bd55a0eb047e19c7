/*
 * Toggles the torch from the notification. It first cancels SOS mode in the shared
 * FlashNotification state and resets the SOS icon. On M and newer it then flips the first camera's
 * torch according to FlashNotification.torchOn, swaps the on/off icon and rebuilds the
 * notification. Before M only the SOS reset happens, and the notification is not rebuilt.
 */
package com.talsalix.compass.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import app.evdanor.FlashNotification;

import com.talsalix.compass.R;

public class FlashOnOfReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            // update notification - set sos off
            FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashSOS, R.drawable.ic_sos_bar);
            // Clearing sosMode ends a running SOS blink loop at its next check. Resetting blinkLit
            // to false makes a later blink run start by switching the torch on.
            FlashNotification.sosMode = false;
            FlashNotification.blinkLit = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
                // An empty camera list throws here, into the catch below.
                String cameraID = manager.getCameraIdList()[0];
                // The direction comes from FlashNotification.torchOn, which this method reads but
                // never writes.
                if (FlashNotification.torchOn) {
                    manager.setTorchMode(cameraID, false);
                    FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);
                } else {
                    manager.setTorchMode(cameraID, true);
                    FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_on);
                }
                // Runs after both icon changes, so the SOS and torch icons are published together.
                FlashNotification.buildNotification(ctx);
            }
        } catch (Exception e) {
        }
    }

}
