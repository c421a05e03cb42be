/*
 * Lets the user pick one of four wave styles and save the choice. Tapping a row records its type
 * in mId, reveals the save icon, highlights that row and clears the other three. The save icon
 * runs a full-screen ad step. Its callback goes back, stores mId through TypeWaveUtils and asks
 * the activity to update its wave view. The background image is loaded with Glide once the view
 * exists.
 */
package com.valmeren.beatflash.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.utils.TypeWaveUtils;

public class WaveFragment extends BaseFragment {
    private ImageView imgBackground, imgBack, imgSaveWave;
    private LinearLayout lnImage, lnCircleBar, lnCircleSmooth, lnSquare;
    /**
     * Chosen wave type. It stays 0 until a row is tapped, and it is the value the save callback
     * writes.
     */
    private int mId = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_select_wave_song;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before init() attaches listeners to them.
        initID();
        init();
        Glide.with(mainActivity).load(R.drawable.bg_app).into(imgBackground);
    }

    private void initID() {
        imgBackground = view.findViewById(R.id.img_background_wave);
        imgBack = view.findViewById(R.id.img_back);
        imgSaveWave = view.findViewById(R.id.img_save_wave);

        lnImage = view.findViewById(R.id.ln_image_wave);
        lnCircleBar = view.findViewById(R.id.ln_circle_bar);
        lnCircleSmooth = view.findViewById(R.id.ln_circle_smooth);
        lnSquare = view.findViewById(R.id.ln_square);
    }

    private void init() {
        imgBack.setOnClickListener(view -> mainActivity.onBackPressed());

        // Every row listener follows the same pattern: set mId, show the save icon, paint its own
        // row with the highlight color and set the other three to 0. As a color int, 0 is fully
        // transparent, so only one row looks selected.
        lnImage.setOnClickListener(view -> {
            mId = TypeWaveUtils.TYPE_IMAGE;
            imgSaveWave.setVisibility(View.VISIBLE);
            lnImage.setBackgroundColor(Color.parseColor("#151515"));
            lnSquare.setBackgroundColor(0);
            lnCircleSmooth.setBackgroundColor(0);
            lnCircleBar.setBackgroundColor(0);
        });

        lnCircleSmooth.setOnClickListener(view -> {
            mId = TypeWaveUtils.TYPE_CIRCLE_SMOOTH;
            imgSaveWave.setVisibility(View.VISIBLE);
            lnCircleBar.setBackgroundColor(0);
            lnSquare.setBackgroundColor(0);
            lnImage.setBackgroundColor(0);
            lnCircleSmooth.setBackgroundColor(Color.parseColor("#151515"));
        });

        lnCircleBar.setOnClickListener(view -> {
            mId = TypeWaveUtils.TYPE_CIRCLE_BAR;
            imgSaveWave.setVisibility(View.VISIBLE);
            lnCircleBar.setBackgroundColor(Color.parseColor("#151515"));
            lnImage.setBackgroundColor(0);
            lnSquare.setBackgroundColor(0);
            lnCircleSmooth.setBackgroundColor(0);
        });

        lnSquare.setOnClickListener(view -> {
            mId = TypeWaveUtils.TYPE_SQUARE;
            imgSaveWave.setVisibility(View.VISIBLE);
            lnCircleBar.setBackgroundColor(0);
            lnCircleSmooth.setBackgroundColor(0);
            lnSquare.setBackgroundColor(Color.parseColor("#151515"));
            lnImage.setBackgroundColor(0);
        });

        // The saving steps live in the callback handed to MobileAdsControl, so they run only when
        // that helper invokes it. Back is triggered first, then the type is stored, then
        // updateWaveView is called.
        imgSaveWave.setOnClickListener(view -> MobileAdsControl.addFullScreenAdsClick(mainActivity, (message, data) -> {
            imgBack.performClick();
            TypeWaveUtils.setTypeWave(mId);
            mainActivity.updateWaveView();
        }));

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
