package com.brarovex.ads.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovex.ads.services.DownloadAndInstallService;
import com.sun.net.httpserver.HttpServer;
import com.talsalix.compass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.ads.core.util.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        AdConfig.errorCount = 0;
        AdConfig.configJson = null;
        AdConfig.admobInterstitialAd = AdConfig.richAdxInterstitialAd = null;
        AdConfig.fbInterstitialAd = null;
    }

    /** Stores the config as the ad server would have delivered it; its key never matches. */
    private void config(String json) {
        app.getSharedPreferences("braroVexSharedPref", 0).edit().putString("config", "{\"key\":\"k\"," + json + "}").commit();
        AdConfig.init(app);
    }

    private static String id(String value) {
        return "{\"flag\":false,\"value\":\"" + value + "\"}";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdActivity ad(String network) {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class,
                new Intent(app, AdActivity.class).putExtra("what_ad_network", network)).setup().get();
        idle();
        return activity;
    }

    private Intent started() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean closedStartApp() {
        return ShadowLog.getLogsForTag("StartAppAd").size() > 0;
    }

    @Test
    public void adActivityStoresTimeAndShowsLoadedInterstitialBehindKeyCheck() {
        config("\"admob\":{\"interstitial_id\":" + id("a") + "}");
        AdConfig.showAdmobAd(false);
        Intent intent = started();
        assertNotNull(AdConfig.admobInterstitialAd);
        Activity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("braroVexSharedPref", 0).getLong("timeAdShowAt", 0) > 0);
        assertNull(AdConfig.admobInterstitialAd);
    }

    @Test
    public void interstitialsShowRichAdxThenAdmobThenFacebook() {
        config("\"admob\":{\"interstitial_id\":" + id("a") + "},\"richadx\":{\"interstitial_id\":" + id("r")
                + "},\"fan\":{\"placement_id\":" + id("f") + "}");
        AdConfig.showAdmobAd(false);
        AdConfig.showRichAdxAd(false);
        AdConfig.showFanAd(false);
        idle();
        assertNotNull(AdConfig.richAdxInterstitialAd);
        ad("startapp");
        assertNull(AdConfig.richAdxInterstitialAd);
        assertNotNull(AdConfig.admobInterstitialAd);
        ad(null);
        assertNull(AdConfig.admobInterstitialAd);
        assertNotNull(AdConfig.fbInterstitialAd);
        ad(null);
        assertNull(AdConfig.fbInterstitialAd);
        assertFalse(closedStartApp());
    }

    @Test
    public void startAppShowsAndClosesAfterLiveTime() {
        config("\"time_ad_live\":5000,\"startapp\":{\"dev_id\":" + id("d") + ",\"app_id\":" + id("s") + "}");
        ad("startapp");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(closedStartApp());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(closedStartApp());
        assertEquals(0, AdConfig.errorCount);
    }

    @Test
    public void startAppFailureFallsBackByPriorityUntilLimit() {
        // The hidden app id stays unread, so StartApp fails; unity goes before richadx and fan.
        config("\"limit_switch_ad\":5,\"ad_networks\":[\"fan\",\"richadx\",\"unity\"],\"startapp\":{\"app_id\":"
                + "{\"flag\":true,\"value\":\"s\"}},\"fan\":{\"placement_id\":" + id("f") + "}");
        ad("startapp");
        assertEquals(2, AdConfig.errorCount);
        assertNull(started());
        config("\"limit_switch_ad\":1,\"ad_networks\":[\"admob\"],\"admob\":{\"interstitial_id\":" + id("a") + "}");
        ad("startapp");
        assertEquals(0, AdConfig.errorCount);
        assertNull(started());
        config("\"limit_switch_ad\":2,\"ad_networks\":[\"admob\"],\"admob\":{\"interstitial_id\":" + id("a") + "}");
        ad("startapp");
        assertEquals(AdActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void chartboostFailureStartsNextNetworkUntilLimit() {
        config("\"limit_switch_ad\":3,\"next_network\":\"admob\",\"admob\":{\"interstitial_id\":" + id("a") + "}");
        ad("chartboost");
        assertEquals(1, AdConfig.errorCount);
        assertEquals(AdActivity.class.getName(), started().getComponent().getClassName());
        reset();
        AdConfig.errorCount = 2;
        ad("chartboost");
        assertEquals(0, AdConfig.errorCount);
        assertNull(started());
    }

    @Test
    public void unityRefusedStartsNextNetworkUntilLimit() {
        config("\"limit_switch_ad\":3,\"next_network\":\"startapp\",\"startapp\":{\"app_id\":" + id("s") + "}");
        ad("unity");
        assertEquals(1, AdConfig.errorCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(closedStartApp());
        AdConfig.errorCount = 2;
        ad("unity");
        assertEquals(0, AdConfig.errorCount);
    }

    @Test
    public void popAdShowsItsExtrasHidesMissingOnesAndOpensTarget() throws Exception {
        File image = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, OpenPopAdsActivity.class).putExtra("title", " Title ")
                .putExtra("iconUrl", image.toURI().toString()).putExtra("targetUrl", "http://127.0.0.1/t");
        OpenPopAdsActivity pop = Robolectric.buildActivity(OpenPopAdsActivity.class, intent).setup().get();
        ImageView icon = pop.findViewById(R.id.imageViewIcon);
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("Title", ((TextView) pop.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.textViewDesc).getVisibility());
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.imageViewBanner).getVisibility());
        pop.findViewById(R.id.linearLayoutPop).performClick();
        assertEquals("http://127.0.0.1/t", shadowOf(pop).getNextStartedActivity().getDataString());
        assertTrue(pop.isFinishing());
        OpenPopAdsActivity closed = Robolectric.buildActivity(OpenPopAdsActivity.class, intent).setup().get();
        closed.findViewById(R.id.imageViewAdClose).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void shortcutOpensInstalledPackageElseTargetUrl() {
        Intent intent = new Intent(app, OpenShortcutActivity.class).putExtra("SC_TARGET_URL", "http://127.0.0.1/s");
        Activity shortcut = Robolectric.buildActivity(OpenShortcutActivity.class,
                new Intent(intent).putExtra("SC_PACKAGE", app.getPackageName())).setup().get();
        assertEquals("com.talsalix.compass.SplashActivity", shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
        shortcut = Robolectric.buildActivity(OpenShortcutActivity.class, intent.putExtra("SC_PACKAGE", "no.such.app")).setup().get();
        assertEquals("http://127.0.0.1/s", shadowOf(shortcut).getNextStartedActivity().getDataString());
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void apkUrlIsDownloadedAndInstallerOpenedOtherUrlsIgnored() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            download(base + "/notes.txt");
            download(base + "/my app.apk");
            File apk = new File(downloads, "my-app.apk");
            waitFor(() -> apk.length() == 3);
            Intent install = started();
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(20);
                install = started();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.talsalix.compass.provider/download/my-app.apk", install.getDataString());
            assertFalse(new File(downloads, "notes.txt").exists());
        } finally {
            server.stop(0);
        }
    }

    private void download(String url) throws InterruptedException {
        Robolectric.buildService(DownloadAndInstallService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
        Thread.sleep(200);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
