/*
 * Settings dialog that ties a SeekBar to the system music-stream volume and two switches to
 * FlashLightHelper settings. Moving the bar sets the stream volume at once. The flash switch turns
 * the torch off and stores the new preference. The auto-detect switch stores its value and then
 * calls the abstract updateAutoDetect hook, so a subclass can react.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.helpers.FlashLightHelper;
import com.suke.widget.SwitchButton;

public abstract class SettingDialog extends Dialog {
    private Context mContext;
    private SeekBar seekBar;
    private SwitchButton mSwitchFlash, mSwitchLocal;

    public SettingDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);
        seekBar = findViewById(R.id.seek_volume);
        mSwitchFlash = findViewById(R.id.switch_flash);
        mSwitchLocal = findViewById(R.id.switch_local);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Progress is set while the bar still has its default maximum of 100, and then the maximum
        // is narrowed to the stream's. For example, a volume of 7 with a stream maximum of 15
        // stays at 7; a progress above the new maximum would be clamped down to it.
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after the initial progress is set, so loading the current
        // volume does not call setStreamVolume.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Because the bar's maximum equals the stream maximum, i is already in volume
                // steps. The fromUser flag b is not checked, so any progress change sets the
                // volume and plays the FLAG_PLAY_SOUND tone.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The stored state is applied before the listener is attached, so showing it does not call
        // disableFlashlight or setFlashPref.
        mSwitchFlash.setChecked(FlashLightHelper.isFlash());
        mSwitchFlash.setOnCheckedChangeListener((view, isChecked) -> {
            // The torch is turned off while the preference still allows it, so switching the
            // flash off does not leave it lit.
            FlashLightHelper.disableFlashlight();
            FlashLightHelper.setFlashPref(isChecked);

        });
        mSwitchLocal.setChecked(FlashLightHelper.isFlashDetect());
        mSwitchLocal.setOnCheckedChangeListener((view, isChecked) -> {
            // The setting is stored first, and then the subclass hook receives the same value.
            FlashLightHelper.setFlashDetect(isChecked);
            updateAutoDetect(isChecked);

        });

    }


    public abstract void updateAutoDetect(boolean checked);
}
