package com.brarovex.ads.activities;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import lib.ads.core.util.AdHelper;
import lib.ads.core.util.StringCipher;

/**
 * Handles clicks on an app shortcut
 * @Description: This is class receive event from shortcut icon and do actives: 
 * If app is install => open
 * If app is not install => open target url
 */
public class OpenShortcutActivity extends AppCompatActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        final String SC_URL = intent.getStringExtra("SC_TARGET_URL");
        final String SC_PACK = intent.getStringExtra("SC_PACKAGE");
        
        // Check key
        try {
        	SharedPreferences sharedPref = this.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE);
	        String config = AdHelper.getConfig(this, sharedPref);
	        
			String key = AdHelper.getString(config, "key");
			String packName = StringCipher.encrypt(this.getPackageName());
	    	if (!key.equalsIgnoreCase(packName)) {
	    		this.finish();
	    	}
		} catch (Exception e) {
		}
        
        if (!AdHelper.isPackageInstalled(this, SC_PACK)) {
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SC_URL)));
        } else {
            Intent startApp = getPackageManager().getLaunchIntentForPackage(SC_PACK);
            startActivity(startApp != null ? startApp : new Intent(Intent.ACTION_VIEW, Uri.parse(SC_URL)));
        }
        this.finish();
    }
    
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	this.finish();
    }
    
    @Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
