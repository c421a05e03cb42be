/*
 * Lists the playlists, each a folder on disk, and shows a warning panel instead when there are
 * none. Loading is asynchronous: setRcvPlaylist shows a spinner and runs
 * GetFolderPlaylistAsyncTask. That task's callback swaps in the loaded list, switches the panels
 * and hands the list to the adapter. A row's option button builds a fresh quick-action menu bound
 * to that row, whose rename, play and remove items work on the playlist's folder. Creating or
 * renaming a playlist refreshes the list by calling setRcvPlaylist again, and the callback given
 * to the songs screen does the same.
 */
package com.valmeren.beatflash.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.GetFolderPlaylistAsyncTask;
import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.PlaylistAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.helpers.rx.SongInFolderHelper;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.ui.dialogs.CreatePlaylistDialog;
import com.valmeren.beatflash.ui.dialogs.RenamePlayListDialog;
import com.valmeren.beatflash.utils.FolderUtils;
import com.valmeren.beatflash.widgets.quickactions.ActionItem;
import com.valmeren.beatflash.widgets.quickactions.QuickAction;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class PlaylistFragment extends BaseFragment {
    /**
     * Action ids are set on the menu items and compared in the menu's click listener, so the three
     * must stay distinct.
     */
    private static final int ID_RENAME = 1;
    private static final int ID_PLAY = 2;
    private static final int ID_REMOVE = 3;
    private LinearLayout lnWarning;
    private RecyclerView rcvPlaylist;
    private RelativeLayout rlData;
    private QuickAction quickAction;
    private GetFolderPlaylistAsyncTask mGetFolderPlaylistAsyncTask;
    private PlaylistAdapter playlistAdapter;
    private ArrayList<Playlist> playlistArrayList;
    private FolderUtils mFolderUtils;
    /**
     * Shared by the list load and the play action. Each replaces it with a new spinner, and each
     * callback dismisses whatever spinner the field holds when it runs.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_playlist_songs;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initID must come first because it finds the views and creates the list that the later
        // steps use. checkDataPlaylist on the still-empty list shows the warning until the load's
        // callback runs it again.
        initID();
        initView();
        checkDataPlaylist();
        setRcvPlaylist();
    }

    private void initID() {
        playlistArrayList = new ArrayList<>();
        mFolderUtils = new FolderUtils(mainActivity);
        mFolderUtils.createFolderPlaylist();
        rcvPlaylist = view.findViewById(R.id.rcvPlaylist);
        lnWarning = view.findViewById(R.id.ln_warning);
        rlData = view.findViewById(R.id.ln_data);
    }

    private void initView() {
        // The adapter starts with the empty list; later lists reach it through updateList in the
        // load callback.
        playlistAdapter = new PlaylistAdapter(playlistArrayList, mainActivity);
        rcvPlaylist.setLayoutManager(new LinearLayoutManager(mainActivity));
        rcvPlaylist.setAdapter(playlistAdapter);
        playlistAdapter.setOnClickPlaylistListener(new PlaylistAdapter.OnClickPlaylistListener() {
            @Override
            public void setOnClickPlaylist(ArrayList<Playlist> playlistArrayList, int position) {
                // The playlist opens only from MobileAdsControl's callback. setRcvPlaylist is
                // handed to the songs screen so that screen can have this list reloaded.
                MobileAdsControl.addFullScreenAdsClick(mainActivity,
                        (adsPosition, gainReward) -> mainActivity.showSongOfListFragment(playlistArrayList.get(position), () -> setRcvPlaylist()));

            }

            @Override
            public void setOnClickOptionPlaylist(View view, Playlist playlist, int position) {
                // The menu is rebuilt on each tap so its actions capture this row's playlist and
                // position.
                initOptionMenu(playlist, position);
                quickAction.show(view);
            }
        });
    }

    public void setRcvPlaylist() {
        // Empties the shown list at once; it is filled again only when the task calls back.
        playlistArrayList.clear();

        kProgressHUD = new KProgressHUD(mainActivity);
        kProgressHUD
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Loading playlist")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        mGetFolderPlaylistAsyncTask = new GetFolderPlaylistAsyncTask(mainActivity, playlistArrayList -> {
            kProgressHUD.dismiss();
            // Points the field at the task's list, so it is no longer the list the adapter was
            // built with; removePlaylist later edits this new list by position.
            this.playlistArrayList = playlistArrayList;
            checkDataPlaylist();
            playlistAdapter.updateList(this.playlistArrayList);
        });
        mGetFolderPlaylistAsyncTask.execute();
    }

    private void checkDataPlaylist() {
        // An empty list shows only the warning; any entries show only the data panel.
        if (playlistArrayList.size() == 0) {
            lnWarning.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
        } else {
            lnWarning.setVisibility(View.GONE);
            rlData.setVisibility(View.VISIBLE);
        }
    }

    public void showCreatePlaylistDialog() {
        final CreatePlaylistDialog dialog = new CreatePlaylistDialog(mainActivity, playlistName -> {
            // The list is reloaded only when createPlaylist returns true; on false only a toast is
            // shown and the list is left as is.
            if (mFolderUtils.createPlaylist(playlistName)) {
                setRcvPlaylist();
                Toast.makeText(mainActivity, "Create successful playlists!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, "Playlist is created!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    private void initOptionMenu(Playlist playlist, int position) {
        ActionItem rename = new ActionItem(ID_RENAME,
                "Rename",
                mainActivity.getDrawable(R.drawable.ic_pop_rename));
        ActionItem play = new ActionItem(ID_PLAY,
                "Play",
                mainActivity.getDrawable(R.drawable.ic_pop_play));
        ActionItem remove = new ActionItem(ID_REMOVE,
                "Remove",
                mainActivity.getDrawable(R.drawable.ic_pop_remove));
        quickAction = new QuickAction(mainActivity, 0);
        quickAction.addActionItem(rename);
        quickAction.addActionItem(play);
        quickAction.addActionItem(remove);
        // There is one listener per menu. actionId selects the branch by the ids above, and each
        // branch works on the playlist captured when the menu was built.
        quickAction.setOnActionItemBeatClickListener(actionId -> {
            if (actionId == ID_RENAME) {
                showRenameDialog(playlist);
            } else if (actionId == ID_PLAY) {
                Log.e("cuong", "initOptionMenu: " + playlist.getPath());

                kProgressHUD = new KProgressHUD(mainActivity);
                kProgressHUD
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setDetailsLabel("Loading playlist")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

                // Reads the songs in this playlist's folder; the result arrives through the
                // listener set below.
                SongInFolderHelper songInFolderHelper = new SongInFolderHelper(mainActivity);
                songInFolderHelper.setFolderName(playlist.getPath());
                songInFolderHelper.getSong();
                songInFolderHelper.setOnLoadSongListener(new SongInFolderHelper.OnLoadSongListener() {
                    @Override
                    public void onLoadFinish(ArrayList<Music> songArrayList) {
                        Log.e("cuong", "onLoadFinish: ");
                        kProgressHUD.dismiss();
                        // A non-empty result starts playback at index 0 of the loaded songs; an
                        // empty one only shows a toast.
                        if (songArrayList.size() != 0) {
                            mainActivity.goTabPlayMusic(0, songArrayList);
                        } else {
                            Toast.makeText(mainActivity, "Playlist is empty!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(String title) {
                        // Failure also dismisses the spinner, so the spinner does not stay on
                        // screen after a failed load.
                        kProgressHUD.dismiss();
                        Toast.makeText(mainActivity, "Playlist is empty or load failed. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (actionId == ID_REMOVE) {
                removePlaylist(playlist, position);
            }
        });
    }

    private void removePlaylist(Playlist playlist, int position) {
        File folderDelete = new File(playlist.getPath());
        // Only a directory is deleted, and a failed delete is just printed. The row is removed
        // from the list below either way.
        if (folderDelete.isDirectory()) {
            try {
                FileUtils.deleteDirectory(folderDelete);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // position is the one captured when the menu opened. The warning panel appears if this was
        // the last playlist.
        playlistArrayList.remove(position);
        playlistAdapter.notifyItemRemoved(position);
        checkDataPlaylist();
    }

    private void showRenameDialog(Playlist playlist) {
        RenamePlayListDialog dialog = new RenamePlayListDialog(mainActivity, newName -> {
            // The new name stays in the same parent folder, e.g. parent/Old becomes parent/New.
            // The list is reloaded whether or not renameTo succeeds.
            File fileToRename = new File(playlist.getPath());
            File to = new File(fileToRename.getParent(), newName);
            fileToRename.renameTo(to);
            setRcvPlaylist();
        });
        dialog.show();
    }

}
