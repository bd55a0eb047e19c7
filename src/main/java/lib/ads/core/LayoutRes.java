package lib.ads.core;

import com.talsalix.compass.R;

public final class LayoutRes {
    public static final int activity_ad_empty = R.layout.activity_ad_empty;
    public static final int notification_popads = R.layout.notification_popads;
}
