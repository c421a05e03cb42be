/*
 * Callback interface that passes one chosen Music item to its implementer.
 */
package com.valmeren.beatflash.interfaces;

import com.valmeren.beatflash.models.Music;

public interface IOnSelectSongListener {
    void onSelectSong(Music music);
}
