/* Stand-in for the Audience Network SDK, which no registry here serves: what listeners are handed. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();
}
