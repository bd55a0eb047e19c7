/*
 * Keeps the notification's torch and SOS icons in step with the camera torch and reposts it. Each
 * change is stored in FlashNotification's shared fields, icons are picked by sosMode, and
 * buildNotification reposts with the stored context. It needs createNotificationBar to have set
 * notificationViews and appContext first, or the exception is swallowed.
 */
package app.evdanor;

import android.hardware.camera2.CameraManager;

import com.talsalix.compass.R;

public final class TorchStateListener extends CameraManager.TorchCallback {
    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        try {
            FlashNotification.torchOn = enabled;
            if (!FlashNotification.sosMode) {
                if (FlashNotification.torchOn) {
                    FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_on);
                } else {
                    FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);
                }
                FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashSOS, R.drawable.ic_sos_bar);
            } else {
                FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);
            }
            // While SOS mode runs, the torch button is shown as off
            if (FlashNotification.sosMode) {
                // In SOS mode torch changes come from flashing, so torchOn is forced false and the
                // on/off button stays off.
                FlashNotification.torchOn = false;
                FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashOnOff, R.drawable.ic_flashlight_off);
                FlashNotification.notificationViews.setImageViewResource(R.id.imageViewFlashSOS, R.drawable.ic_sos_bar);
            }
            // RemoteViews edits only show once the notification is posted again under the same id.
            FlashNotification.buildNotification(FlashNotification.appContext);
        } catch (Exception e) {
        }
    }
}
