/*
 * Non-cancelable dialog that shows a song name and offers Save or Start Over. Each option
 * dismisses the dialog and then calls the matching OnClickOptionListener method. Save also shows a
 * "Saved beat!" toast before its callback, whether or not a listener is set.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valmeren.beatflash.R;

public class SaveBeatDialog extends Dialog {

    private Context context;
    private TextView tvNameSong, tvSave, tvStartOver;
    private OnClickOptionListener onClickOptionListener;
    private String nameSong;

    public SaveBeatDialog(@NonNull Context context, String nameSong, OnClickOptionListener onClickOptionListener) {
        super(context, R.style.Dialog_Theme);
        this.context = context;
        this.nameSong = nameSong;
        this.onClickOptionListener = onClickOptionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_beat);
        // Back presses and outside taps are ignored, so the user has to pick one of the two
        // options.
        setCancelable(false);
        tvSave = findViewById(R.id.tv_save);
        tvStartOver = findViewById(R.id.tv_start_over);
        tvNameSong = findViewById(R.id.tv_name_song);
        // The name comes from the constructor and is not refreshed while the dialog is shown.
        tvNameSong.setText(nameSong);
        tvSave.setOnClickListener(view -> {
            dismiss();
            // The toast is shown before the listener runs, so it appears even if onSave later
            // fails to save.
            Toast.makeText(context, "Saved beat!", Toast.LENGTH_SHORT).show();
            if (onClickOptionListener != null) {
                onClickOptionListener.onSave();
            }
        });
        tvStartOver.setOnClickListener(view -> {
            dismiss();
            if (onClickOptionListener != null) {
                onClickOptionListener.onStartOver();
            }
        });
    }

    public interface OnClickOptionListener {
        void onSave();

        void onStartOver();
    }
}
