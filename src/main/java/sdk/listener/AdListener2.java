package sdk.listener;

public interface AdListener2 {

    Class[] getRequiredClasses();

    boolean canLoad(AdFormat adFormat);

    boolean canShow(AdFormat adFormat);

    boolean canCache(AdFormat adFormat);

    boolean canLoadFor(AdFormat adFormat, String campaignName, String str);

}
