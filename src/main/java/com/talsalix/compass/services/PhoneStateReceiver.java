/*
 * Blinks the torch while an incoming call rings. It maps the telephony state extra to a state,
 * drops repeats of the state stored in the static lastState, and classifies each transition as
 * ringing, pickup, outgoing start, missed or ended. Only the ringing callback starts blinking, and
 * every other callback stops it. setBlinking looks up the camera and starts or interrupts a
 * BlinkTask thread, which toggles the torch at the PREF_BLINK_SPEED interval while the static
 * blinking flag stays true. Progress is mirrored into FlashNotification's sosMode, torchOn and
 * blinkLit flags, and setting PREF_BLINK_INCOMING to off disables the receiver.
 */
package com.talsalix.compass.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.evdanor.BlinkConstants;
import app.evdanor.FlashNotification;

import java.util.Date;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Per-instance phase of the blink, separate from FlashNotification.torchOn. It starts false,
     * so the first loop pass switches the torch on.
     */
    public boolean torchOn = false;

    /**
     * Static so it persists between broadcasts. Because it starts idle, a first idle broadcast is
     * dropped as no change.
     */
    public static int lastState = TelephonyManager.CALL_STATE_IDLE;
    public static Date callStartTime;
    public static Date answerTime;

    public static String phoneNumber;

    public Context context;
    /**
     * Loop condition for BlinkTask. Being static, it lets a broadcast on another instance end a
     * running loop.
     */
    public static boolean blinking = false;
    public BlinkTask blinkTask;
    public Thread blinkThread;
    public SharedPreferences prefs;

    public String cameraId;
    public CameraManager cameraManager;
    public Camera.Parameters cameraParameters;
    public Camera camera;

    // Accessors used by the blink task
    public static SharedPreferences getPrefs(PhoneStateReceiver receiver) {
        return receiver.prefs;
    }

    public static boolean isTorchOn(PhoneStateReceiver receiver) {
        return receiver.torchOn;
    }

    public static String getCameraId(PhoneStateReceiver receiver) {
        return receiver.cameraId;
    }

    public static CameraManager getCameraManager(PhoneStateReceiver receiver) {
        return receiver.cameraManager;
    }

    public static Camera.Parameters getCameraParameters(PhoneStateReceiver receiver) {
        return receiver.cameraParameters;
    }

    public static Camera getCamera(PhoneStateReceiver receiver) {
        return receiver.camera;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setTorchOn(PhoneStateReceiver receiver, boolean on) {
        receiver.torchOn = on;
        return on;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;
        if (null == prefs) {
            prefs = context.getSharedPreferences("FLASHLIGHT_PREF",
                    Context.MODE_PRIVATE);
        }
        // A missing preference defaults to "on", so blinking is enabled. The comparison ignores
        // case, so "OFF" also disables it. This return leaves lastState untouched.
        if ("off".equalsIgnoreCase(prefs.getString("PREF_BLINK_INCOMING", "on"))) {
            return; // user has turned off this feature
        }

        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing or unrecognised state extra is handled as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        // These are three independent checks rather than an else-if chain, but the constants are
        // distinct, so at most one matches.
        if (TelephonyManager.EXTRA_STATE_RINGING
                .equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        if (TelephonyManager.EXTRA_STATE_OFFHOOK
                .equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        if (TelephonyManager.EXTRA_STATE_IDLE
                .equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_IDLE;
        }

        // For example, two RINGING broadcasts in a row make the second one return here before
        // lastState is written.
        if (lastState == state) {
            //No change, debounce extras
            return;
        }
        // Outgoing-call broadcasts carry the number in EXTRA_PHONE_NUMBER. Other broadcasts use
        // EXTRA_INCOMING_NUMBER, and phoneNumber is null if that extra is absent.
        if (intent.getAction().equals(
                Intent.ACTION_NEW_OUTGOING_CALL)) {
            phoneNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            phoneNumber = intent
                    .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // blinking is set before setBlinking, so the new thread's loop condition is
                // already true when it starts.
                blinking = true;
                callStartTime = new Date();
                onIncomingCall(context, phoneNumber, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Transition of ringing->offhook are pickups of inbound calls
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    blinking = false;
                    callStartTime = new Date();
                    onOutgoingCall(context, phoneNumber,
                            callStartTime);

                } else {
                    blinking = false;
                    answerTime = new Date();
                    onCallAnswered(context, phoneNumber, answerTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Went to idle-  this is the end of a call.  What type depends
                // on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    // Ring but no pickup-  a miss
                    onMissedCall(context, phoneNumber, callStartTime);
                } else if (blinking) {
                    Date callEndTime = new Date();
                    onIncomingCallEnded(context, phoneNumber, callStartTime,
                            callEndTime);
                } else {
                    Date callEndTime = new Date();
                    onOutgoingCallEnded(context, phoneNumber, callStartTime,
                            callEndTime);
                }
                break;
        }
        // Written only after a real state change has been handled.
        lastState = state;
    }

    /**
     * None of these callbacks use the number or the timestamps. Their only effect is to start or
     * stop blinking.
     */
    public void onIncomingCall(Context ctx, String num, Date start) {
        setBlinking(true);

    }

    public void onMissedCall(Context ctx, String num,
                             Date start) {
        setBlinking(false);

    }

    public void onOutgoingCall(Context ctx, String num, Date start) {
        setBlinking(false);
    }

    public void onOutgoingCallEnded(Context ctx, String num, Date start,
                                    Date end) {
        setBlinking(false);
    }

    public void onIncomingCallEnded(Context ctx, String num, Date start,
                                    Date end) {
        setBlinking(false);

    }

    public void onCallAnswered(Context ctx, String num, Date start) {
        setBlinking(false);
    }

    /**
     * Starts or stops the blink thread. The camera is looked up again on every call: first camera
     * id on M and newer; before M the legacy Camera is opened to start blinking, and the blink
     * thread releases it.
     */
    public final void setBlinking(boolean blink) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // context must already be set by onReceive, which stores it before any callback
                // runs.
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cameraId = cameraManager.getCameraIdList()[0];

            } else if (blink) {
                // A legacy Camera is opened on each start. Stopping opens nothing and works with
                // whatever camera this instance holds.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }
            // blinkFlash
            if (blink) {
                // Existing task and thread objects are reused when still set. Otherwise they are
                // created fresh after a stop cleared them.
                if (null == blinkTask) {
                    blinkTask = new BlinkTask();
                }

                if (null == blinkThread) {
                    blinkThread = new Thread(blinkTask);
                }

                // Only the shared notification state is updated here. The loop itself is driven by
                // blinking, not by sosMode.
                FlashNotification.sosMode = true;
                FlashNotification.torchOn = false;
                blinkThread.start();
            } else {
                FlashNotification.sosMode = false;
                FlashNotification.torchOn = false;
                // After a missed call, blinking is still true from the ringing broadcast, so this
                // is the line that ends the loop condition.
                blinking = false;

                if (blinkThread != null) {
                    // blinkThread is per instance, so this interrupts only a thread this receiver
                    // started. A loop started elsewhere ends through the static blinking flag at
                    // its next check.
                    blinkThread.interrupt();
                }
                blinkTask = null;
                blinkThread = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The torch is switched off at once instead of waiting for the thread's
                    // finally block.
                    cameraManager.setTorchMode(cameraId, false);
                } else if (camera != null) {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                }
            }
        } catch (Exception e) {
            // Any camera failure is ignored.
        }
    }

    class BlinkTask implements Runnable {
        @Override
        public void run() {
            try {
                // Reads the prefs loaded in onReceive. An out-of-range index throws and skips to
                // cleanup.
                int pos = getPrefs(PhoneStateReceiver.this).getInt("PREF_BLINK_SPEED", 1);
                long millis = BlinkConstants.blinkPattern[pos];
                FlashNotification.sosMode = true;
                FlashNotification.torchOn = false;
                while (blinking) {
                    // The receiver's own torchOn decides the phase, and blinkLit mirrors it for
                    // the shared notification state.
                    if (isTorchOn(PhoneStateReceiver.this)) {
                        setTorchOn(PhoneStateReceiver.this, false);
                        FlashNotification.blinkLit = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(PhoneStateReceiver.this).setTorchMode(getCameraId(PhoneStateReceiver.this), false);
                        } else {
                            getCameraParameters(PhoneStateReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            getCamera(PhoneStateReceiver.this).setParameters(getCameraParameters(PhoneStateReceiver.this));
                            getCamera(PhoneStateReceiver.this).stopPreview();

                        }
                    } else {
                        setTorchOn(PhoneStateReceiver.this, true);
                        FlashNotification.blinkLit = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(PhoneStateReceiver.this).setTorchMode(getCameraId(PhoneStateReceiver.this), true);
                        } else {
                            getCameraParameters(PhoneStateReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            getCamera(PhoneStateReceiver.this).setParameters(getCameraParameters(PhoneStateReceiver.this));
                            getCamera(PhoneStateReceiver.this).startPreview();

                        }
                    }
                    // An interrupt from setBlinking(false) lands here and ends the loop through
                    // the catch.
                    Thread.sleep(millis);
                }
            } catch (Exception e) {
            } finally {
                // Runs on any exit and resets both the static loop flag and the shared flags, so a
                // later ringing broadcast starts from an unlit phase.
                blinking = false;
                setTorchOn(PhoneStateReceiver.this, false);
                FlashNotification.sosMode = false;
                FlashNotification.torchOn = false;
                FlashNotification.blinkLit = false;

                // Before M the camera is released here, so the next start must open a new one in
                // setBlinking. Errors are contained so the thread ends quietly.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getCameraManager(PhoneStateReceiver.this).setTorchMode(getCameraId(PhoneStateReceiver.this), false);
                    } else {
                        getCameraParameters(PhoneStateReceiver.this).setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        getCamera(PhoneStateReceiver.this).setParameters(getCameraParameters(PhoneStateReceiver.this));
                        getCamera(PhoneStateReceiver.this).stopPreview();
                        getCamera(PhoneStateReceiver.this).release();
                    }
                } catch (Exception e) {
                }
            }
        }

    }
}
