/*
 * Shows a non-cancelable dialog that lists songs in a RecyclerView. Each add action reports the
 * song through the abstract addSong hook and then drops that row from the dialog's list. The close
 * icon dismisses the dialog and then calls the abstract updateSong hook. A subclass must implement
 * both hooks to receive added songs and to refresh after closing.
 */
package com.valmeren.beatflash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.AddSongAdapter;
import com.valmeren.beatflash.models.Music;

import java.util.ArrayList;

public abstract class AddSongDialog extends Dialog {

    private Context mContext;
    private RecyclerView rcvAddSong;
    private AddSongAdapter addSongAdapter;
    private ImageView imgClose;
    private ArrayList<Music> musicArrayList;


    public AddSongDialog(@NonNull Context context, ArrayList<Music> mlist) {
        super(context, R.style.Dialog_Theme);
        mContext = context;
        // The list is copied once at construction, so songs the caller adds to its own list
        // afterwards do not appear here.
        musicArrayList = new ArrayList<>(mlist);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song);
        // Back presses and outside taps are ignored, so the close icon, which also calls
        // updateSong, is the way out shown here.
        setCancelable(false);
        initUi();

    }

    private void initUi() {
        rcvAddSong = findViewById(R.id.rcv_add_song);
        imgClose = findViewById(R.id.img_close_dialog);
        addSongAdapter = new AddSongAdapter(mContext, musicArrayList, true);
        rcvAddSong.setLayoutManager(new LinearLayoutManager(mContext));
        rcvAddSong.setAdapter(addSongAdapter);
        addSongAdapter.setOnSelectMusicListener(new AddSongAdapter.OnSelectMusicListener() {
            @Override
            public void setOnSelectMusic(int index, Music music) {

            }

            @Override
            public void setOnAddSelect(int index, Music music) {

                Toast.makeText(mContext, "Add Success!", Toast.LENGTH_SHORT).show();

                addSong(music);
                // This removes from the dialog's own copy, so the caller's list keeps the song.
                musicArrayList.remove(index);
                // The adapter must be told the same index that was just removed, so that it drops
                // exactly that row and keeps its positions in line with the list.
                addSongAdapter.notifyItemRemoved(index);

            }
        });
        imgClose.setOnClickListener(view -> {
            // dismiss runs before updateSong, so the subclass refreshes after the dialog is
            // already closing.
            dismiss();
            updateSong();
        });
    }

    public abstract void addSong(Music item);

    public abstract void updateSong();

}
