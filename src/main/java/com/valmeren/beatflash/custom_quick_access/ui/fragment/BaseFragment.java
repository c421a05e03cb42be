/*
 * Base for fragments that inflate a layout chosen by the subclass and keep the inflated root and
 * the host activity, cast to QuickAccessActivity, in protected fields that subclasses use after
 * onCreateView.
 */
package com.valmeren.beatflash.custom_quick_access.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.beatflash.custom_quick_access.ui.activities.QuickAccessActivity;

public abstract class BaseFragment extends Fragment {
    protected View view;
    protected QuickAccessActivity quickAccessActivity;

    protected abstract int getLayoutResource();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutResource(), container, false);
        quickAccessActivity = (QuickAccessActivity) getActivity();
        return view;
    }
}
