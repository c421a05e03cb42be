package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: an empty request, since
 * ads are not served in this build. Every load made with it fails with NO_FILL.
 */
public class AdRequest {
    /**
     * Error code the stand-in loads report to AdListener.onAdFailedToLoad: no ad to show.
     */
    static final int NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
