/*
 * Runs one screen that switches between a compass and a flashlight, with an SOS blink mode and ad
 * slots. Orientation events are rounded, named by compass point and turned into a rotation of the
 * dial image while compassActive is set. The torch takes one of two paths by API level:
 * CameraManager torch mode from 23, or the legacy Camera with flash parameters below. Steady light
 * and the SOS worker thread share state through the static flags in FlashNotification. Permission
 * checks gate camera setup and location updates, and listener classes built with this activity
 * reach it through the static helpers.
 */
package com.talsalix.compass;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.evdanor.BlinkConstants;
import app.evdanor.InterstitialAdListener;
import app.evdanor.BatteryReceiver;
import app.evdanor.HideCompassClickListener;
import app.evdanor.ShowCompassClickListener;
import app.evdanor.SosClickListener;
import app.evdanor.FlashToggleClickListener;
import app.evdanor.ExitDialogListener;
import app.evdanor.TorchCallback;
import app.evdanor.LocationUpdateListener;
import app.evdanor.BannerAdListener;
import app.evdanor.FacebookBannerListener;
import app.evdanor.DelayedMainRunnable;
import app.evdanor.FlashNotification;
import app.evdanor.SettingsActivity;
import lib.ads.core.util.AdConfig;

import com.talsalix.compass.services.FlashStatusBarService;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends SettingsActivity implements SensorEventListener {
    /**
     * Angle the dial was last rotated to: the negated, rounded heading, so after each event it
     * lies between -360 and 0; the next animation starts from it.
     */
    public float currentAzimuth = 0f;

    //UI
    public ConstraintLayout rootLayout;

    //compass UI
    public ImageView compassLargeImage;
    public ImageView compassKimImage;
    public TextView compassInfoText;
    public ImageView compassButton;

    //flashlight UI
    public ProgressBar batteryProgressBar;
    public TextView batteryLevelText;
    public ImageView flashToggleButton;
    public ImageView flashlightButton;
    public ImageView sosButton;

    //Sensor
    public SensorManager sensorManager;

    //states
    public boolean sensorRegistered = false;
    /**
     * True while the compass views are shown; onSensorChanged does nothing while it is false, and
     * show/hide act only when it changes.
     */
    public boolean compassActive = false;
    /**
     * Set when a flashlight tap had to ask for camera permission, so onRequestPermissionsResult
     * can repeat the tap once the grant arrives.
     */
    public boolean flashPending = false;
    public LocationManager locationManager;

    //cam
    public CameraManager cameraManager;
    /**
     * On API 23 and up the torch is driven through cameraManager and cameraId; below that through
     * camera and cameraParameters. The API level is fixed at run time, so a device uses only one
     * pair.
     */
    public String cameraId;
    public Camera camera;
    public Camera.Parameters cameraParameters;
    /**
     * Worker for SOS blinking; a stop by tap nulls both fields so the next start builds new ones.
     */
    public Runnable sosRunnable;
    public Thread sosThread;
    /**
     * The drawable ids as text, set as the toggle button's tag next to the matching image by
     * updateFlashlightButton.
     */
    public final String flashOnTag = String.valueOf(R.drawable.ic_btn_flashlight_on);
    public final String flashOffTag = String.valueOf(R.drawable.ic_btn_flashlight_off);
    /**
     * Set true when the camera permission is seen granted; nothing here sets it back to false.
     */
    public boolean cameraPermissionGranted = false;


    //Ads
    public LinearLayout adLayout;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public com.facebook.ads.AdView fbBannerAdView;

    //listeners
    public CameraManager.TorchCallback torchCallback = new TorchCallback(this);
    /**
     * Listeners are built in field initialisers with this activity; the battery receiver is
     * registered in onCreate and the location listener in registerSensors.
     */
    public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    public LocationListener locationListener = new LocationUpdateListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);

        AdConfig.init(this);


        //start statusbar service
        Intent intent = new Intent(getApplicationContext(), FlashStatusBarService.class);
        // Started on each create; startService on a service that is already running does not start
        // a second instance.
        startService(intent);

        //UI
        rootLayout = findViewById(R.id.mainLayout);

        //battery
        batteryProgressBar = findViewById(R.id.progressBarBatteryLevel);
        batteryLevelText = findViewById(R.id.textViewBatteryLevel);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the current
        // battery state as soon as it is registered rather than waiting for the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        //flashlight
        flashToggleButton = findViewById(R.id.imageViewBtnOnOfFlashlight);

        //compass
        compassLargeImage = findViewById(R.id.imageViewCompassLarge);
        compassKimImage = findViewById(R.id.imageViewCompassKim);
        compassInfoText = findViewById(R.id.textViewCompassInfo);
        // The compass starts shown; the sensors themselves are registered in onResume, which runs
        // after onCreate.
        compassActive = true;

        //top buttons
        flashlightButton = findViewById(R.id.imageViewBtnFlashlight);
        compassButton = findViewById(R.id.imageViewBtnCompass);
        sosButton = findViewById(R.id.imageViewBtnSOS);

        //ads
        adLayout = findViewById(R.id.linearLayoutAd);
        // Ad setup failures are swallowed so the screen still opens; if a step throws, adView
        // stays null or holds a view without its listener.
        try {

            //load admob banner
            MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID", null);
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener(this));
        }
        catch (Exception e) {
        }

        // Requested now so showInterstitialAd can show it on the first switch between compass and
        // flashlight; if it is not loaded by then, that call starts another load.
        try {
            //load AdMob interstitial at start
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest requestInterstitial = new AdRequest.Builder().build();
            interstitialAd.loadAd(requestInterstitial);
            interstitialAd.setAdListener(new InterstitialAdListener(this));
        }
        catch (Exception ignored) {}

        //init camera manager
        checkFlashSupport();

        //init flashlight button
        flashlightButton.setOnClickListener(new HideCompassClickListener(this));
        compassButton.setOnClickListener(new ShowCompassClickListener(this));
        sosButton.setOnClickListener(new SosClickListener(this));
        flashToggleButton.setOnClickListener(new FlashToggleClickListener(this));

        setupPopupMenu();

    }

    @Override
    public void onDestroy() {
        // Sensors and the torch callback are released before SOS is stopped and the camera is
        // freed.
        unregisterSensors();
        unregisterFlashlightState(activity);
        try {
            if (sosThread != null) {
                // turnOffTorch returns early unless torchOn or sosMode is set, so it must run
                // before sosMode is cleared; clearing sosMode then ends the loop, and interrupt
                // wakes the thread from its sleep.
                turnOffTorch();
                FlashNotification.sosMode = false;
                sosThread.interrupt();
                sosThread = null;
            }
        }
        catch (Exception ignored) {}
        try {
            if (sosRunnable != null) {
                sosRunnable = null;
            }
        }
        catch (Exception ignored) {}
        // Only the pre-23 path opens a Camera; releasing it frees the device for other apps.
        if (camera != null) camera.release();

        //Unregister battery info receiver
        try {
            // unregisterReceiver throws if the receiver is not registered, which the catch
            // absorbs.
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception ignored) {}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensor and location updates run only while the activity is in the foreground.
        unregisterSensors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers even when the compass is hidden; onSensorChanged ignores events while
        // compassActive is false.
        registerSensors();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those under it in the task that share its
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Events can still arrive while compassActive is false, since onResume registers
            // regardless; they are dropped here.
            if (compassActive) {
                // The US locale fixes the decimal separator to a dot, which Float.parseFloat below
                // needs; a comma would make parsing throw, and the catch would drop the event.
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                df.applyPattern("###.#");

                // values[0] of the orientation sensor is the azimuth in degrees; format and parse
                // round it to one decimal, e.g. 123.46 becomes "123.5" and then 123.5.
                float nAzim = Float.parseFloat(df.format(event.values[0]));

                //derection
                String derection = "Unknown";
                double degrees = nAzim;
                // Eight 45-degree sectors centred on the compass points; north wraps around zero,
                // so it is the else case: above 337.5 or up to 22.5. E.g. 350 and 22.5 give North,
                // 30 gives Northeast, 200 gives South.
                if (!(degrees > 337.5f) && !(degrees <= 22.5f)) {
                    if (degrees > 22.5f && degrees <= 67.5f) derection = "Northeast";
                    else if (degrees > 67.5f && degrees <= 112.5f) derection = "East";
                    else if (degrees > 112.5f && degrees <= 157.5f) derection = "Southeast";
                    else if (degrees > 157.5f && degrees <= 202.5f) derection = "South";
                    else if (degrees > 202.5f && degrees <= 247.5f) derection = "Southwest";
                    else if (degrees > 247.5f && degrees <= 292.5f) derection = "West";
                    else if (degrees > 292.5f && degrees <= 337.5f) derection = "Northwest";
                }
                else derection = "North";
                // BlinkConstants.infoFormat receives the rounded heading and the direction name,
                // in that order, as strings.
                String strResult = String.format(BlinkConstants.infoFormat, String.valueOf(nAzim), derection);

                compassInfoText.setText(strResult);

                //rotate the compass image
                float azimuth = -nAzim;

                // Rotation is around the image centre and starts from the angle the previous
                // animation ended at, taken the short way round. A new event replaces any
                // animation still running.
                if (azimuth - currentAzimuth > 180) currentAzimuth += 360;
                else if (currentAzimuth - azimuth > 180) currentAzimuth -= 360;
                // Worked example: last angle -10, new heading 350, so azimuth is -350; -10 -
                // (-350) = 340 > 180, so the start becomes -370 and the dial turns 20 degrees
                // instead of 340.
                Animation ra = new RotateAnimation(currentAzimuth, azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Each animation lasts 500 ms; setFillAfter keeps the image at the end angle once
                // it finishes.
                ra.setDuration(500);
                ra.setFillAfter(true);
                compassLargeImage.startAnimation(ra);
                // Stored unshifted, so it stays between -360 and 0 for the next comparison.
                currentAzimuth = azimuth;
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /* *************************** */
    /*          UI methods         */
    /* *************************** */
    public static void showCompassView(MainActivity instance) {
        // Acts only when the compass is hidden, so a repeated tap shows no ad and re-registers
        // nothing.
        if (!instance.compassActive) {
            // Each switch shows a loaded interstitial or starts a new load.
            instance.showInterstitialAd(); //show ads
            instance.requestPermissions(); //check permission
            instance.registerSensors(); //register the sensor listener
            try {
                // The two-argument getColor exists only from API 23, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    instance.rootLayout.setBackgroundColor(instance.getResources().getColor(R.color.bg_color));
                }
                else {
                    instance.rootLayout.setBackgroundColor(instance.getResources().getColor(R.color.bg_color, null));
                }
                instance.flashToggleButton.setVisibility(View.INVISIBLE);
                instance.compassLargeImage.setVisibility(View.VISIBLE);
                instance.compassKimImage.setVisibility(View.VISIBLE);
                instance.compassInfoText.setVisibility(View.VISIBLE);
                // Set last inside the try: if a view update throws, the flag keeps its old value
                // and the next tap runs this again.
                instance.compassActive = true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void hideCompassView(MainActivity instance) {
        // Mirror of showCompassView: the flashlight view with the dark background, and sensor
        // updates stopped.
        if (instance.compassActive) {
            instance.showInterstitialAd(); //show ads
            instance.requestPermissions(); //check permission
            instance.unregisterSensors();  //unregister the sensor listener
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    instance.rootLayout.setBackgroundColor(instance.getResources().getColor(R.color.bg_color_dark));
                }
                else {
                    instance.rootLayout.setBackgroundColor(instance.getResources().getColor(R.color.bg_color_dark, null));
                }
                instance.flashToggleButton.setVisibility(View.VISIBLE);
                // Drops the rotation that setFillAfter keeps; currentAzimuth is kept, so the next
                // shown heading animates from the last angle.
                instance.compassLargeImage.clearAnimation();
                instance.compassLargeImage.setVisibility(View.INVISIBLE);
                instance.compassKimImage.setVisibility(View.INVISIBLE);
                instance.compassInfoText.setVisibility(View.INVISIBLE);
                instance.compassActive = false;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Static accessors and forwarders that take the activity as a parameter. They do no checks, so
     * the ad getters return null when the matching setup threw before assigning or, for the
     * Facebook view, has not run yet.
     */
    public static LinearLayout getAdLayout(MainActivity instance) {
        return instance.adLayout;
    }
    public static AdView getBannerAd(MainActivity instance) {
        return instance.adView;
    }
    public static void refreshFacebookBanner(MainActivity instance) {
        // Builds and loads a new Facebook banner view on every call.
        instance.loadFacebookBanner();
    }

    public static com.facebook.ads.AdView getFacebookBannerAd(MainActivity instance) {
        return instance.fbBannerAdView;
    }

    public static InterstitialAd getInterstitialAd(MainActivity instance) {
        return instance.interstitialAd;
    }

    public static TextView getBatteryLevelText(MainActivity instance) {
        return instance.batteryLevelText;
    }

    public static ProgressBar getBatteryProgressBar(MainActivity instance) {
        return instance.batteryProgressBar;
    }

    public static void resumePermissionRequest(MainActivity instance) {
        // Runs the full permission check again, including its side effects of opening the camera
        // and registering sensors when those are granted.
        instance.requestPermissions();
    }

    /* *************************** */
    /*         SOS methods         */
    /* *************************** */
    public class SosFlashTask implements Runnable {
        /**
         * Same outer instance as MainActivity.this, exposed as a field.
         */
        public final MainActivity activity = MainActivity.this;

        @Override
        public void run() {
            try {
                //get blink speed from the settings
                int gIndex = MainActivity.this.prefs.getInt("PREF_BLINK_SPEED", 1);
                long speed = BlinkConstants.blinkPattern[gIndex];
                // Loops until another thread clears sosMode; the flag is checked once per pass,
                // after the sleep.
                while (FlashNotification.sosMode) {
                    // blinkLit says whether the torch is lit. Each pass flips the torch and
                    // waits speed ms, so one on-off cycle takes 2 × speed (a value of 500 gives
                    // 1000 ms).
                    if (FlashNotification.blinkLit) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(MainActivity.this).setTorchMode(getCameraId(MainActivity.this), false);
                        } else {
                            // On the legacy path the camera may not be open, for lack of
                            // permission or a failed open; the loop then ends and finally resets
                            // the flags.
                            if (getCamera(MainActivity.this) == null
                                    || getCameraParameters(MainActivity.this) == null) {
                                break;
                            }
                            // Fresh parameters are read on each pass rather than reusing the
                            // stored ones.
                            setCameraParameters(MainActivity.this,
                                    getCamera(MainActivity.this).getParameters());
                            getCameraParameters(MainActivity.this).setFlashMode(
                                    Camera.Parameters.FLASH_MODE_OFF);
                            getCamera(MainActivity.this).setParameters(getCameraParameters(MainActivity.this));
                            getCamera(MainActivity.this).stopPreview();
                        }
                        FlashNotification.blinkLit = false;
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getCameraManager(MainActivity.this).setTorchMode(getCameraId(MainActivity.this), true);
                        } else {
                            if (getCamera(MainActivity.this) == null
                                    || getCameraParameters(MainActivity.this) == null) {
                                break;
                            }
                            setCameraParameters(MainActivity.this,
                                    getCamera(MainActivity.this).getParameters());
                            getCameraParameters(MainActivity.this).setFlashMode(
                                    Camera.Parameters.FLASH_MODE_TORCH);
                            getCamera(MainActivity.this).setParameters(getCameraParameters(MainActivity.this));
                            getCamera(MainActivity.this).startPreview();
                        }
                        FlashNotification.blinkLit = true;
                    }
                    try {
                        // An interrupt from a stop path throws here; the exception is swallowed
                        // and the loop re-checks sosMode, which the caller has already cleared, so
                        // the thread ends without waiting out the sleep.
                        Thread.sleep(speed);
                    }
                    catch (Exception ex) {}
                }
            }
            catch (Exception ex) {
                // Torch errors, such as a failing setTorchMode, end the loop here.
                ex.printStackTrace();
            }
            finally {
                // Runs however the loop ended, leaving all three flags cleared; with torchOn
                // false, a later flashlight tap turns the torch on.
                FlashNotification.blinkLit = false;
                FlashNotification.sosMode = false;
                FlashNotification.torchOn = false;
                // Worker threads must not touch views, so the follow-up is posted to the UI
                // thread.
                MainActivity.this.runOnUiThread(new DelayedMainRunnable(this));
            }
        }
    }

    //starts or stops the SOS blinking
    public static void onSosClick(MainActivity instance) {
        // Without camera permission this only asks for it with request code 1001; flashPending is
        // not set, so SOS does not start on its own after the grant and needs another tap.
        if (!instance.cameraPermissionGranted) {
            ActivityCompat.requestPermissions(instance.activity, new String[]{Manifest.permission.CAMERA}, 1001);
        }
        else {
            try {
                    //init runnable
                    if (instance.sosRunnable == null) {
                        // A Thread can be started only once. The stop branch nulls both fields, and a
                        // thread that ended on its own is replaced, so each start has a fresh thread.
                        instance.sosRunnable = instance.new SosFlashTask();
                    }
                    //init work thread
                    if (instance.sosThread == null || !instance.sosThread.isAlive()) {
                        instance.sosThread = new Thread(instance.sosRunnable);
                    }
                    //start thread
                    if (!FlashNotification.sosMode) {
                        FlashNotification.sosMode = true;
                        instance.sosThread.start();
                    } else {
                        // turnOffTorch is called while sosMode is still true, because it returns
                        // early when neither torchOn nor sosMode is set.
                        instance.turnOffTorch();
                        FlashNotification.sosMode = false;
                        instance.sosThread.interrupt();
                        // This path does not join the worker; its finally block runs later and
                        // posts its runnable to the UI thread.
                        instance.sosRunnable = null;
                        instance.sosThread = null;
                        FlashNotification.torchOn = false;
                        instance.updateFlashlightButton();
                    }
            }
            catch (Exception ex) {
            }
        }
    }

    /* *************************** */
    /*     Flashlight methods      */
    /* *************************** */
    public static void onFlashlightClick(MainActivity instance) {
        instance.toggleFlashlight();
    }


    /**
     * Accessors used by SosFlashTask to read the camera fields; setCameraParameters returns the
     * value it stores.
     */
    public static CameraManager getCameraManager(MainActivity instance) {
        return instance.cameraManager;
    }
    public static String getCameraId(MainActivity instance) {
        return instance.cameraId;
    }
    public static Camera getCamera(MainActivity instance) {
        return instance.camera;
    }
    public static Camera.Parameters getCameraParameters(MainActivity instance) {
        return instance.cameraParameters;
    }
    public static Camera.Parameters setCameraParameters(MainActivity instance, Camera.Parameters parameters) {
        return instance.cameraParameters = parameters;
    }

    public static void refreshFlashlightButton(MainActivity instance) {
        instance.updateFlashlightButton();
    }

    /* *************************** */
    /*      Camera permission      */
    /* *************************** */

    /**
     * Check if the the flash is supported
     * */
    public final void checkFlashSupport() {
        // FEATURE_CAMERA_FLASH reports whether any camera on the device has a flash unit.
        boolean isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!isFlashAvailable) {
            // The dialog cannot be dismissed by back or outside taps; its one button goes to
            // ExitDialogListener. show() does not block, so the permission request below still
            // runs.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.txt_alert))
                    .setMessage(activity.getResources().getString(R.string.txt_flash_not_available))
                    .setPositiveButton(activity.getResources().getString(R.string.txt_close), new ExitDialogListener(this))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
        }
        requestPermissions();//grant the permissions and init camera manager
    }

    /* *************************** */
    /*           Methods           */
    /* *************************** */
    /**
     * Registers the sensor listener
     */
    public final void registerSensors() {
        // The flag makes repeat calls no-ops until unregisterSensors clears it.
        if (sensorRegistered) return;
        try {
            if (locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            //orientation
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_GAME);

            //location
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Network location at most every 10 000 ms with no minimum distance, and only when
                // fine location is granted.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 10_000, 0, locationListener);
            }
        } catch (Exception e) {
        }
        // Set even when location was skipped, so a later call does nothing until unregisterSensors
        // clears the flag, as onPause does.
        sensorRegistered = true;
    }

    /**
     * Unregister the sensor listener
     */
    public final void unregisterSensors() {
        if (!sensorRegistered) return;
        try {
            // If registration threw before sensorManager was assigned, this throws and is logged;
            // the flag is still cleared.
            sensorManager.unregisterListener(this);
            locationManager.removeUpdates(locationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sensorRegistered = false;
    }

    /**
     * Init the camera manager for the flashlight
     */
    public final void initCamera() {
        try {
            // From API 23 the torch is set through CameraManager without opening the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraManager == null) {
                    cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    // The first id in the list is the one used for torch mode everywhere in this
                    // class.
                    cameraId = cameraManager.getCameraIdList()[0];

                    //add flasightlight state listener
                    registerFlashlightState(activity);
                }
            }
            else {
                if (camera == null) {
                    // Camera.open() opens the first back-facing camera and holds it until
                    // camera.release() in onDestroy.
                    camera = Camera.open();
                    cameraParameters = camera.getParameters();

                    //add flasightlight state listener
                    registerFlashlightState(activity);
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Set the flash on/off image
     */
    public final void updateFlashlightButton() {
        // Tag and image always change together, so the tag tells which image the button shows.
        if (!FlashNotification.torchOn) {
            flashToggleButton.setTag(flashOffTag);
            flashToggleButton.setImageResource(R.drawable.ic_btn_flashlight_off);
        }
        else {
            flashToggleButton.setTag(flashOnTag);
            flashToggleButton.setImageResource(R.drawable.ic_btn_flashlight_on);
        }
    }

    /**
     * Used mainly to turn off the flashlight
     */
    public final void turnOffTorch() {
        // No-op unless the steady torch or SOS is on. It never changes torchOn, so callers clear
        // it themselves.
        if (!FlashNotification.torchOn && !FlashNotification.sosMode) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
            }
            else {
                if (camera == null
                        || cameraParameters == null) {
                    return;
                }
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(
                        Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the flashlight on/off when the user presses an UI element
     */
    public final void toggleFlashlight() {
        // Without permission the tap is remembered in flashPending and replayed by
        // onRequestPermissionsResult after a grant; request code 1001.
        if (!cameraPermissionGranted) {
            flashPending = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1001);
        }
        else {
            try {
                // Any running SOS is stopped first. Clearing sosMode ends its loop at the next
                // check; its cleanup is waited for so it can't undo this tap.
                FlashNotification.sosMode = false;
                if (sosThread != null) {
                    sosThread.interrupt();
                    sosThread.join();
                }
                sosRunnable = null;
                sosThread = null;
            }
            catch (Exception ignored) {}
            // If SOS was running, its finally has already set torchOn false by now, so a tap
            // during SOS switches to a steady light.
            if (FlashNotification.torchOn) {
                turnOffTorch();
                FlashNotification.torchOn = false;
                updateFlashlightButton();
            }
            else {
                if (!FlashNotification.torchOn || !FlashNotification.sosMode) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            cameraManager.setTorchMode(cameraId, true);
                        }
                        else if (camera != null && cameraParameters != null) {
                            cameraParameters = camera.getParameters();
                            cameraParameters.setFlashMode(
                                    Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParameters);
                            camera.startPreview();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                FlashNotification.torchOn = true;
                updateFlashlightButton();
            }
        }
    }

    /**
     * Request for the necessary permission group depending on the app needs
     *
     */
    public final void requestPermissions() {
        // Builds one request for all missing permissions under code 1003; for those already
        // granted it runs their setup at once, opening the camera or registering sensors.
        String[] permissions;
        ArrayList<String> permissionList = new ArrayList<>();
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When write storage is missing, read storage is asked for with it, whatever its
                // own state.
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        catch (Exception ignored) {}
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            else {
                cameraPermissionGranted = true;
                initCamera();
            }
        }
        catch (Exception ignored) {}
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            else {
                registerSensors();
            }
        }
        catch (Exception ignored) {}

        try {
            // When everything is granted, no dialog is shown.
            if (permissionList.size() > 0) {
                permissions = new String[permissionList.size()];
                permissions = permissionList.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, 1003);
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Shows the interstitial ad.
     */
    public final void showInterstitialAd() {
        try {
            // A loaded ad is shown; otherwise a new load starts for a later call. A null
            // interstitialAd, left by a failed setup, is absorbed by the catch.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            else {
                AdRequest requestInterstitial = new AdRequest.Builder().build();
                interstitialAd.loadAd(requestInterstitial);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Loads the facebook ad
     */
    public final void loadFacebookBanner() {
        // adLayout is looked up again; each call replaces fbBannerAdView with a new view.
        adLayout = findViewById(R.id.linearLayoutAd);
        try {
            AudienceNetworkAds.initialize(activity);
            fbBannerAdView = new com.facebook.ads.AdView(activity, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            fbBannerAdView.loadAd();
            fbBannerAdView.setAdListener(new FacebookBannerListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters flashlight listener for falshlight state changes
     * @param context current context
     */
    public void unregisterFlashlightState(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Torch callbacks exist only from API 23; on older devices this method and
                // registerFlashlightState do nothing.
                cameraManager.unregisterTorchCallback(torchCallback);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Registers a listener for flashlight state changes
     * @param context current context
     */
    public void registerFlashlightState(Context context) {
        // Unregistering first keeps torchCallback from being registered twice.
        unregisterFlashlightState(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A null handler delivers callbacks on the calling thread's looper, here the main
                // thread.
                cameraManager.registerTorchCallback(torchCallback, null);
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // requestCode and the result arrays are not read; camera permission is checked directly,
        // so codes 1001 and 1003 are handled the same way.
        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraPermissionGranted = true;
                // Only the camera is initialised: asking again for what was just denied would
                // loop the dialogs.
                initCamera();
                if (flashPending) { flashPending = false; toggleFlashlight(); }
            }
            else {
                // Shown after any result while camera access is still denied, including replies to
                // other permission requests.
                FlashNotification.showToast(activity, "This app need to grant access flashlight feature to continue.");
            }
            // Retries sensor and location registration; it does nothing if sensors are already
            // registered.
            registerSensors();
        }
        catch (Exception ignored) {}
    }
}
