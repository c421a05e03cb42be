/*
 * Stores and reads details of the last played media as separate keys in the app's default shared
 * preferences: name, URI, duration and artist.
 */
package com.valmeren.beatflash.utils;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public class LastPlayedMediaUtils {
    /**
     * Reassigned from App.getApp() at the start of every method, so no call depends on an earlier
     * one having set it.
     */
    private static SharedPreferences mSharePreferences;

    public static void setPlayed(String name) {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // apply() writes to disk in the background, but a get right after still sees the value
        // because the in-memory copy changes at once.
        mSharePreferences.edit().putString("name", name).apply();
    }

    public static String getPlayed() {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Each getter has its own fallback for a key never written: this text here, an empty
        // string for the URI, 0 for the duration and unknown for the artist.
        return mSharePreferences.getString("name", "No media played!");
    }

    public static void setURIPlayed(String uri) {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        mSharePreferences.edit().putString("uri", uri).apply();
    }

    public static String getURIPlayed() {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return mSharePreferences.getString("uri", "");
    }

    public static void setDurationPlayed(int duration) {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        mSharePreferences.edit().putInt("duration", duration).apply();
    }

    public static int getDurationPlayed() {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return mSharePreferences.getInt("duration", 0);
    }

    public static void setArtist(String artist) {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        mSharePreferences.edit().putString("artist", artist).apply();
    }

    public static String getArtist() {
        mSharePreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return mSharePreferences.getString("artist", "unknown");
    }
}
