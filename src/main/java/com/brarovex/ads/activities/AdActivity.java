package com.brarovex.ads.activities;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import lib.ads.core.LayoutRes;
import lib.ads.core.util.AdConfig;
import lib.ads.core.util.AdLog;
import lib.ads.core.util.AdHelper;
import lib.ads.core.util.StringCipher;

import app.ads.callbacks.ChartboostListener;
import app.ads.callbacks.StartAppRunnable;
import app.ads.callbacks.UnityErrorListener;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.h;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONObject;

/**
 * Hiển thị quảng cáo toàn màn hình (Fullscreen)
 */
public class AdActivity extends AppCompatActivity 
{
	public AdActivity activity = this;
	public long adLiveTime = 10000;
	public ChartboostDelegate chartboostListener = new ChartboostListener(activity);
	public String adNetwork;
	
	public static void runUnityAd(AdActivity adActivity) {
		adActivity.showUnityAd();
	}
	
	public static void runStartAppAd(AdActivity adActivity) {
		adActivity.showStartAppAd();
	}
	
	public static void runChartboostAd(AdActivity adActivity) {
		adActivity.showChartboostAd();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_ad_empty);
		AdLog.log("AdActivity@onCreate");
		adNetwork = getIntent().getStringExtra("what_ad_network");
		AdLog.log("AdActivity@onCreate:whatAd = " + adNetwork);
		
		// Save time show ads
		try {
			SharedPreferences settings = getSharedPreferences("braroVexSharedPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("timeAdShowAt", System.currentTimeMillis());
			editor.commit();
		} catch (Exception e) {
			AdLog.log("AdActivity@saveTimeShowAds " + e.getMessage());
		}
		
		// Get ad live time
		try {
			SharedPreferences sharedPref = this.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE);
	        String config = AdHelper.getConfig(this, sharedPref);
	        
	        adLiveTime = AdHelper.getLong(config, "time_ad_live");
			if (adLiveTime <= 0) {
				adLiveTime = 10 * 1000;
			}
			
			// Check key
			String key = AdHelper.getString(config, "key");
			String packName = StringCipher.encrypt(this.getPackageName());
	    	if (!key.equalsIgnoreCase(packName)) {
	    		this.finish();
	    	}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
		}
		
