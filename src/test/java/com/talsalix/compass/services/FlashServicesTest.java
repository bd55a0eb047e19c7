/*
 * Checks the flashlight status-bar notification and the call-driven torch blinking on a fake phone
 * from MainActivityTest, whose Torch exposes the torch state and the list of flips. bar() opens
 * the main screen and then builds the service it asked for, since Robolectric only records started
 * services. After that, posted() re-inflates the current notification 101 and tap() clicks its
 * views. Blinking goes on in real time, so tests wait with await and Thread.sleep, and quiet()
 * shows that it has stopped. Static flags on PhoneStateReceiver and FlashNotification are shared
 * by the code and the tests and are reset around each test.
 */
package com.talsalix.compass.services;

import static android.telephony.TelephonyManager.*;
import static com.talsalix.compass.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;
import app.evdanor.FlashNotification;
import com.talsalix.compass.MainActivity;
import com.talsalix.compass.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashServicesTest {
    Application app = RuntimeEnvironment.getApplication();
    Torch torch;

    @Before
    public void setUp() {
        torch = phone(true);
        // These statics can still hold values from an earlier test, so each test starts idle and
        // not blinking.
        PhoneStateReceiver.lastState = CALL_STATE_IDLE;
        PhoneStateReceiver.blinking = false;
    }

    @After
    public void tearDown() throws InterruptedException {
        // The chained assignment clears both flags. The 400 ms sleep lets blinking that runs in
        // real time see them before the next test starts.
        FlashNotification.sosMode = PhoneStateReceiver.blinking = false;
        Thread.sleep(400);
    }

    /** The main screen starts the status-bar service; returns the notification it posts. */
    private Notification bar() {
        // MainActivity's setup must request the service, and the test then takes that very intent
        // from the application's queue of started services.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FlashStatusBarService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand with flags 0 and startId 1 run the service's onCreate and
        // onStartCommand by hand.
        FlashStatusBarService s = Robolectric.buildService(FlashStatusBarService.class, start).create().startCommand(0, 1).get();
        // 101 is also the id that posted() reads the notification back by.
        assertEquals(101, shadowOf(s).getLastForegroundNotificationId());
        return shadowOf(s).getLastForegroundNotification();
    }

    private View posted() {
        // Reads what is posted under 101 now, not the first notification, so each update the
        // service makes is seen.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        // apply inflates the RemoteViews into real views with no parent, so their drawables and
        // click handlers can be checked.
        return n.contentView.apply(app, null);
    }

    private int icon(View bar) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it compares
        // directly with R.drawable ids.
        return shadowOf(((ImageView) bar.findViewById(R.id.imageViewFlashOnOff)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        // Inflates the latest notification each time, so the click uses its current handlers. idle
        // then runs what the click posted to the main looper.
        posted().findViewById(id).performClick();
        idle();
    }

    private void call(String action, String state) {
        // state may be null, as for the outgoing-call broadcast, whose state extra is then null.
        app.sendBroadcast(new Intent(action).putExtra(EXTRA_STATE, state));
        idle();
    }

    /**
     * Example quiet(300): the first 300 ms let any blink in progress end, then the flip count is
     * taken, and a flip during the next 300 ms fails the test. Blinking must therefore have
     * stopped within the first wait.
     */
    private void quiet(long ms) throws InterruptedException {
        Thread.sleep(ms);
        int n = torch.flips.size();
        Thread.sleep(ms);
        assertEquals(n, torch.flips.size());
    }

    @Test
    public void mainScreenPostsBarWhoseTorchIconFollowsTheTorch() throws Exception {
        assertEquals(R.drawable.ic_flashlight_off, icon(bar().contentView.apply(app, null)));
        CameraManager cams = app.getSystemService(CameraManager.class);
        // The torch is changed behind the bar's back through CameraManager, so the icon must
        // follow the camera's torch state and not only the bar's own button.
        cams.setTorchMode("0", true);
        assertEquals(R.drawable.ic_flashlight_on, icon(posted()));
        cams.setTorchMode("0", false);
        assertEquals(R.drawable.ic_flashlight_off, icon(posted()));
    }

    @Test
    public void barTorchButtonTogglesTorchAndStopsSos() throws Exception {
        bar();
        tap(R.id.imageViewFlashOnOff);
        assertTrue(torch.on);
        assertEquals(R.drawable.ic_flashlight_on, icon(posted()));
        tap(R.id.imageViewFlashOnOff);
        assertFalse(torch.on);
        assertEquals(R.drawable.ic_flashlight_off, icon(posted()));
        tap(R.id.imageViewFlashSOS);
        await(() -> torch.flips.size() >= 5);
        // Pressing the torch button during SOS must end SOS.
        tap(R.id.imageViewFlashOnOff);
        assertFalse(FlashNotification.sosMode);
        quiet(300);
        // Blinking can stop with the torch on or off, so only agreement between the icon and the
        // torch is required.
        assertEquals(torch.on ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off, icon(posted()));
    }

    @Test
    public void barSosButtonBlinksAndNextPressStops() throws Exception {
        bar();
        tap(R.id.imageViewFlashSOS);
        await(() -> torch.flips.size() >= 3);
        tap(R.id.imageViewFlashSOS);
        assertFalse(FlashNotification.sosMode);
        quiet(300);
        assertFalse(torch.on);
    }

    @Test
    public void barCompassButtonOpensMainActivity() throws Exception {
        bar();
        tap(R.id.imageViewCompass);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingCallBlinksTorchUntilAnswered() throws Exception {
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_RINGING);
        await(() -> torch.flips.size() >= 3);
        // Answering (off-hook) must stop the blinking and leave the torch off.
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_OFFHOOK);
        quiet(300);
        assertFalse(torch.on);
    }

    @Test
    public void callTransitions() throws Exception {
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_IDLE);
        // Idle without a ring before it must not touch the torch.
        assertTrue(torch.flips.isEmpty());
        // An outgoing call goes off-hook without ringing, so no blinking may remain after it ends.
        call(Intent.ACTION_NEW_OUTGOING_CALL, null);
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_OFFHOOK);
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_IDLE);
        quiet(300);
        assertFalse(torch.on);
        // Cleared so that the next await counts only flips from this ring.
        torch.flips.clear();
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_RINGING);
        await(() -> torch.flips.size() >= 3);
        // Ringing straight to idle, a missed call, must also stop the blinking.
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_IDLE);
        quiet(300);
        assertFalse(torch.on);
        // commit writes synchronously, so the receiver reads "off" on the very next broadcast.
        app.getSharedPreferences("FLASHLIGHT_PREF", 0).edit().putString("PREF_BLINK_INCOMING", "off").commit();
        torch.flips.clear();
        call(ACTION_PHONE_STATE_CHANGED, EXTRA_STATE_RINGING);
        // A plain sleep and not await, because the point is that nothing happens within 300 ms.
        Thread.sleep(300);
        assertTrue(torch.flips.isEmpty());
    }
}
