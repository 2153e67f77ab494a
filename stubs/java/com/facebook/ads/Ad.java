// Stand-in for Facebook Audience Network's Ad, written for this project: what every ad
// object offers.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    void destroy();
}
