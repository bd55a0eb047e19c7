package sdk.listener;

public enum AdFormat {
    BANNER,
    INTERSTITIAL
}
