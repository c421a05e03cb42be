package com.valmeren.beatflash.utils;

import android.content.Context;
import android.util.Log;

import com.valmeren.beatflash.models.Playlist;

import java.io.File;
import java.util.ArrayList;

/**
 * Playlists are plain folders under the app's data folder, in Playlist.
 */
public class FolderUtils {

    private Context mContext;
    public static final String BASE_FOLDER = "Playlist";
    private static final String TAG = "FolderUtils";

    public FolderUtils(Context mContext) {
        this.mContext = mContext;
    }

    //create playlist folder 
    public void createFolderPlaylist() {
        // mkdir creates one level only, so the data folder must already exist.
        File file = new File(mContext.getApplicationInfo().dataDir + "/" + BASE_FOLDER + "/");
        if (!file.exists()) {
            file.mkdir();
        }
    }


    /**
     * Returns false when the folder already exists, or when mkdir fails, for example if the base
     * Playlist folder has not been created yet.
     */
    public boolean createPlaylist(String namePlaylist) {
        //check if folder not exists
        File file = new File(mContext.getApplicationInfo().dataDir + "/" + BASE_FOLDER + "/" + namePlaylist);
        if (!file.exists()) {
            //create folder
            return file.mkdir();
        }
        return false;
    }


    /**
     * Returns null when the base folder is missing and an empty list when it has no subfolders.
     * Only directories become playlists.
     */
    public ArrayList<Playlist> getFolderPlaylist() {
        ArrayList<Playlist> list = new ArrayList<>();
        File file = new File(mContext.getApplicationInfo().dataDir + "/" + BASE_FOLDER);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        Playlist playlist = new Playlist();
                        playlist.setName(f.getName());
                        playlist.setPath(f.getAbsolutePath());
                        playlist.setNumberOfSongs(getNumberOfSongs(f));
                        list.add(playlist);
                    }
                }
            }
            return list;
        } else {
            Log.e(TAG, "not found: ");
        }
        return null;
    }

    /**
     * Counts every entry in the folder, files and subfolders alike.
     */
    private int getNumberOfSongs(File file) {
        return file.listFiles().length;
    }
}
