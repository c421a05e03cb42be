/*
 * Lists the given songs and, when a row is tapped, closes the dialog and passes that song to the
 * abstract onSelectMusic hook, where a subclass decides what to do with it. Unlike AddSongDialog,
 * it uses the caller's list directly instead of a copy and passes false as the adapter's third
 * argument. It also stays cancelable and ignores the add action. The close icon only dismisses,
 * with no callback.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.AddSongAdapter;
import com.valmeren.beatflash.models.Music;

import java.util.ArrayList;

public abstract class SelectSongForCreateBeatDialog extends Dialog {
    private Context mContext;
    private ArrayList<Music> musicArrayList;
    private ImageView imgClose;
    private AddSongAdapter addSongAdapter;
    private RecyclerView rcvSelect;


    public SelectSongForCreateBeatDialog(@NonNull Context context, ArrayList<Music> musicArrayList) {
        super(context, R.style.Dialog_Theme);
        mContext = context;
        // The list is held by reference, not copied, and initUI builds the adapter over this same
        // list.
        this.musicArrayList = musicArrayList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song);
        initUI();

    }


    private void initUI() {
        imgClose = findViewById(R.id.img_close_dialog);
        rcvSelect = findViewById(R.id.rcv_add_song);
        addSongAdapter = new AddSongAdapter(mContext, musicArrayList, false);
        rcvSelect.setLayoutManager(new LinearLayoutManager(mContext));
        rcvSelect.setAdapter(addSongAdapter);

        addSongAdapter.setOnSelectMusicListener(new AddSongAdapter.OnSelectMusicListener() {
            @Override
            public void setOnSelectMusic(int index, Music music) {
                // Dismissing first means the dialog is gone before the subclass handles the chosen
                // song.
                dismiss();
                onSelectMusic(music);
            }

            @Override
            public void setOnAddSelect(int index, Music music) {

            }

        });
        // Closing reports nothing to the subclass, so it cannot tell a close from a plain cancel.
        imgClose.setOnClickListener(view -> {
            dismiss();

        });


    }

    public abstract void onSelectMusic(Music music);

}
