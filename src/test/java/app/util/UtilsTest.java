/*
 * Exercises the static helpers of Utils under Robolectric: string building and concatenation, an
 * arithmetic helper, parser position text, RecyclerView exception labels, logging, and binder and
 * parcel helpers. Each check calls a helper directly and compares its return value, the entries
 * captured by ShadowLog, or what a local Binder receives in a transaction. Log checks read the
 * newest entry for a tag, so each one must come right after the call that logged it.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;

import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzfm;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Returns the newest entry logged under tag; if nothing was logged for it, size - 1 is -1 and
     * get throws.
     */
    private static ShadowLog.LogItem lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1);
    }

    @Test
    public void stringAndNumberHelpers() throws Exception {
        // A delta of 0 means the float result must match exactly, with no tolerance for rounding
        // drift.
        assertEquals(11f, Utils.interpolate(5, 1, 2, 3), 0f);
        assertEquals(6, Utils.lengthOf(null, 2));
        // The leading int does not show in the output for either 0 or 1, as this assertion and the
        // next one require.
        assertEquals("abcd", Utils.buildString(1, "a", "b", "c", "d"));
        assertEquals("abc", Utils.buildString(0, "a", "b", "c"));
        assertEquals("a7", Utils.buildString(0, "a", 7));
        assertEquals("a1b2", Utils.buildString(0, "a", 1, "b", 2));
        assertEquals("ab", Utils.buildString(0, "a", "b"));
        assertEquals("abcd", Utils.newStringBuilder(0, "a", "b", "c", "d").toString());
        assertEquals("a", Utils.newStringBuilder("a").toString());
        assertEquals("ab", Utils.newStringBuilderPair("a", "b").toString());
        // A null object is rendered as "null", as Java string concatenation does.
        assertEquals("anull", Utils.concatObject("a", null));
        assertEquals("a1b", Utils.concatObjectSuffix("a", 1, "b"));
        assertEquals("ab", Utils.concat("a", "b"));

        // The parser is advanced onto the start tag so that it reports a real position; the helper
        // must append to the given builder and also return the builder's whole text, which is why
        // sb is checked too.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        StringBuilder sb = new StringBuilder(">");
        String pos = Utils.appendParserPosition(parser, sb, "!");
        assertEquals(">" + parser.getPositionDescription() + "!", pos);
        assertEquals(pos, sb.toString());

        Application app = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(app);
        // A fresh RecyclerView has no adapter and no layout manager, so both print as null; the
        // label adds a space after the builder's existing text.
        assertEquals("e " + rv + ", adapter:null, layout:null, context:" + app,
                Utils.appendExceptionLabel(rv, new StringBuilder("e")));

        // The first two arguments are joined into the message and logged at VERBOSE, with the
        // third argument as the tag.
        Utils.logVerbose("p", 1, "T");
        assertEquals(Log.VERBOSE, lastLog("T").type);
        assertEquals("p1", lastLog("T").msg);
    }

    @Test
    public void binderHelpers() throws Exception {
        Exception cause = new Exception("c");
        // Besides returning a non-null value, remoteError must log the message and attach the
        // cause under the "Ads" tag.
        assertNotNull(Utils.remoteError("m", cause));
        assertEquals("m", lastLog("Ads").msg);
        assertSame(cause, lastLog("Ads").throwable);

        List<Object> got = new ArrayList<>();
        // The local Binder plays the remote side. It checks the interface token "d" and records
        // the code and what was written: a strong binder for code 1, otherwise three ints.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel d, Parcel r, int flags) {
                d.enforceInterface("d");
                got.add(code);
                got.add(code == 1 ? d.readStrongBinder() : d.readInt() + ":" + d.readInt() + "," + d.readInt());
                return true;
            }
        };
        // The parcel is rewound after writing so that readWrapper reads back the same binder; the
        // wrapper must hand back that exact object.
        Parcel p = Parcel.obtain();
        p.writeStrongBinder(remote);
        p.setDataPosition(0);
        assertSame(remote, Utils.readWrapper(p).asBinder());

        IBinder other = new Binder();
        IInterface iface = () -> other;
        zzfm proxy = new zzfm(remote, "d");
        Utils.sendInterface(proxy, iface, 1);
        Utils.sendParcelable(proxy, new Point(4, 5), 2);
        // Code 1 carried the interface's binder. Code 2 carried a leading 1 followed by the
        // Point's x and y, 4 and 5.
        assertEquals(List.of(1, other, 2, "1:4,5"), got);

        // A direct executor runs work on the calling thread, so get returns at once; the future
        // must also keep the executor and label it was given.
        Executor executor = Runnable::run;
        zzbuz<?> future = Utils.newCallbackFuture("v", executor, "l");
        assertEquals("v", future.get());
        assertSame(executor, future.executor);
        assertEquals("l", future.label);
    }
}
