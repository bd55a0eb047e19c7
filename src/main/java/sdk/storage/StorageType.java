package sdk.storage;

public enum StorageType {

    EXTERNAL,

    INTERNAL;

}
