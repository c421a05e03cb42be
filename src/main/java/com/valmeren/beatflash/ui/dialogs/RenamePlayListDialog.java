/*
 * Dialog that collects a new playlist name and, on Save, passes non-empty text to
 * OnSelectOptionDialogListener.onSave; otherwise it shows an "Empty!" toast. It follows the same
 * flow as RenameBeatDialog with its own layout and input field. It closes on every Save tap,
 * before the text is checked.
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

public class RenamePlayListDialog extends Dialog {
    private TextView tvSave;
    private EditText edtNewName;
    private OnSelectOptionDialogListener onSelectOptionDialogListener;

    public RenamePlayListDialog(@NonNull Context context, OnSelectOptionDialogListener onSelectOptionDialogListener) {
        super(context, R.style.Dialog_Theme);
        this.onSelectOptionDialogListener = onSelectOptionDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename_playlist);
        tvSave = findViewById(R.id.tv_save);
        edtNewName = findViewById(R.id.edt_new_playlist);
        tvSave.setOnClickListener(view -> {
            dismiss();
            if (!TextUtils.isEmpty(edtNewName.getText().toString())) {
                if (onSelectOptionDialogListener != null) {
                    onSelectOptionDialogListener.onSave(edtNewName.getText().toString());
                }
            } else {
                // No Context field is kept in this class, so the dialog's own getContext supplies
                // one for the toast.
                Toast.makeText(getContext(), "Empty!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * This is a separate type from RenameBeatDialog's interface of the same name, so one listener
     * class must implement each interface to serve both dialogs.
     */
    public interface OnSelectOptionDialogListener {
        void onSave(String name);

    }
}
