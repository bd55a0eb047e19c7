/*
 * Drives AdActivity and the static AdConfig through Robolectric to find out which interstitial
 * network is shown in the end. Each scenario commits a JSON config to the shared preferences file
 * and calls AdConfig.init. It then launches AdActivity with a "what_ad_network" extra and drains
 * the main looper until the activity finishes. The result is read from AdConfig's static
 * interstitial fields, which are cleared once an ad is shown, and from messages logged under
 * "AdLog". errorCount and the loaded ads live in static fields, so reset must run before every
 * scenario, including each pass of a loop.
 */
package com.brarovex.ads.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import lib.ads.core.util.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These static fields would otherwise carry over from one test, or one loop pass, to the
        // next.
        AdConfig.errorCount = 0;
        AdConfig.admobInterstitialAd = AdConfig.richAdxInterstitialAd = null;
        AdConfig.fbInterstitialAd = null;
        ShadowLog.clear();
    }

    /** Stores the config as the ad server would deliver it, the ids of network `hidden` flagged; its key never matches. */
    private void config(String hidden, String fields) {
        String json = "{\"key\":\"k\"," + fields;
        // The tokens alternate between a network name and its id field, so the loop steps by 2;
        // for example, i = 4 gives startapp with app_id.
        String[] ids = "admob interstitial_id richadx interstitial_id fan placement_id startapp app_id unity game_id chartboost app_id".split(" ");
        for (int i = 0; i < ids.length; i += 2) {
            json += ",\"" + ids[i] + "\":{\"app_signature\":{\"value\":\"x\"},\"" + ids[i + 1] + "\":{\"flag\":"
                    + ids[i].equals(hidden) + ",\"value\":\"x\"}}";
        }
        // commit writes synchronously, so init reads this config and not an older one.
        app.getSharedPreferences("braroVexSharedPref", 0).edit().putString("config", json + "}").commit();
        AdConfig.init(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ad(String network) {
        // setup runs create, start and resume; the idle that follows runs posted work, after which
        // the activity must have finished.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class,
                new Intent(app, AdActivity.class).putExtra("what_ad_network", network)).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static String logs() {
        // The text is lowercased so that the contains checks in shown match whatever case the log
        // uses.
        return ShadowLog.getLogsForTag("AdLog").stream().map(l -> l.msg).collect(Collectors.joining("\n")).toLowerCase();
    }

    /** The network shown besides the activity's own. */
    private static String shown(String own) {
        // The activity's own show entry is removed so that it is not counted. Loaded interstitials
        // are checked first, then log entries in a fixed order, and the first match wins.
        String logs = logs().replace("adactivity@show" + own, "");
        return AdConfig.admobInterstitialAd != null ? "admob" : AdConfig.richAdxInterstitialAd != null ? "richadx"
                : AdConfig.fbInterstitialAd != null ? "fan" : logs.contains("adactivity@showunity") ? "unity"
                : logs.contains("adactivity@showstartapp") ? "startapp" : logs.contains("adactivity@showchartboost") ? "chartboost" : null;
    }

    private static boolean closedStartApp() {
        // Any entry under "StartAppAd" counts as the StartApp ad being closed.
        return !ShadowLog.getLogsForTag("StartAppAd").isEmpty();
    }

    @Test
    public void storesTimeAndShowsLoadedInterstitialBehindKeyCheck() {
        config(null, "\"limit_switch_ad\":2");
        long before = System.currentTimeMillis();
        // Loading an AdMob ad starts an AdActivity by itself; the test builds that intent and
        // checks that the stored show time falls between the two clock reads.
        AdConfig.showAdmobAd(false);
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(AdConfig.admobInterstitialAd);
        assertTrue(Robolectric.buildActivity(AdActivity.class, intent).setup().get().isFinishing());
        idle();
        long at = app.getSharedPreferences("braroVexSharedPref", 0).getLong("timeAdShowAt", 0);
        assertTrue(at >= before && at <= System.currentTimeMillis());
        assertNull(AdConfig.admobInterstitialAd);
    }

    @Test
    public void showsRichAdxThenAdmobThenFacebookThenNamedNetwork() {
        config(null, "\"limit_switch_ad\":2");
        AdConfig.showAdmobAd(false);
        AdConfig.showRichAdxAd(false);
        AdConfig.showFanAd(false);
        // With three interstitials loaded, each launch uses up one of them, in the order RichAdx,
        // AdMob, Facebook, whatever network the extra names.
        idle();
        assertNotNull(AdConfig.richAdxInterstitialAd);
        ad("startapp");
        assertNull(AdConfig.richAdxInterstitialAd);
        assertNotNull(AdConfig.admobInterstitialAd);
        ad("unity");
        assertNull(AdConfig.admobInterstitialAd);
        assertNotNull(AdConfig.fbInterstitialAd);
        ad("chartboost");
        assertNull(AdConfig.fbInterstitialAd);
        // No launch so far logged its own network, because each one showed a loaded interstitial
        // instead; only the last launch, with nothing loaded, logs StartApp.
        assertNull(shown("none"));
        ad("startapp");
        assertEquals("startapp", shown("none"));
    }

    @Test
    public void startAppShowsAndClosesAfterLiveTime() {
        config(null, "\"time_ad_live\":5000");
        ad("startapp");
        // With time_ad_live set to 5000 ms, the ad is still open at 4900 ms and closed by 5100 ms,
        // without counting an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(closedStartApp());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(closedStartApp());
        assertEquals(0, AdConfig.errorCount);
    }

    @Test
    public void hiddenStartAppIdFallsBackByPriorityUntilLimit() {
        String[] networks = {"fan", "richadx", "chartboost", "unity", "admob"};
        // n runs from 5 down to 1, and ad_networks lists the first n entries. With the StartApp id
        // hidden, the last listed network is shown; for example, n = 3 lists fan, richadx,
        // chartboost and chartboost is shown.
        for (int n = networks.length; n > 0; n--) {
            reset();
            config("startapp", "\"limit_switch_ad\":2,\"ad_networks\":[\"" + String.join("\",\"", Arrays.copyOf(networks, n)) + "\"]");
            ad("startapp");
            assertEquals(networks[n - 1], shown("startapp"));
            assertEquals(1, AdConfig.errorCount);
        }
        reset();
        // The last stored config, with a limit of 2, is still in place; starting from one error,
        // the next failure must reset the count to 0 and show no other network.
        AdConfig.errorCount = 1;
        ad("startapp");
        assertEquals(0, AdConfig.errorCount);
        assertNull(shown("startapp"));
    }

    /**
     * The same limit pattern with a single next_network: each target must be shown once the hidden
     * network fails, and a run that starts at one error must reset to 0 and show nothing.
     */
    private void failureStartsNextNetworkUntilLimit(String network, String... next) {
        for (String n : next) {
            reset();
            config(network, "\"limit_switch_ad\":2,\"next_network\":\"" + n + "\"");
            ad(network);
            assertEquals(n, shown(network));
            assertEquals(1, AdConfig.errorCount);
        }
        reset();
        AdConfig.errorCount = 1;
        ad(network);
        assertEquals(0, AdConfig.errorCount);
        assertNull(shown(network));
    }

    @Test
    public void chartboostFailureStartsNextNetworkUntilLimit() {
        failureStartsNextNetworkUntilLimit("chartboost", "unity", "startapp", "admob", "richadx", "fan");
    }

    @Test
    public void unityRefusedStartsNextNetworkUntilLimit() {
        failureStartsNextNetworkUntilLimit("unity", "startapp", "admob", "richadx", "fan", "chartboost");
    }
}
