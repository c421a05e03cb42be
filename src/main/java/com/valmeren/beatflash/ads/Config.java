/*
 * Keeps ad and update settings in the app's default SharedPreferences, each as a key constant with
 * a static setter and getter. Every accessor gets the preferences through App.getApp(). Setters
 * use apply(), which changes the in-memory values at once and writes to disk in the background, so
 * a getter called right after its setter already sees the new value. Getters return a fixed
 * default when a key was never stored, and the isShow methods turn the int flags into booleans.
 */
package com.valmeren.beatflash.ads;

import androidx.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public enum Config {
    CONFIG_ID;
    /**
     * Key for the stored version code; getInstanceVersion reads it and returns 4 when nothing is
     * stored.
     */
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String TARGET_ID = "target_id";
    public static final String ADS_BANNER_EXIT = "";
    public static final String ADS_FREQUENCY = "ads_frequency";
    public static final String ADS_LIMIT = "ads_limit";
    public static final String UPDATE_TITLE = "update_title";
    public static final String UPDATE_MESSAGE = "update_message";
    public static final String UPDATE_ICON = "update_icon";
    public static final String UPDATE_LINK = "update_link";
    public static final String UPDATE_ACTION_TITLE = "update_action_title";
    public static final String UPDATE_MODE = "update_mode";
    public static final String UPDATE_IS_AD = "update_is_ad";
    /**
     * Fallback that getInterID returns when no interstitial ID has been stored.
     */
    public static final String ADS_INTER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String ADS_INTER_TEST = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Fallback for getBannerID; the Access banner getter falls back to ADS_BANNER_ACCESS instead.
     */
    public static final String ADS_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADS_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_BANNER_ACCESS = "";
    /**
     * Fallback for both getNativeID and getNativeIDAccess.
     */
    public static final String NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
    public static final String NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110";
    /**
     * Keys for the stored ad unit IDs; each key with the s_ prefix holds the Access variant read
     * by the matching Access getter.
     */
    public static final String KEY_PLATFORM = "ads_platform";
    public static final String KEY_BANNER = "banner_id";
    public static final String KEY_ACCESS_BANNER = "s_banner_id";
    public static final String KEY_INTER = "inter_id";
    public static final String KEY_ACCESS_INTER = "s_inter_id";
    public static final String KEY_NATIVE = "native_id";
    public static final String KEY_ACCESS_NATIVE = "s_native_id";
    public static final String KEY_REWARD = "reward_id";
    public static final String KEY_ACCESS_REWARD = "s_reward_id";
    public static final String KEY_BANNER_EXIT = "exit_banner_id";
    /**
     * Fallback for getTimeDelay when inter_delay has never been stored; because the field is
     * mutable, changing it alters that fallback but not a delay already saved.
     */
    public static int Time = 30;

    /**
     * KEY_INTER_DELAY is declared below; a method body may refer to a static constant declared
     * later in the type.
     */
    public static void setTimeDelay(int delay) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_INTER_DELAY, delay).apply();
    }

    /**
     * With nothing stored and Time left at 30 this returns 30; after setTimeDelay(15) it returns
     * 15.
     */
    public static int getTimeDelay() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_INTER_DELAY, Time);
    }

    public static final String KEY_INTER_DELAY = "inter_delay";
    public static final String KEY_INTER_START = "inter_start";

    public static void setPlatform(String platform) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_PLATFORM, platform).apply();
    }

    /**
     * Returns a fixed platform name until setPlatform stores another value.
     */
    public static String getPlatform() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_PLATFORM, "admob");
    }

    public static void setBannerID(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_BANNER, id).apply();
    }

    public static String getBannerID() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_BANNER, ADS_BANNER);
    }

    public static void setBannerIDAccess(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_ACCESS_BANNER, id).apply();
    }

    public static String getBannerIDAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_ACCESS_BANNER, ADS_BANNER_ACCESS);
    }

    public static void setBannerExit(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_BANNER_EXIT, id).apply();
    }

    public static String getBannerExit() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_BANNER_EXIT, ADS_BANNER_EXIT);
    }

    /**
     * Each ID setter writes only its own key, so the plain and Access IDs are separate values that
     * change independently.
     */
    public static void setInterID(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_INTER, id).apply();
    }

    public static String getInterID() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_INTER, ADS_INTER);
    }

    public static void setInterIDAccess(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_ACCESS_INTER, id).apply();
    }

    /**
     * Shares ADS_INTER as its fallback with getInterID, so both getters return the same ID until
     * one of the two keys is set.
     */
    public static String getInterIDAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_ACCESS_INTER, ADS_INTER);
    }


    public static void setNativeID(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_NATIVE, id).apply();
    }

    public static String getNativeID() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_NATIVE, NATIVE);
    }

    public static void setNativeIDAccess(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_ACCESS_NATIVE, id).apply();
    }

    /**
     * As with the interstitial pair, both native getters fall back to NATIVE.
     */
    public static String getNativeIDAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_ACCESS_NATIVE, NATIVE);
    }

    public static void setRewardID(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_REWARD, id).apply();
    }

    /**
     * Unlike the other ID getters, the reward getters have no unit-ID constant as their fallback.
     */
    public static String getRewardID() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_REWARD, "");
    }

    public static void setRewardIDAccess(String id) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(KEY_ACCESS_REWARD, id).apply();
    }

    public static String getRewardIDAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(KEY_ACCESS_REWARD, "");
    }

    /**
     * Keys for the on/off flags, which are stored as ints; the s_-prefixed keys back the Access
     * variants and exit_show backs the exit banner flag.
     */
    public static final String KEY_ACCESS_PLATFORM = "s_ads_platform";
    public static final String KEY_ACCESS_SHOW_BANNER = "s_show_banner";
    public static final String KEY_ACCESS_SHOW_INTER = "s_show_inter";
    public static final String KEY_ACCESS_SHOW_NATIVE = "s_show_native";
    public static final String KEY_ACCESS_SHOW_REWARD = "s_show_reward";
    public static final String KEY_SHOW_BANNER = "show_banner";
    public static final String KEY_SHOW_BANNER_EXIT = "exit_show";
    public static final String KEY_SHOW_INTER = "show_inter";
    public static final String KEY_SHOW_NATIVE = "show_native";
    public static final String KEY_SHOW_REWARD = "show_reward";

    /**
     * Stores the flag as an int with no range check.
     */
    public static void setShowBanner(int showBanner) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_SHOW_BANNER, showBanner).apply();
    }

    public static int getShowBanner() {
        // Defaults to 1, so banners count as on before any value is stored.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_SHOW_BANNER, 1);
    }

    /**
     * True only when the stored value is exactly 1; a stored 0, 2 or -1 all make this false.
     */
    public static boolean isShowBanner() {
        return getShowBanner() == 1;
    }

    public static void setShowBannerAccess(int showBanner) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_ACCESS_SHOW_BANNER, showBanner).apply();
    }

    public static int getShowBannerAccess() {
        // Defaults to 0, so the Access banner counts as off until 1 is stored, the opposite of
        // getShowBanner.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_ACCESS_SHOW_BANNER, 0);
    }

    public static boolean isShowBannerAccess() {
        return getShowBannerAccess() == 1;
    }

    /**
     * This is the setter for the exit banner flag, even though its name lacks the set prefix the
     * other setters use.
     */
    public static void showBannerExit(int showBannerExit) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_SHOW_BANNER_EXIT, showBannerExit).apply();
    }

    public static int getShowBannerExit() {
        // Defaults to 0, so isShowBannerExit stays false until 1 is stored.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_SHOW_BANNER_EXIT, 0);
    }

    public static boolean isShowBannerExit() {
        return getShowBannerExit() == 1;
    }

    public static void setShowInter(int showInter) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_SHOW_INTER, showInter).apply();
    }

    public static int getShowInter() {
        // Defaults to 1, so isShowInter is true while nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_SHOW_INTER, 1);
    }

    public static boolean isShowInter() {
        return getShowInter() == 1;
    }

    public static void setShowInterAccess(int showInter) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_ACCESS_SHOW_INTER, showInter).apply();
    }

    public static int getShowInterAccess() {
        // Defaults to 1, unlike the Access banner flag, which defaults to 0.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_ACCESS_SHOW_INTER, 1);
    }

    public static void setShowNative(int showNative) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_SHOW_NATIVE, showNative).apply();
    }

    public static int getShowNative() {
        // Defaults to 1, so native ads count as on until 0 or any other value besides 1 is stored.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_SHOW_NATIVE, 1);
    }

    public static boolean isShowNative() {
        return getShowNative() == 1;
    }

    public static void setShowNativeAccess(int showNative) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_ACCESS_SHOW_NATIVE, showNative).apply();
    }

    public static int getShowNativeAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_ACCESS_SHOW_NATIVE, 1);
    }

    public static void setShowReward(int showReward) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_SHOW_REWARD, showReward).apply();
    }

    public static int getShowReward() {
        // Both reward flags, plain and Access, default to 1 and are returned as raw ints.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_SHOW_REWARD, 1);
    }

    public static void setShowRewardAccess(int showReward) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_ACCESS_SHOW_REWARD, showReward).apply();
    }

    public static int getShowRewardAccess() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_ACCESS_SHOW_REWARD, 1);
    }


    //update config
    public static void setUpdateTitle(String updateTitle) {
        // The update prompt fields are stored exactly as given, with no check on their format.
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_TITLE, updateTitle).apply();
    }

    public static String getUpdateTitle() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_TITLE, "");
    }

    public static void setUpdateMessage(String updateInfo) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_MESSAGE, updateInfo).apply();
    }

    public static String getUpdateMessage() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_MESSAGE, "");
    }


    public static void setUpdateIcon(String updateIcon) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_ICON, updateIcon).apply();
    }

    public static String getUpdateIcon() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_ICON, "");
    }

    public static void setUpdateLink(String updateLink) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_LINK, updateLink).apply();
    }

    public static String getUpdateLink() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_LINK, "");
    }

    public static void setUpdateActionTitle(String updateActionTitle) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_ACTION_TITLE, updateActionTitle).apply();
    }

    public static String getUpdateActionTitle() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_ACTION_TITLE, "");
    }

    /**
     * Stores the mode as a string, not an int; getUpdateMode returns "0" until a value is set.
     */
    public static void setUpdateMode(String updateActionTitle) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_MODE, updateActionTitle).apply();
    }

    public static String getUpdateMode() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_MODE, "0");
    }

    public static void setUpdateIsAd(String updateActionIsAd) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(UPDATE_IS_AD, updateActionIsAd).apply();
    }

    /**
     * The ad flag for the update prompt is kept as a string, not as an int like the show flags.
     */
    public static String getUpdateIsAd() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(UPDATE_IS_AD, "");
    }

    public static void setTargetId(String target) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(TARGET_ID, target).apply();
    }

    public static String getTargetId() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(TARGET_ID, "");
    }

    /**
     * The frequency is stored as a string, while the ad limit below is stored as an int.
     */
    public static void setAdsFrequency(String frequency) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putString(ADS_FREQUENCY, frequency).apply();
    }

    public static String getAdsFrequency() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(ADS_FREQUENCY, "");
    }

    /**
     * Written under APP_VERSION_CODE and read back by getInstanceVersion, not by a method named
     * getAppVersion.
     */
    public static void setAppVersion(int version) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(APP_VERSION_CODE, version).apply();
    }

    public static int getInstanceVersion() {
        // Returns 4 when no version code has been stored.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(APP_VERSION_CODE, 4);
    }

    public static void setAdsLimit(int limit) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(ADS_LIMIT, limit).apply();
    }

    /**
     * Returns 10 when no limit has been stored.
     */
    public static int getAdsLimit() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(ADS_LIMIT, 10);
    }
}
