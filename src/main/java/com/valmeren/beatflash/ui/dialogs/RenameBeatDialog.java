/*
 * Dialog that collects a new name for a beat and, on Save, hands non-empty text to
 * OnSelectOptionDialogListener.onSave. Empty text shows an "Empty!" toast instead. The dialog is
 * dismissed before the text is checked, so it closes on every Save tap and the user must reopen it
 * to try again.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;

public class RenameBeatDialog extends Dialog {


    private TextView tvSave;
    private EditText edtNewName;
    private Context mContext;
    private OnSelectOptionDialogListener onSelectOptionDialogListener;

    public RenameBeatDialog(@NonNull Context context, OnSelectOptionDialogListener onSelectOptionDialogListener) {
        super(context, R.style.Dialog_Theme);
        this.onSelectOptionDialogListener = onSelectOptionDialogListener;
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename_beat);
        tvSave = findViewById(R.id.tv_save);
        edtNewName = findViewById(R.id.edt_your_beat);
        tvSave.setOnClickListener(view -> {
            dismiss();
            // Only zero-length text counts as empty here, so a name of just spaces reaches the
            // listener.
            if (!TextUtils.isEmpty(edtNewName.getText().toString())) {
                if (onSelectOptionDialogListener != null) {
                    onSelectOptionDialogListener.onSave(edtNewName.getText().toString());
                }
            } else {
                // The toast appears after the dialog has already closed, so it uses the Context
                // stored at construction.
                Toast.makeText(mContext, "Empty!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    public interface OnSelectOptionDialogListener {
        void onSave(String name);


    }
}
