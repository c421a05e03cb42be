/*
 * Dialog that asks for a playlist name and, on Save, passes non-empty text to
 * OnSelectDialogOptionListener.setOnSave. Every Save tap closes the dialog; with empty input it
 * closes without a message and without calling the listener.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;

public class CreatePlaylistDialog extends Dialog {

    private Context context;
    private EditText edtPlaylist;
    private TextView tvSave;
    private OnSelectDialogOptionListener onSelectDialogOptionListener;

    public CreatePlaylistDialog(@NonNull Context context, OnSelectDialogOptionListener onSelectDialogOptionListener) {
        super(context, R.style.Dialog_Theme);
        this.onSelectDialogOptionListener = onSelectDialogOptionListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_playlist);

        edtPlaylist = findViewById(R.id.edt_your_beat);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(view -> {
            // TextUtils.isEmpty treats only zero-length text as empty, so a name made only of
            // spaces is still passed on.
            if (!TextUtils.isEmpty(edtPlaylist.getText().toString()))  {
                dismiss();
                if (onSelectDialogOptionListener != null) {
                    onSelectDialogOptionListener.setOnSave(edtPlaylist.getText().toString());
                }

            } else {
                dismiss();
            }
        });

    }

    /**
     * The listener receives the text exactly as typed, with no trimming.
     */
    public interface OnSelectDialogOptionListener {
        void setOnSave(String name);


    }
}
