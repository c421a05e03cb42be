package com.valmeren.beatflash.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Shows a fixed list of fragments, one per page, in list order. Only the page on screen is
 * resumed; the others are kept at STARTED, so onResume/onPause mark a page being shown or left.
 */
public class BeatFlashPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public BeatFlashPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
