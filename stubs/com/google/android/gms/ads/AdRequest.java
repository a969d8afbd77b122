package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad request (the ad SDK is not served by any registry here). It
 * carries nothing: there is no ad network to send it to.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
