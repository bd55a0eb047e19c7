// Stand-in for an AdMob SDK internal (not available here): logs an error.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzbad {

    public static void zzc(String msg, Throwable e) {
        Log.e("Ads", msg, e);
    }
}
