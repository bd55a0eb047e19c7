// Stand-in for an AdMob SDK internal (not available here): a future already holding its value, with its executor and label.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class zzbuz<T> {
    public final T value;
    public final Executor executor;
    public String label;

    public zzbuz(T value, Executor executor) {
        this.value = value;
        this.executor = executor;
    }

    public T get() {
        return value;
    }
}
