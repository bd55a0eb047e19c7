package lib.ads.core.util;


import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarovex.ads.activities.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad SDK's config and interstitial switcher. The config is what the ad server would have
 * delivered; no server is contacted: it is the JSON string under "config" in the
 * SharedPreferences "braroVexSharedPref". Fields: "key", "time_ad_live" (ms), "limit_switch_ad",
 * "ad_networks" (the networks in use, not a priority order: a failed StartApp ad falls back in
 * AdActivity.showStartAppAd's fixed order admob, unity, chartboost, richadx, fan),
 * "next_network", and per network: "admob" and "richadx": {"interstitial_id"}, "fan":
 * {"placement_id"}, "chartboost": {"app_id", "app_signature"}, "unity": {"game_id",
 * "placement_id"}, "startapp": {"dev_id", "app_id"}; each id is {"flag": bool, "value": string}.
 */
public final class AdConfig {

    private static final String PREFS = "braroVexSharedPref";

    public static Context CONTEXT;
    public static String configJson;
    public static List<String> adNetworkList;
    public static int errorCount;
    public static int limitSwitchAd;
    public static String nextNetwork;
    public static InterstitialAd admobInterstitialAd;
    public static InterstitialAd richAdxInterstitialAd;
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;

    public static void init(Context context) {
        CONTEXT = context.getApplicationContext();
        configJson = AdHelper.getConfig(CONTEXT, CONTEXT.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        limitSwitchAd = (int) AdHelper.getLong(configJson, "limit_switch_ad");
        nextNetwork = AdHelper.getString(configJson, "next_network");
        adNetworkList = new ArrayList<>();
        try {
            JSONArray networks = new JSONObject(configJson).getJSONArray("ad_networks");
            for (int i = 0; i < networks.length(); i++) {
                adNetworkList.add(networks.getString(i));
            }
        } catch (JSONException e) {
            // no network list
        }
    }

    public static boolean areEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return AdHelper.isEmpty(text);
    }

    public static void showAdmobAd(boolean flag) {
        loadGmsAd(readId(CONTEXT, "admob", "interstitial_id"), false);
    }

    public static void showRichAdxAd(boolean flag) {
        loadGmsAd(readId(CONTEXT, "richadx", "interstitial_id"), true);
    }

    public static void showFanAd(boolean flag) {
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(CONTEXT, readId(CONTEXT, "fan", "placement_id"));
        ad.setAdListener(new FanInterstitialListener(ad));
        ad.loadAd();
    }

    private static void loadGmsAd(String adUnitId, boolean richAdx) {
        InterstitialAd ad = new InterstitialAd(CONTEXT);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new GmsInterstitialListener(ad, richAdx));
        ad.loadAd(new AdRequest.Builder().build());
    }

    /** Starts AdActivity, which shows the ready interstitial. */
    static void startAdActivity() {
        CONTEXT.startActivity(new Intent(CONTEXT, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getChartboostAppId(Context context) {
        return readId(context, "chartboost", "app_id");
    }

    public static String getChartboostAppSignature(Context context) {
        return readId(context, "chartboost", "app_signature");
    }

    /** A network's id from the config, decrypted when flagged; null on any failure. */
    private static String readId(Context context, String network, String name) {
        try {
            if (AdHelper.isEmpty(configJson)) {
                configJson = AdHelper.getConfig(context, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
            }
            JSONObject id = new JSONObject(configJson).getJSONObject(network).getJSONObject(name);
            String value = id.getString("value");
            return id.optBoolean("flag") ? StringCipher.decrypt(value) : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static void pingUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
