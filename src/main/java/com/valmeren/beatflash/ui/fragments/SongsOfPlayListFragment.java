/*
 * Shows the songs stored in one playlist folder and lets the user play them, remove one, or add
 * local songs into the folder. setPlaylist must be called before the view is created, since initID
 * reads the playlist's path and setTextView reads its name. initView loads the folder's songs
 * through SongInFolderHelper, and its listener replaces the song list, the count text and the
 * visible panels. Adding songs calls initView again. Removing a song edits the list in place and
 * tells an optional OnUpdatePlaylistListener.
 */
package com.valmeren.beatflash.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.SongsPlayListAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.helpers.rx.LocalSongsHelper;
import com.valmeren.beatflash.helpers.rx.SongInFolderHelper;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.ui.dialogs.AddSongDialog;
import com.valmeren.beatflash.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class SongsOfPlayListFragment extends BaseFragment {
    /**
     * The full class name, used as the log tag for failed copies.
     */
    private static final String TAG = SongsOfPlayListFragment.class.getName();

    private RecyclerView rcvSong;
    private LinearLayout lnPlayAll;
    private LinearLayout lnPlayRandom;
    private TextView tvNamePlaylist;
    private Playlist playlist;

    private ImageView imgBack;
    /**
     * Created once in initID for this playlist's folder and reused by every reload.
     */
    private SongInFolderHelper songInFolderHelper;
    private SongsPlayListAdapter songsPlayListAdapter;
    private ArrayList<Music> songArrayList;
    private ImageView imgBackground;

    private RelativeLayout rlListSong;
    private RelativeLayout rlWarning;
    private RelativeLayout rlOption;

    private TextView tvNumberOfSong;
    private TextView tvAddSong;
    /**
     * Optional: it is null-checked before use, so with no listener set, removals go unreported.
     */
    private OnUpdatePlaylistListener onUpdatePlaylistListener;

    public void setOnUpdatePlaylistListener(OnUpdatePlaylistListener onUpdatePlaylistListener) {
        this.onUpdatePlaylistListener = onUpdatePlaylistListener;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_songs_of_playlists;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initID must run first, because it creates the helper, the adapter and the views that
        // setTextView and initView use.
        initID();
        setTextView();
        initView();
    }

    private void initID() {
        songInFolderHelper = new SongInFolderHelper(mainActivity);
        songInFolderHelper.setFolderName(playlist.getPath());
        imgBackground = view.findViewById(R.id.img_background);
        rlListSong = view.findViewById(R.id.rl_list_song);
        rlWarning = view.findViewById(R.id.rl_warning);
        rlOption = view.findViewById(R.id.rl_option);
        tvAddSong = view.findViewById(R.id.tv_add_song);

        Glide.with(mainActivity)
                .load(R.drawable.bg_app)
                .into(imgBackground);
        imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> mainActivity.onBackPressed());
        rcvSong = view.findViewById(R.id.rcv_songs_playlist);
        lnPlayAll = view.findViewById(R.id.ln_play_all);
        lnPlayRandom = view.findViewById(R.id.ln_play_random);
        tvNamePlaylist = view.findViewById(R.id.tv_name_of_playlist);
        tvNumberOfSong = view.findViewById(R.id.tv_number_of_songs);
        songArrayList = new ArrayList<>();
        // The adapter starts on this empty list; loaded lists reach it through updateList.
        songsPlayListAdapter = new SongsPlayListAdapter(mainActivity, songArrayList);
        rcvSong.setLayoutManager(new LinearLayoutManager(mainActivity));
        rcvSong.setAdapter(songsPlayListAdapter);
        songsPlayListAdapter.setOnItemSongClickListener(new SongsPlayListAdapter.OnItemSongClickListener() {
            @Override
            public void setOnItemClick(ArrayList<Music> songArrayList, int position) {
                // Playback waits for MobileAdsControl's callback. That callback closes this screen
                // first and then plays from the tapped position in the adapter's list.
                MobileAdsControl.addFullScreenAdsClick(mainActivity, (adsPosition, gainReward) -> {
                    imgBack.performClick();
                    mainActivity.goTabPlayMusic(position, songArrayList);
                });
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void setOnRemove(Music music, int position) {
                // Removes the song's file through Utils, then drops the row at the same position
                // from both the list and the adapter.
                Utils.removeAudioFromPlaylist(music.getPath());
                songArrayList.remove(position);
                songsPlayListAdapter.notifyItemRemoved(position);
                // The panels are matched to the size after removal; e.g. removing the only song
                // shows the warning. Unlike a load, this leaves rlOption as it is.
                if (songArrayList.size() == 0) {
                    if (rlWarning.getVisibility() == View.GONE) {
                        rlWarning.setVisibility(View.VISIBLE);
                    }
                    if (rlListSong.getVisibility() == View.VISIBLE) {
                        rlListSong.setVisibility(View.GONE);
                    }
                } else {
                    if (rlWarning.getVisibility() == View.VISIBLE) {
                        rlWarning.setVisibility(View.GONE);
                    }
                    if (rlListSong.getVisibility() == View.GONE) {
                        rlListSong.setVisibility(View.VISIBLE);
                    }
                }
                // The count text follows the list size; e.g. removing one of 3 songs shows "2
                // songs".
                tvNumberOfSong.setText(songArrayList.size() + " songs");
                if (onUpdatePlaylistListener != null) {
                    onUpdatePlaylistListener.setOnRemoveSong();
                }
            }
        });

        lnPlayAll.setOnClickListener(view -> {
            // A null or empty list is refused with a toast. Otherwise playback starts at index 0
            // and this screen is popped.
            if (songArrayList != null && songArrayList.size() > 0) {
                mainActivity.goTabPlayMusic(0, songArrayList);
                mainActivity.onBackPressed();
            } else {
                Toast.makeText(mainActivity, "Playlist is empty", Toast.LENGTH_SHORT).show();
            }
        });
        lnPlayRandom.setOnClickListener(view -> {
            if (songArrayList != null && songArrayList.size() > 0) {
                Random random = new Random();
                // nextInt(size) picks a start index from 0 to size-1, e.g. 0 to 4 for five songs,
                // so it is always a valid position in the list.
                int pos = random.nextInt(songArrayList.size());
                mainActivity.goTabPlayMusic(pos, songArrayList);
                mainActivity.onBackPressed();
            } else {
                Toast.makeText(mainActivity, "Playlist is empty", Toast.LENGTH_SHORT).show();
            }
        });
        tvAddSong.setOnClickListener(view -> showAddSongDialog());
    }

    private void showAddSongDialog() {
        // The dialog offers every local song from LocalSongsHelper. addSong copies the chosen file
        // into the playlist folder and keeps the original, and a failed copy is only logged.
        // updateSong reloads the songs and the name, and the playlists page's counts.
        AddSongDialog dialog = new AddSongDialog(mainActivity, LocalSongsHelper.getMusicArrayList()) {
            @Override
            public void addSong(Music music) {
                File des = new File(playlist.getPath());
                File src = new File(music.getPath());
                try {
                    FileUtils.copyToDirectory(src, des);
                } catch (IOException e) {
                    Log.e(TAG, "Error: move mp3 to playlist: " + e);
                }
            }

            @Override
            public void updateSong() {
                initView();
                setTextView();
                mainActivity.updatePlaylist();
            }
        };
        dialog.show();
    }

    private void setTextView() {
        tvNamePlaylist.setText(playlist.getName());
    }

    private void initView() {
        // Clears the shown list before reloading. The helper's result then replaces the field
        // rather than refilling this list.
        songArrayList.clear();
        songInFolderHelper.getSong();
        songInFolderHelper.setOnLoadSongListener(new SongInFolderHelper.OnLoadSongListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onLoadFinish(ArrayList<Music> songArrayList) {
                tvNumberOfSong.setText(songArrayList.size() + " songs");
                // The field now points at the loaded list, which later removals and the play
                // buttons use.
                SongsOfPlayListFragment.this.songArrayList = songArrayList;
                songsPlayListAdapter.updateList(SongsOfPlayListFragment.this.songArrayList);
                // A non-empty folder shows the list and the play options; an empty one shows the
                // warning and hides both.
                if (SongsOfPlayListFragment.this.songArrayList.size() != 0) {
                    rlListSong.setVisibility(View.VISIBLE);
                    rlWarning.setVisibility(View.GONE);
                    rlOption.setVisibility(View.VISIBLE);
                } else {
                    rlListSong.setVisibility(View.GONE);
                    rlWarning.setVisibility(View.VISIBLE);
                    rlOption.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(String title) {

            }
        });
    }

    public interface OnUpdatePlaylistListener {
        void setOnRemoveSong();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
