/*
 * Flashes the flashlight to sound. Every 50 ms on the handler's thread it reads the microphone
 * peak from the SoundMeter. When the reading beats the threshold by more than 30, it lights the
 * flashlight and calls the subclass's scaleWave; otherwise it turns the light off. With
 * mAutoThreshold set, as the constructor leaves it, each reading also moves the running average
 * that sets the threshold. start begins the loop, and stop halts the meter and removes the queued
 * runnable.
 */
package com.valmeren.beatflash.helpers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public abstract class MusicStrobe {
    private static final String TAG = "MusicStrobe";

    private static final int THREAD_WAITING_TIME = 50; // milliseconds
    private static final float THRESHOLD_COEFFICIENT = 1.28f;
    private static final float AMPLITUDE_CORRECTION_COEFFICIENT = 0.14f; // for averaged amplitude
    private static final int MAX_AVERAGE_AMPLITUDE = 23592;
    private static final int MIN_AVERAGE_AMPLITUDE = 150;
    private static final int MUSIC_SEEK_BAR_MAX = 31850;
    private static final int MUSIC_SEEK_BAR_MIN = 150;

    private boolean mAutoThreshold;
    private int mAverageAmplitude;

    private SoundMeter soundMeter;
    private FlashLightHelper flashLightHelper;

    private Handler handler = new Handler();
    private Runnable runnable;

    public abstract void scaleWave();

    public MusicStrobe(Context context, SoundMeter soundMeter) {
        flashLightHelper = new FlashLightHelper(context);
        mAutoThreshold = true;
        mAverageAmplitude = 1000;
        this.soundMeter = soundMeter;
    }

    public void start() {
        try {
            soundMeter.start();
            runnable = () -> {
                        // Queued again before the reading is handled, so each run schedules the
                        // next one and the loop goes on until stop removes it.
                        handler.postDelayed(runnable, THREAD_WAITING_TIME);
                        int amplitude = soundMeter.getAmplitude();
                        // With the starting average of 1000 the threshold is 1280: a reading of
                        // 1300 clears it by only 20 and leaves the light off, while 1320 turns it
                        // on.
                        if (amplitude > calculateThreshold() && amplitude - calculateThreshold() > 30) {
                            flashLightHelper.enableFlashlight();
                            scaleWave();
                        } else {
                            FlashLightHelper.disableFlashlight();
                        }

                        if (mAutoThreshold) {
                            calculateAverageAmplitude(amplitude);
                        }
            };
            handler.postDelayed(runnable, THREAD_WAITING_TIME);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
            e.printStackTrace();
        }

    }

    public void stop() {
        if (soundMeter != null && handler != null) {
            soundMeter.stop();
            handler.removeCallbacks(runnable);
        }
    }

    private float calculateThreshold() {
        float threshold;
        if (mAutoThreshold) {
            threshold = THRESHOLD_COEFFICIENT * mAverageAmplitude;
        } else {
            // Fixed at half of MUSIC_SEEK_BAR_MAX, which is 15925.
            threshold = MUSIC_SEEK_BAR_MAX * 0.5f;
        }
        return threshold;
    }

    private void calculateAverageAmplitude(int amplitude) {
        // Each compound assignment truncates back to int: from an average of 1000 and a reading of
        // 2000, the first line gives 860 and the second 1140, and the result is then clamped to
        // 150..23592.
        mAverageAmplitude -= AMPLITUDE_CORRECTION_COEFFICIENT * mAverageAmplitude;
        mAverageAmplitude += AMPLITUDE_CORRECTION_COEFFICIENT * amplitude;
        if (mAverageAmplitude > MAX_AVERAGE_AMPLITUDE) {
            mAverageAmplitude = MAX_AVERAGE_AMPLITUDE;
        } else if (mAverageAmplitude < MIN_AVERAGE_AMPLITUDE) {
            mAverageAmplitude = MIN_AVERAGE_AMPLITUDE;
        }
    }

}
