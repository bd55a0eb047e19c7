/*
 * Covers the compass-and-flashlight MainActivity and the splash screen on a simulated phone.
 * phone() builds the device: a back camera with or without flash, an orientation sensor, a battery
 * level, granted permissions, and a torch callback that records each change. Tests start the
 * activity, drive it through clicks, sensor events, popup menu items and dialog buttons, and idle
 * the main looper after each step. They then read MainActivity's fields and views directly.
 * FlashNotification keeps static torch and SOS flags across tests, so phone clears them and
 * tearDown stops SOS and waits for its thread.
 */
package com.talsalix.compass;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import app.evdanor.FlashNotification;
import com.google.android.gms.ads.AdListener;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Records the torch as the camera reports it. */
    public static class Torch extends CameraManager.TorchCallback {
        /**
         * Flip times are in nanoseconds. The callback writes them from whichever thread changes
         * the torch while the test thread reads them, hence a concurrent list and a volatile flag.
         */
        public final List<Long> flips = new CopyOnWriteArrayList<>();
        public volatile boolean on;

        @Override
        public void onTorchModeChanged(String id, boolean on) {
            this.on = on;
            flips.add(System.nanoTime());
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    Torch torch;
    ActivityController<MainActivity> ctl;
    MainActivity main;

    /** A phone with a back camera (flash as given), an orientation sensor and the battery at 80%. */
    public static Torch phone(boolean flash) {
        Application app = RuntimeEnvironment.getApplication();
        // The static flags are cleared first so that torch or SOS state left by an earlier test
        // does not leak in.
        FlashNotification.torchOn = FlashNotification.sosMode = FlashNotification.blinkLit = false;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Flash availability is set both as a package feature and as a camera characteristic, so
        // either check gives the same answer.
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        CameraManager cams = app.getSystemService(CameraManager.class);
        shadowOf(cams).addCamera("0", c);
        Torch t = new Torch();
        // The callback is registered before the activity starts, so every torch change it causes
        // is recorded.
        cams.registerTorchCallback(t, null);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // The broadcast is sticky, so a battery receiver registered later still gets level 80 at
        // once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        return t;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), then asserts once more so that a timeout
        // fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        torch = phone(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        FlashNotification.sosMode = false;
        // Clearing sosMode lets the blink loop end; the join is bounded so that a stuck thread
        // cannot hang the run.
        Thread t = main == null ? null : main.sosThread;
        if (t != null) t.join(2000);
    }

    private MainActivity start() {
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        return main = ctl.get();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private AlertDialog menu(int item) {
        click(main.menuButton);
        // Returns the latest dialog, which is an earlier one if the chosen item opens none.
        main.popupMenu.getMenu().performIdentifierAction(item, 0);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    private void turn(float degrees) {
        // Sends one orientation event whose first value is the azimuth in degrees, to every
        // registered listener.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                        .setValues(new float[]{degrees, 0, 0}).build());
    }

    private String heading() {
        return main.compassInfoText.getText().toString();
    }

    private boolean checked(Dialog d, int id) {
        return ((CompoundButton) d.findViewById(id)).isChecked();
    }

    private int background() {
        return ((ColorDrawable) main.rootLayout.getBackground()).getColor();
    }

    @Test
    public void splashOpensMainAfterTwoSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("Version: 1.3.7", ((TextView) splash.findViewById(R.id.textView)).getText().toString());
        // Nothing is started at 1.9 s; by 2.1 s the main activity has started and the splash is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void compassShowsHeadingAndTurnsDialOnlyInCompassView() {
        start();
        // 123.46 is shown rounded to one decimal place as 123.5 and falls in the Southeast range.
        turn(123.46f);
        assertEquals("ANGLE: 123.5°\nHEADING: Southeast", heading());
        assertNotNull(main.compassLargeImage.getAnimation());
        click(main.flashlightButton);
        // The flashlight view removes the sensor listener, and pause and resume must not add it
        // back, so the turn to 10 degrees leaves the text unchanged.
        ctl.pause().resume();
        turn(10f);
        assertEquals("ANGLE: 123.5°\nHEADING: Southeast", heading());
    }

    @Test
    public void eightHeadingsAndTheirBounds() {
        start();
        // Each direction covers 45 degrees: an upper bound such as 22.5 stays in the lower bucket,
        // 22.6 moves to the next, and 337.6 and above wrap to North. The expected text uses the
        // Float's own string, for example "0.0".
        Object[][] cases = {{0f, "North"}, {22.5f, "North"}, {22.6f, "Northeast"}, {67.5f, "Northeast"},
                {67.6f, "East"}, {112.5f, "East"}, {112.6f, "Southeast"}, {157.5f, "Southeast"}, {157.6f, "South"},
                {202.5f, "South"}, {202.6f, "Southwest"}, {247.5f, "Southwest"}, {247.6f, "West"}, {292.5f, "West"},
                {292.6f, "Northwest"}, {337.5f, "Northwest"}, {337.6f, "North"}, {359.9f, "North"}};
        for (Object[] c : cases) {
            turn((Float) c[0]);
            assertEquals("ANGLE: " + c[0] + "°\nHEADING: " + c[1], heading());
        }
    }

    @Test
    public void buttonsSwitchBetweenCompassAndFlashlightViews() {
        start();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The activity itself is the sensor listener; switching views swaps the listener, the
        // background colour and which controls are visible.
        assertTrue(shadowOf(sensors).hasListener(main));
        click(main.flashlightButton);
        assertEquals(app.getColor(R.color.bg_color_dark), background());
        assertEquals(View.VISIBLE, main.flashToggleButton.getVisibility());
        assertEquals(View.INVISIBLE, main.compassLargeImage.getVisibility());
        assertEquals(View.INVISIBLE, main.compassInfoText.getVisibility());
        assertFalse(shadowOf(sensors).hasListener(main));
        click(main.compassButton);
        assertEquals(app.getColor(R.color.bg_color), background());
        assertEquals(View.INVISIBLE, main.flashToggleButton.getVisibility());
        assertEquals(View.VISIBLE, main.compassLargeImage.getVisibility());
        assertTrue(shadowOf(sensors).hasListener(main));
    }

    @Test
    public void torchTapLightsAndNextTapPutsOut() {
        start();
        click(main.flashlightButton);
        click(main.flashToggleButton);
        assertTrue(torch.on);
        // Both the tag and the drawable's resource id are checked, so the button's state and its
        // image must follow the torch.
        assertEquals(main.flashOnTag, main.flashToggleButton.getTag());
        assertEquals(R.drawable.ic_btn_flashlight_on, shadowOf(main.flashToggleButton.getDrawable()).getCreatedFromResId());
        click(main.flashToggleButton);
        assertFalse(torch.on);
        assertEquals(main.flashOffTag, main.flashToggleButton.getTag());
        assertEquals(R.drawable.ic_btn_flashlight_off, shadowOf(main.flashToggleButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void torchTapWaitingForPermissionIsReplayedOnceOnGrant() {
        // With the camera denied, the tap asks for permission and shows a toast, and the torch
        // must not change until the answer comes.
        shadowOf(app).denyPermissions(CAMERA, ACCESS_FINE_LOCATION);
        start();
        click(main.flashlightButton);
        click(main.flashToggleButton);
        assertEquals(CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(torch.flips.isEmpty());
        assertEquals("This app need to grant access flashlight feature to continue.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(CAMERA);
        // Granting the permission replays the held tap, which lights the torch. A later request
        // raised by a view switch must not replay the tap again, or the torch would go off.
        answer();
        assertTrue(torch.on);
        assertNull(shadowOf(main).getNextStartedActivityForResult()); // the denied location is not asked again at once
        click(main.compassButton); // a view switch asks for it: the tap must not be replayed twice
        answer();
        assertTrue(torch.on);
    }

    /** The system answers the pending permission request as the permissions stand. */
    private void answer() {
        // Robolectric records requestPermissions as an activity started for result; this reads the
        // requested names, looks up each current grant state, and delivers them back as the system
        // would.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(names);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) results[i] = app.checkSelfPermission(asked[i]);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(names, asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void sosBlinksAtStoredSpeedAndSecondTapStops() throws InterruptedException {
        start();
        // For stored speed index i, the shortest of the first three gaps between torch flips must
        // fall in [speeds[i], below[i]) ms; for example, index 1 needs 200 <= gap < 320.
        long[] speeds = {60, 200, 320};
        long[] below = {200, 320, 1000};
        for (int i = 0; i < 3; i++) {
            main.prefs.edit().putInt("PREF_BLINK_SPEED", i).commit();
            torch.flips.clear();
            click(main.sosButton);
            await(() -> torch.flips.size() >= 4);
            long min = Long.MAX_VALUE;
            for (int k = 1; k < 4; k++) min = Math.min(min, (torch.flips.get(k) - torch.flips.get(k - 1)) / 1_000_000);
            assertTrue(i + ": " + min, min >= speeds[i] && min < below[i]);
            // The thread is captured so that it can be joined after the stopping tap, which must
            // end it and leave the torch off.
            Thread sos = main.sosThread;
            click(main.sosButton);
            sos.join(2000);
            assertFalse(sos.isAlive());
            assertFalse(torch.on);
        }
        click(main.sosButton);
        Thread sos = main.sosThread;
        await(() -> torch.on);
        // Destroying the activity while SOS is running must also stop the thread and turn the
        // torch off.
        ctl.pause().stop().destroy();
        sos.join(2000);
        assertFalse(sos.isAlive());
        assertFalse(torch.on);
    }

    @Test
    public void batteryLevelShowsAsPercentAndInBar() {
        start();
        assertEquals("80%", main.batteryLevelText.getText().toString());
        assertEquals(80, main.batteryProgressBar.getProgress());
        // A new sticky broadcast reaches the registered receiver, and both the text and the bar
        // follow it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle();
        assertEquals("42%", main.batteryLevelText.getText().toString());
        assertEquals(42, main.batteryProgressBar.getProgress());
    }

    @Test
    @SuppressWarnings("removal")
    public void noFlashAlertCloseEndsTheApp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        start();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This device has no camera flash.", shadowOf(alert).getMessage().toString());
        // The close button calls System.exit(0). A SecurityManager that throws in checkExit turns
        // the exit into a catchable exception, and its empty checkPermission allows it to be
        // removed again in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press(alert, DialogInterface.BUTTON_POSITIVE);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(alert.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuButtonOpensPopupWithSettingsRateAbout() {
        start();
        click(main.menuButton);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        String titles = "";
        // Item titles are joined with ";" in menu order.
        for (int i = 0; i < main.popupMenu.getMenu().size(); i++) titles += main.popupMenu.getMenu().getItem(i).getTitle() + ";";
        assertEquals("Settings;Rate;About;", titles);
    }

    @Test
    public void settingsShowStoredValuesDoneStoresCancelKeeps() {
        start();
        // Stored "on" and speed 2 show as a checked box and the Low button.
        main.prefs.edit().putString("PREF_BLINK_INCOMING", "on").putInt("PREF_BLINK_SPEED", 2).commit();
        AlertDialog d = menu(R.id.action_settings);
        assertTrue(checked(d, R.id.checkBox));
        assertTrue(checked(d, R.id.radioButtonLow));
        d.findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.radioButtonFast).performClick();
        // The negative button saves: after toggling, "off" and speed 0 (Fast) are stored. In the
        // second pass the positive button leaves the stored values as they were.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertEquals("off", main.prefs.getString("PREF_BLINK_INCOMING", null));
        assertEquals(0, main.prefs.getInt("PREF_BLINK_SPEED", -1));
        d = menu(R.id.action_settings);
        assertFalse(checked(d, R.id.checkBox));
        assertTrue(checked(d, R.id.radioButtonFast));
        d.findViewById(R.id.checkBox).performClick();
        d.findViewById(R.id.radioButtonLow).performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals("off", main.prefs.getString("PREF_BLINK_INCOMING", null));
        assertEquals(0, main.prefs.getInt("PREF_BLINK_SPEED", -1));
    }

    @Test
    public void settingsDefaultsAndOutOfRangeStoredSpeed() {
        start();
        AlertDialog d = menu(R.id.action_settings);
        assertTrue(checked(d, R.id.checkBox));
        assertTrue(checked(d, R.id.radioButtonMedium));
        press(d, DialogInterface.BUTTON_POSITIVE);
        // Upper-case "OFF" reads as unchecked, and speed 7 selects no radio button; saving with
        // nothing selected stores 1.
        main.prefs.edit().putString("PREF_BLINK_INCOMING", "OFF").putInt("PREF_BLINK_SPEED", 7).commit();
        d = menu(R.id.action_settings);
        assertFalse(checked(d, R.id.checkBox));
        for (int id : new int[]{R.id.radioButtonFast, R.id.radioButtonMedium, R.id.radioButtonLow}) {
            assertFalse(checked(d, id));
        }
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, main.prefs.getInt("PREF_BLINK_SPEED", -1));
    }

    @Test
    public void aboutShowsVersionVoteAndRateOpenMarketCloseDismisses() {
        start();
        String market = "market://details?id=" + app.getPackageName();
        AlertDialog d = menu(R.id.action_about);
        assertEquals("Compass Flashlight\nVersion 1.3.7", shadowOf(d).getMessage().toString());
        // The negative button opens the market link and the positive button only dismisses; the
        // vote item opens the link directly.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        Intent vote = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vote.getAction());
        assertEquals(market, vote.getDataString());
        d = menu(R.id.action_about);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        menu(R.id.action_vote);
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
        // Once activity checks are on, starting an intent nothing resolves fails, so vote and
        // about must survive having no market app, and the dialog must still close.
        shadowOf(app).checkActivities(true); // no app handles market links
        menu(R.id.action_vote);
        d = menu(R.id.action_about);
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
    }

    @Test
    public void admobBannerFillsAdAreaAndFacebookReplacesItOnFailure() {
        start();
        // At first the AdMob banner is the only child of the ad area; a load failure must leave
        // the Facebook banner as the only child.
        assertEquals(1, main.adLayout.getChildCount());
        assertSame(main.adView, main.adLayout.getChildAt(0));
        main.adView.getAdListener().onAdFailedToLoad(3);
        idle();
        assertEquals(1, main.adLayout.getChildCount());
        assertSame(main.fbBannerAdView, main.adLayout.getChildAt(0));
    }

    @Test
    public void viewSwitchShowsLoadedInterstitialOrLoadsOneAndClosedOneIsReloaded() {
        start();
        // The activity's own listener is wrapped to count loads, opens and closes, and close is
        // forwarded so that its reload still runs.
        AdListener own = main.interstitialAd.getAdListener();
        int[] n = new int[3];
        main.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                n[0]++;
            }

            @Override
            public void onAdOpened() {
                n[1]++;
            }

            @Override
            public void onAdClosed() {
                n[2]++;
                own.onAdClosed();
            }
        });
        // Switching views shows the loaded interstitial, and its close triggers a reload: two
        // loads, one open, one close, with a loaded ad at the end.
        main.flashlightButton.performClick();
        main.compassButton.performClick();
        idle();
        assertArrayEquals(new int[]{2, 1, 1}, n);
        assertTrue(main.interstitialAd.isLoaded());
    }
}
