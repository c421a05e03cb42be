/*
 * Manages Google Mobile Ads for activities: one interstitial held in a static field and shared
 * across calls, plus banners built fresh on each call. addInterAds must run before
 * addFullScreenAdsClick, which otherwise reports back at once without showing anything. The click
 * path is gated by isCheckAds: when a shown interstitial closes, the gate drops to 0 and a delayed
 * runnable reopens it after Config.getTimeDelay() seconds, so calls in between skip the ad.
 * removeOnLoad cancels both pending posts and reopens the gate. The banner methods either place an
 * AdView in R.id.adsView or hand it to a callback.
 */
package com.valmeren.beatflash.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MobileAdsControl {

    private static final String TAG = "MobileAdsControl";
    private static InterstitialAd mInterstitialAd;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * initialises this class.
     */
    private static Handler handler = new Handler();
    /**
     * 1 lets addFullScreenAdsClick show a loaded interstitial; 0 means the cooldown after a closed
     * interstitial is still running.
     */
    public static int isCheckAds = 1;
    private static Runnable runnable = () -> isCheckAds = 1;

    private static Handler mHandlerProgress = new Handler();
    /**
     * Keeps the last delayed show task so removeOnLoad can cancel it.
     */
    private static Runnable mRunProgress;

    /**
     * Builds the shared interstitial only once, so the activity from the first call is kept until
     * clearInterAds resets the field. The listener set here reloads on close, but
     * addFullScreenAdsClick replaces it before each show.
     */
    public static void addInterAds(Activity activity) {
        if (!Config.isShowInter()) {
            return;
        }
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity);
        }
        String adUnitID = mInterstitialAd.getAdUnitId();
        // The unit ID is set only while empty, so a later change to Config.getInterID() does not
        // reach an existing instance.
        if (adUnitID == null || adUnitID.equals("")) {
            mInterstitialAd.setAdUnitId(Config.getInterID());
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                requestNewAdsInter();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        requestNewAdsInter();
    }


    /**
     * After this, addFullScreenAdsClick calls back immediately and the next addInterAds builds a
     * new instance.
     */
    public static void clearInterAds() {
        mInterstitialAd = null;
    }

    /**
     * Loads only when nothing is loading or ready, so repeated calls neither overlap nor discard a
     * loaded ad; the shared field must already be set.
     */
    private static void requestNewAdsInter() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Calls onLoadSuccess with (0, 0) either at once, or only after the shown interstitial is
     * closed.
     */
    public static void addFullScreenAdsClick(Activity activity, OnLoadSuccess onLoadSuccess) {
        if (!Config.isShowInter()) {
            onLoadSuccess.onLoadSuccess(0, 0);

            return;
        }
        if (mInterstitialAd == null) {
            onLoadSuccess.onLoadSuccess(0, 0);
            return;
        }
        if (isCheckAds == 1) {
            if (mInterstitialAd.isLoaded()) {
                // Replaces the listener from addInterAds, so closing now also starts the cooldown
                // and runs the callback.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewAdsInter();
                        isCheckAds = 0;
                        // getTimeDelay() is in seconds; with 30, the gate reopens 30 × 1000 =
                        // 30000 ms after the close.
                        handler.postDelayed(runnable, Config.getTimeDelay() * 1000);
                        onLoadSuccess.onLoadSuccess(0, 0);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });

                // The ad is held here, as clearInterAds may empty the field before the show runs.
                InterstitialAd interstitialAd = mInterstitialAd;
                // The dialog stays up for a fixed 3000 ms before the ad shows; the callback still
                // waits for the ad to close.
                AdsLoadingDialog adsLoadingDialog = new AdsLoadingDialog(activity);
                adsLoadingDialog.show();
                // The task is stored in mRunProgress so removeOnLoad can cancel a show that has
                // not run yet.
                mHandlerProgress.postDelayed(mRunProgress = () -> {
                    adsLoadingDialog.dismiss();
                    interstitialAd.show();
                }, 3000);

            } else {
                // No ad is ready yet: the caller continues without one, and a load starts for the
                // next call.
                onLoadSuccess.onLoadSuccess(0, 0);
                requestNewAdsInter();
            }
        } else {
            // During the cooldown no ad is shown, but a load may start so one is ready when the
            // gate reopens.
            onLoadSuccess.onLoadSuccess(0, 0);
            requestNewAdsInter();
        }

    }

    /**
     * Needs a layout with adsView, ads_banner and tv_ads_showing, and creates a new AdView each
     * call.
     */
    public static void addBannerAds(Activity activity) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(activity);
        String adUnitID = mAdViewBanner.getAdUnitId();
        if (adUnitID == null || adUnitID.equals("")) {
            // Size and unit ID are set before the view is attached and loaded.
            mAdViewBanner.setAdSize(getAdSize(activity));
            mAdViewBanner.setAdUnitId(Config.getBannerID());
        }
        RelativeLayout adViewContainer = activity.findViewById(R.id.adsView);
        LinearLayout ads_banner = activity.findViewById(R.id.ads_banner);
        TextView tvShowing = activity.findViewById(R.id.tv_ads_showing);
        // Clears any earlier banner so repeated calls do not stack views.
        adViewContainer.removeAllViews();
        // Reserves the adaptive banner height plus 10 px so the layout keeps its space while the
        // ad loads.
        ads_banner.setMinimumHeight(getAdSize(activity).getHeightInPixels(activity) + 10);

        try {
            adViewContainer.addView(mAdViewBanner);
        } catch (Exception e) {
            e.getMessage();
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the same view is put back in an emptied container rather than left
                // out.
                adViewContainer.removeAllViews();
                try {
                    adViewContainer.addView(mAdViewBanner);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewContainer.setVisibility(View.VISIBLE);
                // The placeholder text is hidden only once an ad has actually loaded.
                tvShowing.setVisibility(View.GONE);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Hides the banner and brings back the placeholder, then reloads with the same
                // request.
                adViewContainer.setVisibility(View.GONE);
                tvShowing.setVisibility(View.VISIBLE);
                mAdViewBanner.loadAd(adRequest);
            }
        });
    }

    /**
     * Width in dp is widthPixels / density, truncated; for example 1080 px at density 3.0 gives
     * 360 dp.
     */
    private static AdSize getAdSize(@NonNull Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (adWidthPixels / density));
    }

    /**
     * Works like addBannerAds but uses the fixed MEDIUM_RECTANGLE size and the
     * Config.getBannerIDAccess() unit, with no placeholder text and no reserved height.
     */
    public static void addBigBannerAds(Activity activity) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(activity);
        String adUnitID = mAdViewBanner.getAdUnitId();
        if (adUnitID == null || adUnitID.equals("")) {
            mAdViewBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdViewBanner.setAdUnitId(Config.getBannerIDAccess());
        }
        RelativeLayout adViewContainer = activity.findViewById(R.id.adsView);
        adViewContainer.removeAllViews();
        try {
            adViewContainer.addView(mAdViewBanner);
        } catch (Exception e) {
            e.getMessage();
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewContainer.removeAllViews();
                try {
                    adViewContainer.addView(mAdViewBanner);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adViewContainer.setVisibility(View.GONE);
                mAdViewBanner.loadAd(adRequest);
            }
        });
    }

    /**
     * Does not attach the view itself; the caller gets the AdView through onLoadBanner whether it
     * loads or fails, and only the failure call is wrapped in a try.
     */
    public static void addBannerExitAds(Context context, OnLoadBanner onLoadBanner) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(context);
        String adUnitID = mAdViewBanner.getAdUnitId();
        if (adUnitID == null || adUnitID.equals("")) {
            mAdViewBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdViewBanner.setAdUnitId(Config.getBannerExit());
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequest);
        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    onLoadBanner.onLoadBanner(mAdViewBanner);
                } catch (Exception e) {
                    Log.e(TAG, "onLoadBanner: ", e);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onLoadBanner.onLoadBanner(mAdViewBanner);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads with the same request after the ad is closed.
                mAdViewBanner.loadAd(adRequest);
            }
        });
    }

    /**
     * Reopens the gate at once and cancels both a pending cooldown reset and a pending delayed
     * show.
     */
    public static void removeOnLoad() {
        isCheckAds = 1;
        handler.removeCallbacks(runnable);
        mHandlerProgress.removeCallbacks(mRunProgress);
    }


}
