/*
 * Switches the device torch on and off and stores two flags, flash enabled and detection enabled,
 * in the default shared preferences. All state is static, so every instance shares the camera
 * manager and context set by the latest constructor call. The static disableFlashlight therefore
 * needs an instance to have been built first. Torch calls are skipped when the flash preference is
 * off.
 */
package com.valmeren.beatflash.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;

import com.valmeren.beatflash.App;

public class FlashLightHelper {
    private static CameraManager cameraManager;
    private static Context mContext;
    private static boolean isChecker;
    private static SharedPreferences flashPref;

    public FlashLightHelper(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
    }

    public void enableFlashlight() {
        if (isFlash()) {
            try {
                // Uses the first camera ID the system lists; isChecker changes only if the call
                // does not throw.
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                isChecker = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEnable() {
        return isChecker;
    }

    public static void disableFlashlight() {
        if (isFlash()) {
            try {
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                isChecker = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void setFlashPref(boolean isChecker) {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        flashPref.edit().putBoolean("is_flash", isChecker).apply();
    }

    public static boolean isFlash() {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Flash defaults to on when the flag was never set, while detection below defaults to off.
        return flashPref.getBoolean("is_flash", true);
    }

    public static void setFlashDetect(boolean isChecker) {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        flashPref.edit().putBoolean("is_detect", isChecker).apply();
    }

    public static boolean isFlashDetect() {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return flashPref.getBoolean("is_detect", false);
    }
}
