package com.valmeren.beatflash.custom_quick_access.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transform implements ViewPager.PageTransformer {
    // Fades pages out as they move away and slides them vertically instead of horizontally.
    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        // For example, position 0.25 gives alpha 0.75. Positions at or beyond ±1 leave the page
        // fully transparent.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        // Cancels the pager's own horizontal offset, so only the vertical translation below takes
        // effect.
        page.setTranslationX(page.getWidth() * -position);
        float yPosition = position * page.getHeight();
        page.setTranslationY(yPosition);
    }
}
