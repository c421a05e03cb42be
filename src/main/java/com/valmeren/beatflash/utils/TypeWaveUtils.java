/*
 * Persists the chosen wave style as an int in default shared preferences, as one of the four TYPE
 * constants. TYPE_IMAGE is returned when nothing was saved.
 */
package com.valmeren.beatflash.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public class TypeWaveUtils {
    private static final String TYPE_KEY = "type_key";
    /**
     * Set when the class first initializes, so App.getApp() must already return a context by then.
     */
    private static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getApp());
    public static final int TYPE_IMAGE = 1;
    public static final  int TYPE_CIRCLE_BAR = 2;
    public static final int TYPE_CIRCLE_SMOOTH = 3;
    public static final int TYPE_SQUARE = 4;

    public static void setTypeWave(int typeWave){
        sharedPreferences.edit().putInt(TYPE_KEY, typeWave).apply();
    }

    public static int getTypeWave(){
        return sharedPreferences.getInt(TYPE_KEY, TYPE_IMAGE);
    }
}
