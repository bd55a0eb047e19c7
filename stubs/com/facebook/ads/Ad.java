// Stand-in for the Facebook Audience Network SDK (not available here): an ad.
package com.facebook.ads;

public interface Ad {
}
