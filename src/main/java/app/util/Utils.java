package app.util;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbad;
import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzdto;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

import java.util.concurrent.Executor;

import org.xmlpull.v1.XmlPullParser;

public class Utils {
    /**
     * Computes (x - x2) * y + y2. For example, interpolate(5, 1, 2, 3) = 4 * 2 + 3 = 11.
     */
    public static float interpolate(float x, float x2, float y, float y2) {
        return ((x - x2) * y) + y2;
    }

    /**
     * String.valueOf turns null into "null", so lengthOf(null, 2) returns 6.
     */
    public static int lengthOf(Object str, int x) {
        return String.valueOf(str).length() + x;
    }

    public static zzbuz newCallbackFuture(Object o, Executor executor, String str) {
        zzbuz future = new zzbuz<>(o, executor);
        zzdto.zza(future, str);
        return future;
    }

    /**
     * Logs the message and cause, but the returned exception carries neither.
     */
    public static RemoteException remoteError(String msg, Throwable e) {
        zzbad.zzc(msg, e);
        return new RemoteException();
    }

    /**
     * The parcel is recycled here, so callers must not use it afterwards.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return asInterface;
    }

    /**
     * length only sets the builder's starting capacity. It never truncates, and a value that is
     * too small just lets the builder grow. The same holds for the other builders here.
     */
    public static String buildString(int length, String str, String str2, String str3, String str4) {
        return new StringBuilder(length).append(str).append(str2).append(str3).append(str4).toString();
    }

    public static String buildString(int x, String str, String str2, String str3) {
        return new StringBuilder(x).append(str).append(str2).append(str3).toString();
    }

    public static String buildString(int x, String str, int y) {
        return new StringBuilder(x).append(str).append(y).toString();
    }

    public static String buildString(int x, String str, int y, String str2, int z) {
        return new StringBuilder(x).append(str).append(y).append(str2).append(z).toString();
    }

    public static String buildString(int x, String str, String str2) {
        return new StringBuilder(x).append(str).append(str2).toString();
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(android.support.v7.widget.RecyclerViewLabels.exceptionLabel(recyclerView));
        return stringBuilder.toString();
    }

    /**
     * A null obj is appended as "null".
     */
    public static String concatObject(String str, Object obj) {
        return str + obj;
    }

    public static String concatObjectSuffix(String prefix, Object obj, String suffix) {
        return prefix + obj + suffix;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    /**
     * Appends into the caller's builder, which keeps the added text after the call.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newStringBuilder(int length, String s1, String s2, String s3, String s4) {
        return new StringBuilder(length).append(s1).append(s2).append(s3).append(s4);
    }

    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newStringBuilderPair(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    /**
     * The tag comes last, after the prefix and message.
     */
    public static void logVerbose(String prefix, Object msg, String tag) {
        Log.v(tag, prefix + msg);
    }

    /**
     * Same steps as sendParcelable, but it writes an interface instead of a Parcelable.
     */
    public static void sendInterface(zzfm proxy, IInterface iface, int code) throws RemoteException {
        Parcel parcel = proxy.obtainAndWriteInterfaceToken();
        zzfo.zza(parcel, iface);
        proxy.zza(code, parcel);
    }

    public static void sendParcelable(zzfm proxy, Parcelable parcelable, int code) throws RemoteException {
        Parcel parcel = proxy.obtainAndWriteInterfaceToken();
        zzfo.zza(parcel, parcelable);
        proxy.zza(code, parcel);
    }
}
