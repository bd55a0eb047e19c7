package sdk.listener;

public final class SdkRuntime {

    public static final class SdkContext {
    }
}
