/*
 * Toggles an SOS blink of the torch from the notification, with each broadcast flipping
 * FlashNotification.sosMode. Starting spawns a SosBlinkTask thread that alternates the torch at an
 * interval chosen by the PREF_BLINK_SPEED preference. Stopping interrupts that thread and switches
 * the torch off at once. The worker reaches the receiver's camera fields through the static
 * accessors. Its finally block resets the shared flags, restores the SOS icon, rebuilds the
 * notification and, before M, releases the legacy Camera. The loop also ends whenever other code
 * clears sosMode, as FlashOnOfReceiver does.
 */
package com.talsalix.compass.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import app.evdanor.BlinkConstants;
import app.evdanor.FlashNotification;

import com.talsalix.compass.R;

public class FlashSOSReceiver extends BroadcastReceiver {

    public Context context;
    public SharedPreferences prefs;
    public Runnable blinkTask;
    /**
     * Unlike the other fields this one is static, so the stop branch can reach the thread even
     * when the broadcast arrives on a different receiver instance than the one that started it.
     */
    public static Thread blinkThread;
    public String cameraId;
    public CameraManager cameraManager;
    /**
     * Legacy camera handle and its parameters are set only before M and only when SOS starts. The
     * blink thread releases the camera when it finishes.
     */
    public Camera.Parameters cameraParameters;
    public Camera camera;

    // Accessors used by the blink task
    public static SharedPreferences getPrefs(FlashSOSReceiver receiver) {
        return receiver.prefs;
    }

    public static String getCameraId(FlashSOSReceiver receiver) {
        return receiver.cameraId;
    }

    public static CameraManager getCameraManager(FlashSOSReceiver receiver) {
        return receiver.cameraManager;
    }

    public static Camera.Parameters getCameraParameters(FlashSOSReceiver receiver) {
        return receiver.cameraParameters;
    }

    public static Camera getCamera(FlashSOSReceiver receiver) {
        return receiver.camera;
    }

    public static Context getContext(FlashSOSReceiver receiver) {
        return receiver.context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;
        try {
            // Loaded once per receiver instance. The blink task later reads PREF_BLINK_SPEED from
            // it through getPrefs.
            if (null == prefs) {
                prefs = context.getSharedPreferences("FLASHLIGHT_PREF",
                        Context.MODE_PRIVATE);
            }

            // The on/off icon is set to off whether SOS starts or stops.
            FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);

            // On M and newer the torch goes through CameraManager with the first camera id. Older
            // releases open the legacy Camera to start SOS and switch its flash mode; the blink
            // thread releases it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
                // An empty camera list throws here, skipping everything up to the catch, but the
                // icon change above has already been made.
                cameraId = cameraManager.getCameraIdList()[0];

            } else if (!FlashNotification.sosMode) {
                // A stop broadcast leaves camera as this instance last set it, which may be null.
                // The null check in the stop branch relies on that.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }

            if (!FlashNotification.sosMode) { // Activate sos mode
                // sosMode must be true before start(), because the thread checks it on every loop
                // pass and would exit at once.
                FlashNotification.sosMode = true;
                blinkTask = new SosBlinkTask();
                blinkThread = new Thread(blinkTask);
                blinkThread.start();
            } else {  // Stop sos mode
                FlashNotification.sosMode = false;
                blinkTask = null;
                if (null != blinkThread) {
                    // The interrupt wakes the thread from Thread.sleep. The resulting
                    // InterruptedException falls into its catch, and its finally block does the
                    // cleanup.
                    blinkThread.interrupt();
                }
                blinkThread = null;

                // The torch is switched off right away instead of waiting for the old thread's
                // finally block (before M, only when this receiver holds the camera).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M, cameraManager and cameraId were fetched again just above, so this
                    // works even on a fresh instance.
                    cameraManager.setTorchMode(cameraId, false);
                } else if (camera != null) {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                }
            }

            // Runs for both start and stop, after sosMode has been updated.
            FlashNotification.buildNotification(ctx);
        } catch (Exception e) {
        }
    }

    class SosBlinkTask implements Runnable {

        @Override
        public void run() {
            try {
                // The blink owns the torch now. The steady-torch flag is cleared so the on/off
                // toggle does not act on a stale value.
                FlashNotification.torchOn = false;
                int pos = getPrefs(FlashSOSReceiver.this).getInt("PREF_BLINK_SPEED", 1);
                // pos indexes blinkPattern directly and defaults to 1. An index outside the array
                // throws and goes straight to the cleanup in finally.
                long millis = BlinkConstants.blinkPattern[pos];
                // Each pass flips the torch and then sleeps. If the chosen entry were 500, each on
                // or off phase would last 500 ms, and a full flash would take 1000 ms.
                while (FlashNotification.sosMode) {
                    // While blinking, blinkLit holds whether the torch is currently on.
                    if (FlashNotification.blinkLit) {
                        FlashNotification.blinkLit = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(FlashSOSReceiver.this).setTorchMode(getCameraId(FlashSOSReceiver.this), false);
                        } else {
                            getCameraParameters(FlashSOSReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            getCamera(FlashSOSReceiver.this).setParameters(getCameraParameters(FlashSOSReceiver.this));
                            getCamera(FlashSOSReceiver.this).stopPreview();
                        }
                    } else {
                        FlashNotification.blinkLit = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(FlashSOSReceiver.this).setTorchMode(getCameraId(FlashSOSReceiver.this), true);
                        } else {
                            getCameraParameters(FlashSOSReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            getCamera(FlashSOSReceiver.this).setParameters(getCameraParameters(FlashSOSReceiver.this));
                            getCamera(FlashSOSReceiver.this).startPreview();
                        }
                    }
                    // A sleep is where an interrupt from the stop branch usually lands.
                    Thread.sleep(millis);
                }
            } catch (Exception e) {
            } finally {
                // Runs on a normal loop exit, on an interrupt and on any camera exception, so the
                // shared flags and the SOS icon are always restored.
                FlashNotification.sosMode = false;
                // turn off torch and update notification
                FlashNotification.torchOn = false;
                FlashNotification.blinkLit = false;
                FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashSOS, R.drawable.ic_sos_bar);

                // getContext returns the context stored by the onReceive that started this run.
                FlashNotification.buildNotification(getContext(FlashSOSReceiver.this));

                // Wrapped separately so that a failure to switch off or release the camera stays
                // inside the thread after the notification has already been rebuilt.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getCameraManager(FlashSOSReceiver.this).setTorchMode(getCameraId(FlashSOSReceiver.this), false);
                    } else {
                        getCameraParameters(FlashSOSReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        getCamera(FlashSOSReceiver.this).setParameters(getCameraParameters(FlashSOSReceiver.this));
                        getCamera(FlashSOSReceiver.this).stopPreview();
                        getCamera(FlashSOSReceiver.this).release();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
