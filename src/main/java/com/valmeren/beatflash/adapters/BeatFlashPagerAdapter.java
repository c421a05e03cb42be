package com.valmeren.beatflash.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Shows a fixed list of fragments, one per page, in list order. The pages are resumed and paused
 * with the activity, not when the pager changes page.
 */
public class BeatFlashPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public BeatFlashPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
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
