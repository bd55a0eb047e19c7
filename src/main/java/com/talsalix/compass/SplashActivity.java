/*
 * Shows a splash layout with a version label and, two seconds later, runs SplashLaunchRunnable on
 * the main thread.
 */
package com.talsalix.compass;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import app.evdanor.SplashLaunchRunnable;

/**
 * SplashActivity of the application
 * */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //prepare splash screen
        setContentView(R.layout.activity_splash);
        TextView textView = findViewById(R.id.textView);

        textView.setText("Version: 1.3.7");
        //start app in 2.0s
        Handler handler = new Handler();
        // A Handler made on the main thread posts to its looper; 2000 ms is the splash delay.
        handler.postDelayed(new SplashLaunchRunnable(this), 2000);
    }
}
