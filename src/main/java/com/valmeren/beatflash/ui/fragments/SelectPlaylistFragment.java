/*
 * Lets the user pick a playlist folder to copy the song given through setMusic into, and offers to
 * create a new playlist from the same screen. onViewCreated finds the views, wires the adapter and
 * buttons, then loads the folders with GetFolderPlaylistAsyncTask. The task's callback replaces
 * the list, switches between the warning and data panels and updates the adapter. Both a copy and
 * a new playlist call mainActivity.updatePlaylist so that other screens can refresh.
 */
package com.valmeren.beatflash.ui.fragments;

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
import com.valmeren.beatflash.GetFolderPlaylistAsyncTask;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.SelectPlaylistAdapter;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.ui.dialogs.CreatePlaylistDialog;
import com.valmeren.beatflash.utils.FolderUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class SelectPlaylistFragment extends BaseFragment {
    private static final String TAG = "SelectPlaylistFragment";
    private RecyclerView rcvPlaylist;
    private TextView tvCreatePlaylist;
    private ImageView imgBack;
    private ImageView imgBackground;
    private LinearLayout lnWarning;
    private RelativeLayout rlData;
    private GetFolderPlaylistAsyncTask mGetPlaylistAsyncTask;
    private ArrayList<Playlist> playlistArrayList;
    private SelectPlaylistAdapter selectPlaylistAdapter;
    private FolderUtils mFolderUtils;
    /**
     * Must be set through setMusic before a row is tapped, because the row handler reads its path.
     */
    private Music music;

    public void setMusic(Music music) {
        this.music = music;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initID();
        initView();
        // initView must come before setRcvPlaylist, because the load callback uses
        // selectPlaylistAdapter and initView creates it.
        setRcvPlaylist();
    }

    private void initID() {
        playlistArrayList = new ArrayList<>();
        mFolderUtils = new FolderUtils(mainActivity);
        mFolderUtils.createFolderPlaylist();
        rcvPlaylist = view.findViewById(R.id.rcvPlaylist);
        tvCreatePlaylist = view.findViewById(R.id.tvCreatePlaylist);
        lnWarning = view.findViewById(R.id.ln_warning);
        rlData = view.findViewById(R.id.ln_data);
        imgBack = view.findViewById(R.id.img_back);
        imgBackground = view.findViewById(R.id.img_background_select);

        Glide.with(mainActivity)
                .load(R.drawable.bg_app)
                .into(imgBackground);
    }

    private void setRcvPlaylist() {
        // Unlike the playlists page, this load shows no spinner. The list is emptied here and
        // refilled by the callback.
        playlistArrayList.clear();
        mGetPlaylistAsyncTask = new GetFolderPlaylistAsyncTask(mainActivity, playlistArrayList -> {
            // The field now points at the task's list rather than the one the adapter started
            // with; the adapter receives the new list through updateList.
            this.playlistArrayList = playlistArrayList;
            checkDataPlaylist();
            selectPlaylistAdapter.updateList(this.playlistArrayList);
        });
        mGetPlaylistAsyncTask.execute();
    }

    private void checkDataPlaylist() {
        // An empty list shows only the warning; any playlist shows only the data panel.
        if (playlistArrayList.size() == 0) {
            lnWarning.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
        } else {
            lnWarning.setVisibility(View.GONE);
            rlData.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Back closes the screen; the row handler reuses this through performClick after a copy.
        imgBack.setOnClickListener(view -> mainActivity.onBackPressed());
        tvCreatePlaylist.setOnClickListener(view -> showCreatePlaylistDialog());
        selectPlaylistAdapter = new SelectPlaylistAdapter(mainActivity, playlistArrayList);
        rcvPlaylist.setLayoutManager(new LinearLayoutManager(mainActivity));
        rcvPlaylist.setAdapter(selectPlaylistAdapter);
        selectPlaylistAdapter.setOnClickPlaylistListener((playlist, position) -> {
            // copyToDirectory keeps the file name and leaves the original in place. On success the
            // user and the main activity are told and the screen closes through the back button.
            // An IOException is only logged, and the screen stays open.
            File des = new File(playlist.getPath());
            File src = new File(music.getPath());
            try {
                FileUtils.copyToDirectory(src, des);
                Toast.makeText(mainActivity, "Added to playlist!", Toast.LENGTH_SHORT).show();
                mainActivity.updatePlaylist();
                imgBack.performClick();
            } catch (IOException e) {
                Log.e(TAG, "move mp3 to playlist: " + e);
            }
        });
    }

    private void showCreatePlaylistDialog() {
        final CreatePlaylistDialog dialog = new CreatePlaylistDialog(mainActivity, playlistName -> {
            // Only a successful createPlaylist reloads this list and notifies the main activity;
            // otherwise only a toast is shown.
            if (mFolderUtils.createPlaylist(playlistName)) {
                setRcvPlaylist();
                mainActivity.updatePlaylist();
                Toast.makeText(mainActivity, "Create successful playlist!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, "Playlist is created!", Toast.LENGTH_SHORT).show();
            }

        });
        dialog.show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_select_playlist;
    }

}
