/*
 * Runs a quick-access screen that toggles a sound-reactive flash strobe and offers shortcuts to
 * the call log and the camera. onViewCreated builds the flashlight helper, binds the views and a
 * MusicStrobe whose scaleWave callback animates the wave image, then wires the click listeners.
 * Tapping the auto-detect area fades it out, shows the wave, the stop button and the helper panel,
 * and starts the strobe. Tapping stop reverses those views, turns the torch off and stops the
 * strobe. Most visibility changes are 400 ms alpha fades that set the final visibility when the
 * fade ends.
 */
package com.valmeren.beatflash.custom_quick_access.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.custom_quick_access.ui.activities.QuickAccessActivity;
import com.valmeren.beatflash.helpers.FlashLightHelper;
import com.valmeren.beatflash.helpers.MusicStrobe;
import com.valmeren.beatflash.helpers.SoundMeter;

public class QuickAccessFragment extends Fragment {
    private View view;
    private QuickAccessActivity accessActivity;
    private static final String TAG = "cuong";
    private RelativeLayout rlAutoDetect, rlHelper;
    private Button btnStop;
    private ImageView imgWave, imgClose;
    private MusicStrobe musicStrobe;
    private FlashLightHelper flashLightHelper;

    public QuickAccessFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content_quick_access, container, false);
        // The cast assumes the host is a QuickAccessActivity; any other host throws
        // ClassCastException here.
        accessActivity = (QuickAccessActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView wires the stop listener that calls it.
        flashLightHelper = new FlashLightHelper(accessActivity);
        initID();
        initView();
    }

    private void initID() {
        // These lookups use the view field set in onCreateView, which is the same root passed into
        // onViewCreated.
        rlHelper = view.findViewById(R.id.rl_helper);
        imgWave = view.findViewById(R.id.img_wave);
        btnStop = view.findViewById(R.id.btn_stop);
        imgClose = view.findViewById(R.id.img_close_helper);
        // The anonymous subclass sends each scaleWave callback from the strobe to scaleDown, which
        // plays the wave animation.
        musicStrobe = new MusicStrobe(accessActivity, new SoundMeter()) {
            @Override
            public void scaleWave() {
                scaleDown();
            }
        };

        phone = view.findViewById(R.id.phone);
        camera = view.findViewById(R.id.camera);
        rlAutoDetect = view.findViewById(R.id.rl_auto_detect);
    }

    private void initView() {
        rlAutoDetect.setOnClickListener(view -> {
            hideDetectButton();
            showWave();
            showStopButton();
            showHelper();
            // The strobe starts at once, while the fades still run over the next 400 ms.
            musicStrobe.start();
        });

        phone.setOnClickListener(view -> {
            // Opens the system call log viewer through its content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
            startActivity(intent);
        });

        camera.setOnClickListener(view -> {
            // No result is requested, so the captured image is never returned to this fragment.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivity(intent);
        });

        btnStop.setOnClickListener(view -> {
            hideWave();
            hideStopButton();
            showDetectButton();
            hideHelper();
            // Turns the torch off through the helper, which clears its enabled flag only when the
            // call succeeds.
            flashLightHelper.disableFlashlight();
            musicStrobe.stop();
        });

        // The close icon hides only the helper panel, and the strobe keeps running.
        imgClose.setOnClickListener(view -> {
            hideHelper();
        });
    }

    /**
     * Fades to transparent over 400 ms and only then sets GONE, so the button takes no layout
     * space once the fade ends.
     */
    private void hideStopButton() {
        btnStop.animate().alpha(0).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnStop.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * VISIBLE is set only when the fade-in ends, so a button that is still GONE fades while unseen
     * and then appears at full opacity at once.
     */
    private void showStopButton() {
        btnStop.animate().alpha(1).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnStop.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void hideHelper() {
        rlHelper.animate().alpha(0).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlHelper.setVisibility(View.GONE);
            }
        });
    }

    private void showHelper() {
        rlHelper.animate().alpha(1).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlHelper.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The wave switches visibility at once, with no fade.
     */
    private void showWave() {
        imgWave.setVisibility(View.VISIBLE);
    }

    private void hideWave() {
        imgWave.setVisibility(View.GONE);
    }

    private void hideDetectButton() {
        rlAutoDetect.animate().alpha(0).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlAutoDetect.setVisibility(View.GONE);
            }
        });
    }

    private void showDetectButton() {
        rlAutoDetect.animate().alpha(1).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlAutoDetect.setVisibility(View.VISIBLE);
            }
        });
    }

    private ImageView phone, camera;

    /**
     * runOnUiThread lets scaleWave be called from any thread, because view animations must start
     * on the main thread.
     */
    private void scaleDown() {
        accessActivity.runOnUiThread(() -> {
            Animation animation = AnimationUtils.loadAnimation(accessActivity, R.anim.scale_down_wave);
            imgWave.startAnimation(animation);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the strobe so it does not keep running after the fragment is destroyed, and leaves
        // the torch off.
        musicStrobe.stop();
        FlashLightHelper.disableFlashlight();
    }
}
