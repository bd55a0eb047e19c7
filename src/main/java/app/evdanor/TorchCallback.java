package app.evdanor;

import android.hardware.camera2.CameraManager;

import com.talsalix.compass.MainActivity;

public class TorchCallback extends CameraManager.TorchCallback {
    public final MainActivity activity;

    public TorchCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        // While sosMode is set, torch changes leave torchOn and the button untouched.
        if (FlashNotification.sosMode) {
            return;
        }
        FlashNotification.torchOn = enabled;
        MainActivity.refreshFlashlightButton(activity);
    }
}
