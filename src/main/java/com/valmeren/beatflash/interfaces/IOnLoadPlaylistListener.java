/*
 * Callback interface that hands a loaded list of Playlist objects to its implementer.
 */
package com.valmeren.beatflash.interfaces;

import com.valmeren.beatflash.models.Playlist;

import java.util.ArrayList;

public interface IOnLoadPlaylistListener {
    void onLoadFinish(ArrayList<Playlist> playlists);
}
