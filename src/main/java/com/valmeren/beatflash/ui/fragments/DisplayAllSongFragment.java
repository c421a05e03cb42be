/*
 * Lists the device's songs in a RecyclerView and offers actions on each song. loadMusic fetches
 * songs through LocalSongsHelper, whose listener hands the result to the adapter and toggles the
 * swipe spinner and the no-song message; swipe-to-refresh calls it again. Tapping a row, or
 * choosing Play or Add Playlist in the QuickAction menu, first goes through MobileAdsControl's
 * full-screen ad click and opens the target in its callback. searchSongs and sortList are the
 * public entry points for filtering and for the sort dialog.
 */
package com.valmeren.beatflash.ui.fragments;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.AllSongsAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.helpers.SortMusic;
import com.valmeren.beatflash.helpers.rx.LocalSongsHelper;
import com.valmeren.beatflash.models.Music;
import com.valmeren.beatflash.ui.dialogs.BottomSortDialog;
import com.valmeren.beatflash.utils.RingtoneUtils;
import com.valmeren.beatflash.utils.Utils;
import com.valmeren.beatflash.widgets.quickactions.ActionItem;
import com.valmeren.beatflash.widgets.quickactions.QuickAction;

import java.util.ArrayList;

public class DisplayAllSongFragment extends BaseFragment {

    /**
     * These ids tie each QuickAction item to its branch in the click listener, so they must stay
     * distinct.
     */
    private static final int ID_PLAY = 1;
    private static final int ID_ADD_PLAYLIST = 2;
    private static final int ID_SHARE = 3;
    private static final int ID_RINGTONE = 4;
    private static final int ID_REMOVE = 5;

