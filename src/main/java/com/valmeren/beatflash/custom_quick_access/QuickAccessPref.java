/*
 * Keeps one boolean flag in the app's default shared preferences, looked up from App.getApp() on
 * every call, so neither method needs the other to run first.
 */
package com.valmeren.beatflash.custom_quick_access;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.beatflash.App;

/**
 * Whether quick access is on, stored under "quick_access". isOn returns false until set.
 */
public class QuickAccessPref {
    private static SharedPreferences accessPreference;

    public static void on(boolean isOn) {
        accessPreference = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following isOn already sees it.
        accessPreference.edit().putBoolean("quick_access", isOn).apply();
    }

    public static boolean isOn() {
        accessPreference = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return accessPreference.getBoolean("quick_access", false);
    }
}
