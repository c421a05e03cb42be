/*
 * Saves and reads one boolean flag under the key "local_screen" in the app's default shared
 * preferences, reading false when it was never saved; each call looks the preferences up again
 * through App.getApp().
 */
package com.valmeren.beatflash.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public class OptionViewerScreen {
    private static SharedPreferences sharedPreferences;

    public static void setDeviceScreen(boolean check){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sharedPreferences.edit().putBoolean("local_screen", check).apply();
    }

    public static boolean isDevice(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return sharedPreferences.getBoolean("local_screen", false);
    }
}
