// Stand-in for a Chartboost SDK internal (not available here): a value holder.
package com.chartboost.sdk;

public enum i {
    x;

    public String getValue() {
        return name();
    }
}
