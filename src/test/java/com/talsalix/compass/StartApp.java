/*
 * Launches the app as a user would, inside Robolectric, and reports the screen it ends on. Before
 * any activity starts, the fake device gets a flash feature, one back camera with a flash under id
 * 0 and a sticky battery broadcast at level 80, so startup code already sees them. Robolectric
 * only records activities that other activities start, so the intent the splash starts is built by
 * hand once the clock has moved 2 s.
 */
package com.talsalix.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The start (mvn -B test -Pstart): the host launches the manifest's launcher activity on a phone
 * with a back camera and flash, lets the splash's 2 s pass, then prints the main screen and writes
 * it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both the package-manager feature and the camera's FLASH_INFO_AVAILABLE are set, so code
        // that checks either way finds a flash.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCamera = shadowOf(camera);
        shadowCamera.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowCamera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", camera);
        // A sticky broadcast stays stored, so a later registerReceiver with a null receiver and a
        // battery filter returns this intent with level 80.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // The main looper does not run on its own here; idleFor runs the tasks posted with a delay
        // of up to 2 s. With less time, the splash has started nothing and getNextStartedActivity
        // returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName() + (splash.isFinishing() ? " (splash finished)" : ""));
        print(root);
        // Width and height come from the layout done by setup(). A zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras visible to getIntent. setup runs create, start and
        // resume and makes the window visible, so the window gets laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // Only ids whose top byte is 0x7f, the package id of an app's own resources, are printed,
        // so framework views are skipped and getResourceEntryName can resolve the name. NO_ID is
        // -1 and fails the first check.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String name = view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // isShown is false when the view or any ancestor is not VISIBLE, so a visible view
            // inside a hidden parent prints as hidden.
            System.out.println("  " + name + (view.isShown() ? " visible" : " hidden") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
