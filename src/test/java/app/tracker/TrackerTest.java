package app.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JsUpdateLooper looper = JsUpdateLooper.instance;

    @Before
    @After
    public void reset() {
        AnalyticsImpl.instance.started = false;
        looper.setupBridges.clear();
        looper.activeTrackers.clear();
        if (looper.pollFuture != null) looper.pollFuture.cancel(true);
        looper.pollFuture = null;
    }

    private JavaScriptBridge bridge() throws Exception {
        Analytics.getInstance().start(app);
        return ((WebAdTracker) new AdTrackerFactory().createWebAdTracker(new WebView(app))).bridge;
    }

    private static ValueCallback<String> reply(JavaScriptBridge b) {
        return shadowOf(b.webView).getLastEvaluatedJavascriptCallback();
    }

    private boolean registered(BroadcastReceiver r) {
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == r);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void factoryRefusesBeforeStartThenCreatesTracker() throws Exception {
        try {
            new AdTrackerFactory();
            fail();
        } catch (ErrorReporter expected) {
        }
        JavaScriptBridge b = bridge();
        assertTrue(registered(b.foregroundReceiver) && registered(b.screenOffReceiver));
        assertTrue(looper.setupBridges.containsKey(b));
        assertEquals(JavaScriptBridge.FIND_AD_SCRIPT, shadowOf(b.webView).getLastEvaluatedJavascript());
        assertTrue(new AdTrackerFactory().createWebAdTracker(null) instanceof NoOpWebViewTracker);
    }

    @Test
    public void pageRepliesFindOnceGiveUpPast150AndEstablishBridge() throws Exception {
        JavaScriptBridge b = bridge();
        BroadcastReceiver fg = b.foregroundReceiver;
        reply(b).onReceiveValue("false");
        assertTrue(b.bridgeEstablished);
        for (int i = 1; i < 150; i++) reply(b).onReceiveValue(i % 2 == 0 ? null : "null");
        assertFalse(b.gaveUp);
        reply(b).onReceiveValue(null);
        assertTrue(b.gaveUp);
        assertFalse(looper.setupBridges.containsKey(b) || registered(fg));

        JavaScriptBridge f = bridge();
        fg = f.foregroundReceiver;
        reply(f).onReceiveValue("true");
        assertTrue(looper.activeTrackers.containsKey(f.tracker));
        assertFalse(looper.setupBridges.containsKey(f) || registered(fg));
        looper.activeTrackers.clear();
        reply(f).onReceiveValue(null);
        reply(f).onReceiveValue("TRUE");
        assertTrue(looper.activeTrackers.isEmpty());
        assertEquals(0, f.attempts);
    }

    @Test
    public void foregroundRefreshesAfter30sAndScreenOffReachesBridge() throws Exception {
        JavaScriptBridge b = bridge();
        long recent = System.currentTimeMillis() - 29000;
        b.lastRefreshTime = recent;
        b.webView.evaluateJavascript("x", null);
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(JavaScriptBridge.FIND_AD_SCRIPT, shadowOf(b.webView).getLastEvaluatedJavascript());
        assertEquals(recent, b.lastRefreshTime);
        b.lastRefreshTime -= 2000;
        send(Intent.ACTION_USER_PRESENT);
        assertTrue(b.lastRefreshTime > recent);
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(JavaScriptBridge.SCREEN_OFF_SCRIPT, shadowOf(b.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pollBroadcastsViewInfoAndStopsWithoutActiveTracker() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                ticks.incrementAndGet();
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.registerReceiver(r, new IntentFilter("UPDATE_VIEW_INFO"));
        try {
            JavaScriptBridge b = bridge();
            reply(b).onReceiveValue("true");
            waitFor(() -> ticks.get() >= 2);
            assertFalse(looper.pollFuture.isDone());
            looper.activeTrackers.clear();
            waitFor(() -> looper.pollFuture.isCancelled());
            b = bridge();
            looper.removeBridge(b);
            assertFalse(looper.setupBridges.containsKey(b));
        } finally {
            lbm.unregisterReceiver(r);
        }
    }

    @Test
    public void locationFetchTimesOutAndTimerStartsNext() {
        LocationManager2 m = new LocationManager2(app);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        m.startFetch();
        assertFalse(m.fetching);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        m.startFetch();
        assertTrue(m.fetching);
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().contains(m));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationManager2.FETCH_TIMEOUT));
        assertFalse(m.fetching);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationManager2.FETCH_INTERVAL));
        assertTrue(m.fetching);
    }

    @Test
    public void urlPingSendsGetAndDropsFailures() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            got.add(x.getRequestMethod() + " " + x.getRequestURI());
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p?a=1";
        try {
            ping(url);
            assertEquals(List.of("GET /p?a=1"), got);
        } finally {
            server.stop(0);
        }
        ping(url);
    }

    private static void ping(String url) throws InterruptedException {
        Throwable[] error = {null};
        UrlPingThread t = new UrlPingThread(url);
        t.setUncaughtExceptionHandler((th, e) -> error[0] = e);
        t.start();
        t.join(10000);
        assertFalse(t.isAlive());
        assertNull(error[0]);
    }
}
