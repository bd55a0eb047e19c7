// Stand-in for an AdMob SDK internal (not available here): labels a future.
package com.google.android.gms.internal.ads;

public class zzdto {

    public static void zza(zzbuz future, String label) {
        future.label = label;
    }
}
