/*
 * Saves and reads a sort choice as an int under "key_sort" in the app's default shared
 * preferences, through the androidx PreferenceManager, and returns 1 when none was saved.
 */
package com.valmeren.beatflash.helpers;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public class SortMusic {
    private static SharedPreferences sortPreference;

    public static void setSort(int sort) {
        sortPreference = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sortPreference.edit().putInt("key_sort", sort).apply();
    }

    public static int getSort() {
        sortPreference = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return sortPreference.getInt("key_sort", 1);
    }

}
