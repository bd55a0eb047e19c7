package com.brarovex.ads.activities;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.ads.core.IdRes;
import lib.ads.core.LayoutRes;
import lib.ads.core.util.AdHelper;
import lib.ads.core.util.StringCipher;

import app.ads.callbacks.PopAdClickListener;
import app.ads.callbacks.PopCloseListener;

public class OpenPopAdsActivity extends AppCompatActivity
{
	/**
	 * Mở target url
	 * @param url
	 */
	public static void openTargetUrl(OpenPopAdsActivity context, String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		context.finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.notification_popads);
        
        Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String iconUrl = intent.getStringExtra("iconUrl");
		String bannerUrl = intent.getStringExtra("bannerUrl");
		final String targetUrl = intent.getStringExtra("targetUrl");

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
			// Nothing
		}
		
    	/**
    	 * Setting value
    	 */
		ImageView imgIcon = findViewById(IdRes.imageViewIcon);
		TextView txtTitle = findViewById(IdRes.textViewTitle);
		TextView txtDesc = findViewById(IdRes.textViewDesc);
		ImageView imgBanner = findViewById(IdRes.imageViewBanner);
		
		// Load icon					
		if (!AdHelper.isEmpty(iconUrl)) {
			AdHelper.loadImage(this, imgIcon, iconUrl);
		} else {
			imgIcon.setVisibility(View.INVISIBLE);
		}
		
		// Load Banner
		if (!AdHelper.isEmpty(bannerUrl)) {
			AdHelper.loadImage(this, imgBanner, bannerUrl);
		} else {
			imgBanner.setVisibility(View.INVISIBLE);
		}
		
		// Set Title
		if (!AdHelper.isEmpty(title)) {
			txtTitle.setText(AdHelper.toDisplayText(title));
		} else {	
			txtTitle.setVisibility(View.INVISIBLE);
		}
		
		// Set Description
		if (!AdHelper.isEmpty(description)) {	
			txtDesc.setText(AdHelper.toDisplayText(description));
		} else {
			txtDesc.setVisibility(View.INVISIBLE);
		}
		
		// Click event
    	LinearLayout popLayout = findViewById(IdRes.linearLayoutPop);
		if (!AdHelper.isEmpty(targetUrl)) {
			popLayout.setOnClickListener(new PopAdClickListener(this, targetUrl));
		}
		
    	/**
    	 * Close Ads
    	 */
    	ImageView close = findViewById(IdRes.imageViewAdClose);
    	close.setOnClickListener(new PopCloseListener(this));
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
