// Stand-in for a Chartboost SDK internal (not available here): records the data use consent.
package com.chartboost.sdk;

import android.content.Context;

public class h {
    public static Chartboost.CBPIDataUseConsent consent;

    public static void a(Context context, Chartboost.CBPIDataUseConsent c) {
        consent = c;
    }
}
