/*
 * Shows a bottom sheet with three sort choices and marks the active one with a check icon, based
 * on the value from SortMusic.getSort. A tap on a choice first dismisses the sheet and then calls
 * the matching OnSelectSortListener method. The listener is null-checked, so a sheet built without
 * one just closes. The dialog only reads SortMusic and never writes it.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.helpers.SortMusic;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSortDialog extends BottomSheetDialog {
    private Context context;

    private LinearLayout lnSortAZ;
    private LinearLayout lnSortZA;
    private LinearLayout lnSortDateModified;

    private OnSelectSortListener onSelectSortListener;
    private ImageView imgCheckAZ, imgCheckZA, imCheckDateModified;

    public BottomSortDialog(@NonNull Context context,OnSelectSortListener onSelectSortListener) {
        super(context, R.style.Custom_BottomSheetDialog);
        this.context = context;
        this.onSelectSortListener = onSelectSortListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_sort_music);

        lnSortAZ = findViewById(R.id.ln_sort_az);
        lnSortZA = findViewById(R.id.ln_sort_za);
        lnSortDateModified = findViewById(R.id.ln_sort_by_date);
        imgCheckAZ = findViewById(R.id.img_check_az);
        imgCheckZA = findViewById(R.id.img_check_za);
        imCheckDateModified = findViewById(R.id.img_check_date);
        // 1 = A-Z, 2 = Z-A, 3 = date modified
        if (SortMusic.getSort() == 1) {
            imgCheckAZ.setVisibility(View.VISIBLE);
            imgCheckZA.setVisibility(View.GONE);
            imCheckDateModified.setVisibility(View.GONE);
        } else if (SortMusic.getSort() == 2) {
            imgCheckAZ.setVisibility(View.GONE);
            imgCheckZA.setVisibility(View.VISIBLE);
            imCheckDateModified.setVisibility(View.GONE);
        } else if (SortMusic.getSort() == 3) {
            imgCheckAZ.setVisibility(View.GONE);
            imgCheckZA.setVisibility(View.GONE);
            imCheckDateModified.setVisibility(View.VISIBLE);
        }

        // The sheet is dismissed before the listener runs, so it is already closing when the new
        // sort is applied.
        lnSortAZ.setOnClickListener(view -> {
            dismiss();
            if (onSelectSortListener != null) {
                onSelectSortListener.setOnSelectAZ();
            }
        });
        lnSortZA.setOnClickListener(view -> {
            dismiss();
            if (onSelectSortListener != null) {
                onSelectSortListener.setOnSelectZA();
            }

        });

        lnSortDateModified.setOnClickListener(view -> {
            dismiss();
            if (onSelectSortListener != null) {
                onSelectSortListener.setOnSelectDateModified();
            }

        });
    }

    /**
     * Reports which of the three choices was tapped. Each method is called only after the sheet
     * has been dismissed.
     */
    public interface OnSelectSortListener {
        void setOnSelectAZ();

        void setOnSelectZA();

        void setOnSelectDateModified();
    }
}
