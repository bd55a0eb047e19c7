package app.sdk.core.services;

import sdk.core.SdkSettings;

public interface ServicesListener {
    void onServicesError(SdkSettings.InitError error, String message);
}
