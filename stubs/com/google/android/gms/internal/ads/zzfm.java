// Stand-in for an AdMob SDK internal (not available here): a binder proxy that sends parcels to its remote binder.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class zzfm {
    private final IBinder remote;
    private final String descriptor;

    public zzfm(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public void zza(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, 0);
        } finally {
            data.recycle();
        }
    }
}
