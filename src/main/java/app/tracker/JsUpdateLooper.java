package app.tracker;

import android.content.Context;
import android.util.Log;

import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A single shared instance. The one-thread scheduler runs its tasks one at a time.
 */
public final class JsUpdateLooper {
   public static final JsUpdateLooper instance = new JsUpdateLooper();
   public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
   /**
    * Keys are held weakly, so an entry disappears once nothing else references the key.
    */
   public final WeakHashMap setupBridges = new WeakHashMap<>();
   public ScheduledFuture<?> setupFuture;
   public final WeakHashMap activeTrackers = new WeakHashMap<>();
   public ScheduledFuture<?> pollFuture;

   public static WeakHashMap getSetupBridges(JsUpdateLooper looper) {
      return looper.setupBridges;
   }

   public static ScheduledFuture getSetupFuture(JsUpdateLooper looper) {
      return looper.setupFuture;
   }

   public static WeakHashMap getActiveTrackers(JsUpdateLooper looper) {
      return looper.activeTrackers;
   }

   public static ScheduledFuture getPollFuture(JsUpdateLooper looper) {
      return looper.pollFuture;
   }

   /**
    * Removing a bridge that is not present changes nothing.
    */
   public final void removeBridge(JavaScriptBridge javaScriptBridge) {
      Logger.log(Log.DEBUG, "JSUpdateLooper", this, "removeSetupNeededBridge" + javaScriptBridge.hashCode());
      this.setupBridges.remove(javaScriptBridge);
   }

   /**
    * Starts the view-info poll unless one runs.
    */
   public final void startPoll(Context context) {
      if (pollFuture == null || pollFuture.isDone()) {
         pollFuture = executor.scheduleWithFixedDelay(new JsUpdateRunnable(this, context), 0, 200, TimeUnit.MILLISECONDS);
      }
   }

}