    private RecyclerView rcvAllMusic;
    private SwipeRefreshLayout mSwipeRefreshMusic;
    private QuickAction quickAction;
    private AllSongsAdapter allSongsAdapter;
    private LocalSongsHelper localSongsHelper;
    /**
     * The full song list, replaced on each load and shrunk by Remove.
     */
    private ArrayList<Music> musicList;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_display_all_song;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initID();
        initOptionMenu();
        // refreshMusic only hooks the swipe gesture. loadMusic starts the first load here, and the
        // post queued in initID loads again after the view is laid out.
        refreshMusic();
        loadMusic();
    }

    private void initID() {
        localSongsHelper = new LocalSongsHelper(mainActivity);
        musicList = new ArrayList<>();
        rcvAllMusic = view.findViewById(R.id.rcvDisplayMusic);
        mSwipeRefreshMusic = view.findViewById(R.id.swipeRefreshMusic);
        // The adapter starts with the empty list just created; loadMusicFinish later hands it the
        // loaded songs.
        allSongsAdapter = new AllSongsAdapter(musicList, mainActivity);
        rcvAllMusic.setHasFixedSize(true);
        rcvAllMusic.setLayoutManager(new LinearLayoutManager(mainActivity));
        allSongsAdapter.setOnClickMusicListener(new AllSongsAdapter.OnClickMusicListener() {
            @Override
            public void setOnClickMusicListener(int position, ArrayList<Music> musics) {
                // The play tab opens only from the ad callback; adId and adResult are not read.
                MobileAdsControl.addFullScreenAdsClick(mainActivity, (adId, adResult) -> {
                    mainActivity.goTabPlayMusic(position, musics);
                });
            }

            @Override
            public void setOnClickOptionListener(View v, int position, ArrayList<Music> musics) {
                // The menu gets the tapped row view as its anchor, plus the adapter's list and
                // position, which come back to the listener set in initOptionMenu.
                quickAction.show(v, musics, position);
            }
        });
        rcvAllMusic.setAdapter(allSongsAdapter);
        // Posting waits until the layout is in place so the spinner can show, then loads.
        mSwipeRefreshMusic.post(() -> {
            mSwipeRefreshMusic.setRefreshing(true);
            loadMusic();
        });
    }

    public void searchSongs(Editable editable) {
        // The adapter's Filter narrows the shown rows by the typed text.
        allSongsAdapter.getFilter().filter(editable);
    }

    public void sortList() {
        showSortDialog();
    }

    private void loadMusic() {
        musicList.clear();
        mSwipeRefreshMusic.setRefreshing(true);
        // The result arrives through the listener set below, which also stops the spinner when
        // loading fails.
        localSongsHelper.getMusic();
        localSongsHelper.setLoadMusicListener(new LocalSongsHelper.LoadMusicListener() {
            @Override
            public void loadMusicFinish(ArrayList<Music> arrayList) {
                // Replaces the field with the loaded list, so later changes apply to the new list
                // only. An empty result empties the adapter's list too and shows the no-song
                // message.
                musicList = arrayList;
                allSongsAdapter.updateList(musicList);
                if (arrayList.size() > 0) {
                    view.findViewById(R.id.tv_no_song).setVisibility(View.GONE);
                    mSwipeRefreshMusic.setRefreshing(false);
                } else {
                    mSwipeRefreshMusic.setRefreshing(false);
                    view.findViewById(R.id.tv_no_song).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void loadMusicFailed(String message) {
                mSwipeRefreshMusic.setRefreshing(false);
            }
        });
    }

    private void refreshMusic() {
        // A swipe reloads the whole list from scratch.
        mSwipeRefreshMusic.setOnRefreshListener(this::loadMusic);
    }

    private void initOptionMenu() {
        ActionItem playItem = new ActionItem(ID_PLAY, "Play", mainActivity.getDrawable(R.drawable.ic_play_menu));
        ActionItem addPlaylistItem = new ActionItem(ID_ADD_PLAYLIST, "Add Playlist", mainActivity.getDrawable(R.drawable.ic_add_playlist));
        ActionItem shareItem = new ActionItem(ID_SHARE, "Share", mainActivity.getDrawable(R.drawable.ic_share));
        ActionItem ringtoneItem = new ActionItem(ID_RINGTONE, "Ringstone", mainActivity.getDrawable(R.drawable.ic_share));
        ActionItem removeItem = new ActionItem(ID_REMOVE, "Remove", mainActivity.getDrawable(R.drawable.ic_pop_remove));

        quickAction = new QuickAction(mainActivity, 0);

        quickAction.addActionItem(playItem);
        quickAction.addActionItem(addPlaylistItem);
        quickAction.addActionItem(shareItem);
        quickAction.addActionItem(ringtoneItem);
        quickAction.addActionItem(removeItem);

        // Each action works on the list handed in by the adapter; Remove also drops the song from
        // musicList.
        quickAction.setOnActionItemClickListener((musics, position, actionId) -> {
            if (actionId == ID_PLAY) {
                MobileAdsControl.addFullScreenAdsClick(mainActivity, (adId, adResult) -> {
                    mainActivity.goTabPlayMusic(position, musics);
                });
            } else if (actionId == ID_ADD_PLAYLIST) {
                MobileAdsControl.addFullScreenAdsClick(mainActivity, (adId, adResult) -> {
                    mainActivity.showSelectPlaylistFragment(musics.get(position));
                });
            } else if (actionId == ID_SHARE) {
                // The song's media store entry: starting the share grants the receiving app a read
                // of it.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musics.get(position).getId());

                Intent share = new Intent(Intent.ACTION_SEND);
                // Any audio type is accepted, and the chooser lets the user pick the app to share
                // with.
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Sound File"));
            } else if (actionId == ID_RINGTONE) {
                RingtoneUtils.setTone(musics.get(position), mainActivity);
            } else if (actionId == ID_REMOVE) {
                Utils.removeAudioFromGallery(musics.get(position).getPath(), mainActivity);
                // The row's removal is announced first. musics.remove then returns the song at
                // that position, and musicList.remove drops that same song by equality; for
                // example, position 2 removes the third shown row.
                allSongsAdapter.notifyItemRemoved(position);
                // The full list loses the song too, so clearing a search does not bring it back.
                musicList.remove(musics.remove(position));
            }
        });
    }

    private void showSortDialog() {
        new BottomSortDialog(mainActivity, new BottomSortDialog.OnSelectSortListener() {
            @Override
            public void setOnSelectAZ() {
                // Codes 1, 2 and 3 stand for A-Z, Z-A and date modified. Each is passed to
                // SortMusic.setSort and applied to the adapter, and the full redraw shows the new
                // order.
                SortMusic.setSort(1);
                allSongsAdapter.sortMusic(1);
                allSongsAdapter.notifyDataSetChanged();
            }

            @Override
            public void setOnSelectZA() {
                SortMusic.setSort(2);
                allSongsAdapter.sortMusic(2);
                allSongsAdapter.notifyDataSetChanged();
            }

            @Override
            public void setOnSelectDateModified() {
                SortMusic.setSort(3);
                allSongsAdapter.sortMusic(3);
                allSongsAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is handed to MainActivity on every resume, for its keyboard hiding on
        // touch.
        mainActivity.setOnTouchHideKeyBoard(view.findViewById(R.id.fragment_all_song));
    }
}
