/*
 * Shared base for the app's fragments. Each subclass names its layout through getLayoutResource,
 * and onCreateView inflates it into the view field and keeps the host as mainActivity, so
 * subclasses can use both from onViewCreated on.
 */
package com.valmeren.beatflash.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.beatflash.ui.activities.MainActivity;

public abstract class BaseFragment extends Fragment {
    protected MainActivity mainActivity;
    protected View view;

    protected abstract int getLayoutResource();
   
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutResource(), container, false);
        // The cast expects the host activity to be a MainActivity.
        mainActivity = ((MainActivity) getActivity());
        return view;
    }
}
