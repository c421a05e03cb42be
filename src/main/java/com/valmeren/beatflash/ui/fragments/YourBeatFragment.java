/*
 * Lists the beats saved in the activity's Realm store, or shows a note in place of the list when
 * there are none. beatArrayList is shared with the adapter and refilled by getAllBeatPlaylist.
 * That refill runs when the view is created and again after each rename or removal. Tapping a beat
 * plays it after a full-screen ad step, and its option button opens a small menu for renaming or
 * deleting that beat.
 */
package com.valmeren.beatflash.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.adapters.BeatPlaylistAdapter;
import com.valmeren.beatflash.ads.MobileAdsControl;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.ui.dialogs.RenameBeatDialog;
import com.valmeren.beatflash.widgets.quickactions.ActionItem;
import com.valmeren.beatflash.widgets.quickactions.QuickAction;

import io.realm.RealmResults;

import java.util.ArrayList;

public class YourBeatFragment extends BaseFragment {
    private static final String TAG = "com.valmeren.beatflash.ui.fragments.YourBeatFragment";
    private TextView tvCreateBeat;
    private LinearLayout lnWarning;
    private RelativeLayout lnBeatPlaylist;
    private RecyclerView rcvBeatPlayList;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<Beat> beatArrayList;
    private BeatPlaylistAdapter beatPlaylistAdapter;
    /**
     * Rebuilt on each option tap so its listener is bound to the beat and position that were
     * tapped.
     */
    private QuickAction quickAction;
    private static final int ID_RENAME = 1;
    private static final int ID_REMOVE = 2;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_beat_playlist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initID();
        initView();
        getAllBeatPlaylist();
    }

    private void initID() {
        tvCreateBeat = view.findViewById(R.id.tv_create_beat);
        lnWarning = view.findViewById(R.id.ln_warning);
        lnBeatPlaylist = view.findViewById(R.id.ln_beat_playList);
        beatArrayList = new ArrayList<>();
        rcvBeatPlayList = view.findViewById(R.id.rcv_beat_playlist);
        beatPlaylistAdapter = new BeatPlaylistAdapter(beatArrayList, mainActivity);
        rcvBeatPlayList.setLayoutManager(new LinearLayoutManager(mainActivity));
        rcvBeatPlayList.setAdapter(beatPlaylistAdapter);
        beatPlaylistAdapter.setOnClickPlayBeatListener(new BeatPlaylistAdapter.OnClickPlayBeatListener() {
            @Override
            public void setOnClickPlayBeat(Beat beat) {
                // Playback starts only when the ad helper calls back.
                MobileAdsControl.addFullScreenAdsClick(mainActivity, (message, data) -> mainActivity.playBeat(beat));
            }

            @Override
            public void setOnClickOption(View view, Beat beat, int position) {
                initOptionMenu(beat, position);
                quickAction.showViewBeat(view);
            }
        });
    }

    private void initOptionMenu(Beat beat, int position) {
        ActionItem rename = new ActionItem(ID_RENAME, "Rename", mainActivity.getDrawable(R.drawable.ic_pop_rename));
        ActionItem remove = new ActionItem(ID_REMOVE, "Remove", mainActivity.getDrawable(R.drawable.ic_pop_remove));
        quickAction = new QuickAction(mainActivity, 0);
        quickAction.addActionItem(rename);
        quickAction.addActionItem(remove);
        quickAction.setOnActionItemBeatClickListener(actionId -> {
            if (actionId == ID_RENAME) {
                showRenameDialog(beat);
            } else if (actionId == ID_REMOVE) {
                // The stored beat is deleted first. The adapter is then told about the position
                // and the local list drops the same index, before the full reload.
                removeBeat(beat);
                beatPlaylistAdapter.notifyItemRemoved(position);
                beatArrayList.remove(position);
                // Reloading shows the "no beat" note once the last beat is gone.
                getAllBeatPlaylist();
            }
        });
    }

    private void initView() {
        tvCreateBeat.setOnClickListener(view -> mainActivity.goCreateBeatTab());
    }

    private void showRenameDialog(Beat beat) {
        RenameBeatDialog renameBeatDialog = new RenameBeatDialog(mainActivity, newName -> {
            // Builds a fresh object from the old id, music URI and duration array plus the new
            // name. copyToRealmOrUpdate then overwrites the stored beat that has the same primary
            // key.
            Beat newBeat = new Beat();
            newBeat.setId(beat.getId());
            newBeat.setName(newName);
            newBeat.setUriMusic(beat.getUriMusic());
            newBeat.setDurationArray(beat.getDurationArray());
            // begin and commit must pair, since Realm allows writes only inside a transaction.
            mainActivity.realm.beginTransaction();
            mainActivity.realm.copyToRealmOrUpdate(newBeat);
            mainActivity.realm.commitTransaction();
            getAllBeatPlaylist();
        });
        renameBeatDialog.show();
    }

    private void removeBeat(Beat beat) {
        // Deletes each stored Beat whose id field matches, inside one transaction that Realm
        // commits when the lambda returns.
        mainActivity.realm.executeTransaction(realm -> realm.where(Beat.class).equalTo("id", beat.getId()).findAll().deleteAllFromRealm());
    }

    /**
     * Reads all stored beats afresh, so after each call the list mirrors the store. With zero
     * results the warning layout is shown and the list layout hidden.
     */
    public void getAllBeatPlaylist() {
        beatArrayList.clear();
        RealmResults<Beat> list = mainActivity.realm.where(Beat.class).findAll();
        beatArrayList.addAll(list);
        if (beatArrayList.size() > 0) {
            lnWarning.setVisibility(View.GONE);
            lnBeatPlaylist.setVisibility(View.VISIBLE);
        } else {
            lnWarning.setVisibility(View.VISIBLE);
            lnBeatPlaylist.setVisibility(View.GONE);
        }
        // Hands the refilled list to the adapter.
        beatPlaylistAdapter.updateList(beatArrayList);
    }
}
