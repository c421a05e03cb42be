/*
 * Shows a dialog with a Lottie animation that the user cannot close with the back key or an
 * outside touch, so the code that shows it must also dismiss it. Each time the animation ends, its
 * listener starts it again, so it keeps looping until the dialog closes.
 */
package com.valmeren.beatflash.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.valmeren.beatflash.R;

public class AdsLoadingDialog extends Dialog {
    private LottieAnimationView lteView;
    public AdsLoadingDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_ads_loading);
        lteView = findViewById(R.id.lte_view);
        lteView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lteView.playAnimation();
            }
        });
    }
}
