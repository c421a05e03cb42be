/*
 * Builds a one-page pager: a list holding a single QuickAccessFragment goes to
 * BeatFlashPagerAdapter on the activity's fragment manager, the Transform animation is set on the
 * pager, and then the banner ad is added.
 */
package com.valmeren.beatflash.custom_quick_access.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.BeatFlashPagerAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.custom_quick_access.ui.fragment.QuickAccessFragment;
import com.valmeren.beatflash.custom_quick_access.widgets.Transform;

import java.util.ArrayList;

/**
 * The strobe screen opened by QuickAccessServices when the screen turns on: one
 * QuickAccessFragment page and the quick-access banner.
 */
public class QuickAccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_access);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new QuickAccessFragment());
        ViewPager viewPager = findViewById(R.id.view_pager_access);
        // On recreation FragmentPagerAdapter finds the page fragment already held by the fragment
        // manager and reuses it, so the new QuickAccessFragment in the list goes unused.
        viewPager.setAdapter(new BeatFlashPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setPageTransformer(true, new Transform());

        MobileAdsControl.addBigBannerAds(this);
    }
}
