/*
 * Checks two small routing activities. OpenPopAdsActivity fills a pop-up from intent extras and
 * responds to clicks on its close button and its body. OpenShortcutActivity opens an installed
 * package or falls back to a URL. Both are built with Robolectric, and ShadowActivity reports the
 * intents they start and whether they are finishing.
 */
package com.brarovex.ads.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalix.compass.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PopAndShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popAdShowsItsExtrasHidesMissingOnesOpensTargetAndCloses() throws Exception {
        // A real 4x4 PNG on disk gives the icon loader a file URI it can read without a network.
        File image = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The title is padded with spaces to test trimming; the description and banner extras are
        // left out, so those views must be invisible.
        Intent intent = new Intent(app, OpenPopAdsActivity.class).putExtra("title", " Title ")
                .putExtra("iconUrl", image.toURI().toString()).putExtra("targetUrl", "http://127.0.0.1/t");
        OpenPopAdsActivity pop = Robolectric.buildActivity(OpenPopAdsActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(pop);
        // The activity is already finishing after setup; resetIsFinishing later clears this flag
        // so that each click's finish can be seen on its own.
        assertTrue(pop.isFinishing());
        ImageView icon = pop.findViewById(R.id.imageViewIcon);
        // The icon arrives asynchronously; this polls up to 250 times, 20 ms apart (about 5 s),
        // idling the looper so that the posted result is applied.
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
        assertEquals("Title", ((TextView) pop.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.textViewDesc).getVisibility());
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.imageViewBanner).getVisibility());
        shadow.resetIsFinishing();
        // The close button only finishes and starts nothing; a click on the body opens the target
        // URL as the intent data and then finishes.
        pop.findViewById(R.id.imageViewAdClose).performClick();
        assertTrue(pop.isFinishing());
        assertNull(shadow.getNextStartedActivity());
        shadow.resetIsFinishing();
        pop.findViewById(R.id.linearLayoutPop).performClick();
        assertEquals("http://127.0.0.1/t", shadow.getNextStartedActivity().getDataString());
        assertTrue(pop.isFinishing());
    }

    @Test
    public void shortcutOpensInstalledPackageElseTargetUrl() {
        Intent intent = new Intent(app, OpenShortcutActivity.class).putExtra("SC_TARGET_URL", "http://127.0.0.1/s");
        // If the package is installed, its launch activity is started.
        Activity shortcut = Robolectric.buildActivity(OpenShortcutActivity.class,
                new Intent(intent).putExtra("SC_PACKAGE", app.getPackageName())).setup().get();
        assertEquals("com.talsalix.compass.SplashActivity", shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
        // putExtra changes the base intent itself; the first launch used a copy, so it did not
        // carry this unknown package, which sends the activity to the target URL.
        shortcut = Robolectric.buildActivity(OpenShortcutActivity.class, intent.putExtra("SC_PACKAGE", "no.such.app")).setup().get();
        assertEquals("http://127.0.0.1/s", shadowOf(shortcut).getNextStartedActivity().getDataString());
        assertTrue(shortcut.isFinishing());
    }
}
