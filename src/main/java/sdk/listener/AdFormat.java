package sdk.listener;

public enum AdFormat {
}
