// Stand-in for the Chartboost SDK (not available here): load errors.
package com.chartboost.sdk.Model;

public class CBError {

    /**
     * Only two error kinds, where the real SDK has many more.
     */
    public enum CBImpressionError {
        INVALID_APP_ID, NO_AD_FOUND
    }
}
