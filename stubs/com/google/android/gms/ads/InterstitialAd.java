package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: ads are not served
 * in this build, so no ad is ever filled. loadAd ends in onAdFailedToLoad(NO_FILL), posted to the
 * main looper like a real asynchronous load, for whichever listener is set when the post runs.
 * isLoading is true only while that post is pending, isLoaded is always false, and show does
 * nothing.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Ignored while a load is already pending. Loading is over before the listener hears of the
     * failure, so the listener may load again.
     */
    public void loadAd(AdRequest adRequest) {
        if (loading) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.NO_FILL);
            }
        });
    }

    /**
     * Shows nothing, since no ad is ever loaded.
     */
    public void show() {
    }
}
