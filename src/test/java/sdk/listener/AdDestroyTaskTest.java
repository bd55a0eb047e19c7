/*
 * Posts an AdDestroyTask to the main looper and checks that, once the looper runs it, the task
 * destroys the banner's WebView, clears adView and opens the ConditionVariable that a second
 * thread is blocked on.
 */
package sdk.listener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.sdk.core.internal.banner.BannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDestroyTaskTest {
    @Test
    public void destroysBannerViewClearsItAndOpensLatch() throws Exception {
        BannerAd banner = new BannerAd();
        WebView view = banner.adView = new WebView(RuntimeEnvironment.getApplication());
        ConditionVariable latch = new ConditionVariable();
        Thread waiter = new Thread(latch::block);
        // A daemon, so a latch that never opens cannot keep the JVM alive.
        waiter.setDaemon(true);
        waiter.start();
        new Handler(Looper.getMainLooper()).post(new AdDestroyTask(new SdkRuntime.SdkContext(), banner, latch));
        // Posting only queues the task, which runs at idle().
        assertFalse(shadowOf(view).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idle();
        // The 5 s bound turns a latch that never opens into a failed isAlive check instead of a
        // hang.
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertNull(banner.adView);
    }
}
