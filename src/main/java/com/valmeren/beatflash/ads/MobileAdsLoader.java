/*
 * Fetches remote settings through Flurry Config and copies them into Config, which the ad code
 * then reads. getIDAds registers a listener and starts a fetch; on success the fetched values are
 * activated, and onActivateComplete reads each key, with a default, and passes it to a Config
 * setter. Config is written only in onActivateComplete; fetch errors and unchanged results just
 * log a Flurry event. unregisterFlurry uses the listener stored by getIDAds, so it belongs after
 * that call.
 */
package com.valmeren.beatflash.ads;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

public class MobileAdsLoader {
    private static final String TAG = "MobileAdsLoader";
    private static FlurryConfig flurryConfig;
    /**
     * Shared between getIDAds and unregisterFlurry; each getIDAds call overwrites it, so only the
     * newest listener can be removed.
     */
    private static FlurryConfigListener flurryConfigListener;

    public static void unregisterFlurry() {
        flurryConfig.unregisterListener(flurryConfigListener);
    }

    public static void getIDAds() {
        flurryConfig = FlurryConfig.getInstance();
        flurryConfigListener = new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                FlurryAgent.logEvent("Config Fetched");
                // Activates the fetched values so the getters in onActivateComplete return them
                // rather than the older ones.
                flurryConfig.activateConfig();
            }

            @Override
            public void onFetchNoChange() {
                FlurryAgent.logEvent("Config no change");
            }

            @Override
            public void onFetchError(boolean b) {
                FlurryAgent.logEvent("Config error");
            }

            @Override
            public void onActivateComplete(boolean b) {
                String adsPlatform = flurryConfig.getString("ads_platform", "admob");
                int showBanner = flurryConfig.getInt("show_banner", 1);
                int showInter = flurryConfig.getInt("show_inter", 1);
                int showNative = flurryConfig.getInt("show_native", 1);
                int showReward = flurryConfig.getInt("show_reward", 1);
                // Read as seconds, since MobileAdsControl multiplies it by 1000; the default of 1
                // gives a 1000 ms cooldown.
                int intervalTime = flurryConfig.getInt("inter_delay", 1);
                // Defaults to 0, while the other show flags default to 1.
                int exitShow = flurryConfig.getInt("exit_show", 0);


                Log.e(TAG, "setShowBanner: " + showBanner);

                Config.showBannerExit(exitShow);
                Config.setShowBanner(showBanner);
                Config.setShowInter(showInter);
                Config.setShowNative(showNative);
                Config.setShowReward(showReward);
                Config.setTimeDelay(intervalTime);

                // These defaults apply only when the key is missing from the fetched config.
                String bannerID = flurryConfig.getString("banner_id", "YOUR_BANNER_AD_UNIT_ID");
                String bannerBigID = flurryConfig.getString("exit_banner_id", "");

                String interID = flurryConfig.getString("inter_id", "YOUR_INTERSTITIAL_AD_UNIT_ID");
                String nativeID = flurryConfig.getString("native_id", "YOUR_NATIVE_AD_UNIT_ID");
                // The s_ keys feed the "Access" settings; this unit ID is the one addBigBannerAds
                // uses.
                String accessBanner = flurryConfig.getString("s_banner_id", "");

                Config.setBannerIDAccess(accessBanner);
                Config.setBannerID(bannerID);
                Config.setBannerExit(bannerBigID);
                Config.setInterID(interID);
                Config.setNativeID(nativeID);

                int sShowBanner = flurryConfig.getInt("s_show_banner", 1);
                int sShowInter = flurryConfig.getInt("s_show_inter", 1);
                Log.e(TAG, "s_show_banner: " + sShowBanner);
                Config.setShowInterAccess(sShowInter);
                Config.setShowBannerAccess(sShowBanner);

                //Update config
                String updateIcon = flurryConfig.getString("update_icon", "");
                String updateLink = flurryConfig.getString("update_link", "");
                String updateMessage = flurryConfig.getString("update_message", "");
                String updateActionTitle = flurryConfig.getString("update_action_title", "");
                String updateMode = flurryConfig.getString("update_mode", "0");
                String updateTitle = flurryConfig.getString("update_title", "");
                String updateIsAd = flurryConfig.getString("update_is_ad", "");
                String targetId = flurryConfig.getString("target_id", "");
                String adsFrequency = flurryConfig.getString("ads_frequency", "");
                int appVersion = flurryConfig.getInt("app_version_code", 0);
                // app_version_code defaults to 0 and ads_limit to 10 when absent.
                int adsLimit = flurryConfig.getInt("ads_limit", 10);

                Config.setUpdateIcon(updateIcon);
                Config.setUpdateLink(updateLink);
                Config.setUpdateMessage(updateMessage);
                Config.setUpdateActionTitle(updateActionTitle);
                Config.setUpdateMode(updateMode);
                Config.setUpdateTitle(updateTitle);
                Config.setUpdateIsAd(updateIsAd);
                Config.setTargetId(targetId);
                Config.setAdsFrequency(adsFrequency);
                Config.setAppVersion(appVersion);
                Config.setAdsLimit(adsLimit);
            }
        };

        // The listener is registered before fetchConfig so that callbacks from this fetch reach
        // it.
        flurryConfig.registerListener(flurryConfigListener);
        flurryConfig.fetchConfig();

    }
}
