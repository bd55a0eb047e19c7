package sdk.core;

public class SdkSettings {

    public static boolean enabled;

    public enum InitError {
        INVALID_ARGUMENT,
        INIT_SANITY_CHECK_FAIL
    }
}