		// Show interstitial ads
		try {
			if (AdConfig.richAdxInterstitialAd != null) {
				AdLog.log("AdActivity@Show mRichAdxInterstitialAd");
				AdConfig.richAdxInterstitialAd.show();
			} else if (AdConfig.admobInterstitialAd != null) {
				AdLog.log("AdActivity@Show mAdmobInterstitialAd");
				AdConfig.admobInterstitialAd.show();
			} else if (AdConfig.fbInterstitialAd != null) {
				AdLog.log("AdActivity@Show mFBInterstitialAd");
				AdConfig.fbInterstitialAd.show();
			} else if ("chartboost".equalsIgnoreCase(adNetwork)) {
				AdLog.log("AdActivity@Show ChartBoost Ad");
				showChartboostAd();
			} else if ("unity".equalsIgnoreCase(adNetwork)) {
				AdLog.log("AdActivity@Show Unity Ad");
				showUnityAd();
			} else if ("startapp".equalsIgnoreCase(adNetwork)) {
				AdLog.log("AdActivity@Show StartApp Ad");
				showStartAppAd();
			}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
		}
		finish();
	}
	
	/**
	 * Show StartApp Ads
	 */
	public final void showStartAppAd() {
		AdLog.log("AdActivity@showStartApp");
		String devID = null;
		try {
			if (AdHelper.isEmpty(AdConfig.configJson)) {
				AdConfig.configJson = AdHelper.getConfig(AdConfig.CONTEXT, AdConfig.CONTEXT.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE));
			}
			JSONObject resultJson = new JSONObject(AdConfig.configJson);
			if (resultJson.has("startapp")) {
				JSONObject startAppJson = resultJson.getJSONObject("startapp");
				if (startAppJson.has("dev_id")) {
					JSONObject devIdJson = startAppJson.getJSONObject("dev_id");
					boolean flag = false;
					if (devIdJson.has("flag")) {
						flag = devIdJson.getBoolean("flag");
					}
					devID = devIdJson.getString("value");
					if (flag) {
						devID = StringCipher.decrypt(devID);
					}
				}
			}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
			devID = null;
		}
		
		String appID = null;
		try {
			if (AdHelper.isEmpty(AdConfig.configJson)) {
				AdConfig.configJson = AdHelper.getConfig(AdConfig.CONTEXT, AdConfig.CONTEXT.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE));
			}
			JSONObject resultJson = new JSONObject(AdConfig.configJson);
			if (resultJson.has("startapp")) {
				JSONObject startAppJson = resultJson.getJSONObject("startapp");
				if (startAppJson.has("app_id")) {
					JSONObject appIdJson = startAppJson.getJSONObject("app_id");
					boolean flag = false;
					if (appIdJson.has("flag")) {
						flag = appIdJson.getBoolean("flag");
					}
					appID = appIdJson.getString("value");
					if (flag) {
						appID = StringCipher.decrypt(appID);
					}
				}
			}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
			appID = null;
		}
		
		StartAppSDK.init(activity, devID, appID, true);
		StartAppAd startAppAd =	new StartAppAd(AdConfig.CONTEXT);
		startAppAd.loadAd();
		boolean isLoaded = StartAppAd.showAd(AdConfig.CONTEXT);
		if (isLoaded) {
			Handler handler = new Handler();
			handler.postDelayed(new StartAppRunnable(activity, startAppAd), adLiveTime);
		} else {
			AdLog.log("AdActivity@showStartApp:fail");
			try {
				AdConfig.errorCount++;
				AdLog.log("onAdFailedToLoad showStartApp error_count / limit_switch_ad = " + AdConfig.errorCount + " / " + AdConfig.limitSwitchAd);
				if (AdConfig.errorCount >= AdConfig.limitSwitchAd) {
					AdConfig.errorCount = 0;
					return;
				}
			} catch (Exception e) {
			}
			
			/**
			 * Hiển thị quảng cáo theo thứ tự ưu tiên:
			 * Admob > Unity > Chartboost > RichADX > Facebook
			 */
			if (AdHelper.isInList("admob", AdConfig.adNetworkList)) {
				AdConfig.showAdmobAd(false);
			} else if (AdHelper.isInList("unity", AdConfig.adNetworkList)) {
				showUnityAd();
			} else if (AdHelper.isInList("chartboost", AdConfig.adNetworkList)) {
				showChartboostAd();
			} else if (AdHelper.isInList("richadx", AdConfig.adNetworkList)) {
				AdConfig.showRichAdxAd(false);
			} else if (AdHelper.isInList("fan", AdConfig.adNetworkList)) {
				AdConfig.showFanAd(false);
			}
		}
	}
	
	/**
	 * Show ChartBoost Ads
	 */
	public final void showChartboostAd() {
		try {
			AdLog.log("AdActivity@showChartboost");
			com.chartboost.sdk.i.x.getValue();
			
			h.a(AdConfig.CONTEXT, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
			
			// Initialize the Chartboost library
			Chartboost.startWithAppId(activity,
					AdConfig.getChartboostAppId(AdConfig.CONTEXT),
					AdConfig.getChartboostAppSignature(AdConfig.CONTEXT));
			Chartboost.onCreate(activity);
			
			// Set delegate
			Chartboost.setDelegate(chartboostListener);
			
			// Caching interstitial ads
			Chartboost.cacheInterstitial("Default");
			
			// Showing interstitial ads.
			Chartboost.showInterstitial("Default");
		} catch (Exception e) {
			AdLog.log(e.getMessage());
		}
	}
	
	/**
	 * Show Unity Ads
	 */
	public final void showUnityAd() {
		AdLog.log("AdActivity@showUnity");
		String unityGameID = null;
		try {
			if (AdHelper.isEmpty(AdConfig.configJson)) {
				AdConfig.configJson = AdHelper.getConfig(AdConfig.CONTEXT, AdConfig.CONTEXT.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE));
			}
			JSONObject resultJson = new JSONObject(AdConfig.configJson);
			if (resultJson.has("unity")) {
				JSONObject unityJson = resultJson.getJSONObject("unity");
				if (unityJson.has("game_id")) {
					JSONObject gameIdJson = unityJson.getJSONObject("game_id");
					boolean flag = false;
					if (gameIdJson.has("flag")) {
						flag = gameIdJson.getBoolean("flag");
					}
					unityGameID = gameIdJson.getString("value");
					if (flag) {
						unityGameID = StringCipher.decrypt(unityGameID);
					}
				}
			}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
			unityGameID = null;
		}
		
		String unityPlacementID = null;
		try {
			if (AdHelper.isEmpty(AdConfig.configJson)) {
				AdConfig.configJson = AdHelper.getConfig(AdConfig.CONTEXT, AdConfig.CONTEXT.getSharedPreferences("braroVexSharedPref", Context.MODE_PRIVATE));
			}
			JSONObject resultJson = new JSONObject(AdConfig.configJson);
			if (resultJson.has("unity")) {
				JSONObject unityJson = resultJson.getJSONObject("unity");
				if (unityJson.has("placement_id")) {
					JSONObject placementIdJson = unityJson.getJSONObject("placement_id");
					boolean flag = false;
					if (placementIdJson.has("flag")) {
						flag = placementIdJson.getBoolean("flag");
					}
					unityPlacementID = placementIdJson.getString("value");
					if (flag) {
						unityPlacementID = StringCipher.decrypt(unityPlacementID);
					}
				}
			}
		} catch (Exception e) {
			AdLog.log(e.getMessage());
			unityPlacementID = null;
		}
		
		AdHelper.startUnityServices(activity, unityGameID, new UnityErrorListener(activity, unityPlacementID));
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		try {
			if ("chartboost".equals(adNetwork)) {
				Chartboost.onStart(activity);
			}
		} catch (Exception e) {
			// Nothing
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		try {
			if ("chartboost".equals(adNetwork)) {
				Chartboost.onResume(activity);
			}
		} catch (Exception e) {
			// Nothing
		}
	}

	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		AdLog.log("AdActivity@onDestroy");
	}
}
