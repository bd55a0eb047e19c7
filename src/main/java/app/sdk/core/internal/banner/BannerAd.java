package app.sdk.core.internal.banner;

import android.webkit.WebView;

public class BannerAd {

    public WebView adView;
}
