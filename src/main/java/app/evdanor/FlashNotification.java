/*
 * Builds and posts a low-priority notification with a custom layout that has three tap targets:
 * two broadcasts and one activity launch. State lives in static fields shared with
 * TorchStateListener. createNotificationBar stores the context and the RemoteViews that the
 * listener later edits, so it must run first. It then creates the channel on API 26+, wires the
 * click intents, registers the torch callback on API 23+, picks the torch icon from torchOn and
 * posts through buildNotification.
 */
package app.evdanor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talsalix.compass.MainActivity;
import com.talsalix.compass.R;
import com.talsalix.compass.services.FlashOnOfReceiver;
import com.talsalix.compass.services.FlashSOSReceiver;

public class FlashNotification {
    public static boolean blinkLit;
    public static boolean torchOn;
    public static boolean sosMode;
    public static Context appContext;

    public static RemoteViews notificationViews;

    public static String channelId = "Notification_ChannelID";
    public static String channelName = "Notification_ChannelName";

    /**
     * A long toast is shown only when msg is non-null and not blank after trimming, so "  " shows
     * nothing.
     */
    public static void showToast(Context context, String msg) {
        if (!(msg == null || "".equalsIgnoreCase(msg.trim()))) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This single shared instance is the one registered with CameraManager, so every torch change
     * goes through the same listener and edits the same static views.
     */
    public static CameraManager.TorchCallback torchCallback = new TorchStateListener();

    /**
     * Posts the current notificationViews and returns the built Notification; any exception, such
     * as views not yet created, returns null instead of throwing.
     */
    public static Notification buildNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // channelId must match the channel created in createNotificationBar, or on API 26+ the
            // notification has no channel to post to.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
            builder.setSmallIcon(R.drawable.ic_flashlight_notification);
            builder.setContentTitle("");
            builder.setContentText("");
            builder.setAutoCancel(false);
            builder.setContent(notificationViews);
            builder.setDefaults(0);
            builder.setSound(null);
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setOngoing(false);
            Notification notification = builder.build();
            // The fixed id 101 makes each call replace the earlier notification rather than add
            // another, which is how icon updates appear.
            notificationManager.notify(101, notification);
            return notification;
        } catch (Exception e) {
            return null;
        }
    }

    public static Notification createNotificationBar(Context context) {
        // Kept so TorchStateListener can repost the notification later without a context of its
        // own.
        appContext = context;
        try {
            Intent intent;
            PendingIntent pendingIntent;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id does not duplicate it, so calling this
                // method again is harmless.
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
            notificationViews = new RemoteViews(context.getPackageName(), R.layout.notification_bar);
            intent = new Intent(context, FlashOnOfReceiver.class);
            // Both broadcasts use request code 0, but their intents target different receiver
            // classes, so they stay distinct PendingIntents.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            notificationViews.setOnClickPendingIntent(R.id.imageViewFlashOnOff, pendingIntent);
            intent = new Intent(context, FlashSOSReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            notificationViews.setOnClickPendingIntent(R.id.imageViewFlashSOS, pendingIntent);
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("compass", "compass");
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            notificationViews.setOnClickPendingIntent(R.id.imageViewCompass, pendingIntent);
            try {
                // Torch callbacks exist only from API 23; a failed registration is ignored so the
                // notification still posts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).registerTorchCallback(torchCallback, null);
                }
            } catch (Exception e) {
            }
            // Uses the last known torch state; the callback corrects the icon on the next change.
            if (torchOn) {
                notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_on);
            } else {
                notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);
            }
            return buildNotification(context);
        } catch (Exception e2) {
            return null;
        }
    }
}
