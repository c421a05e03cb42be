/*
 * Loads folder playlists off the main thread. doInBackground builds them with FolderUtils on a
 * worker thread, and onPostExecute hands the list to the listener on the main thread.
 */
package com.valmeren.beatflash;

import android.content.Context;
import android.os.AsyncTask;

import com.valmeren.beatflash.interfaces.IOnLoadPlaylistListener;
import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.utils.FolderUtils;

import java.util.ArrayList;

public class GetFolderPlaylistAsyncTask extends AsyncTask<Void, Void, Void> {

    private ArrayList<Playlist> folderArrayList = new ArrayList<>();

    private IOnLoadPlaylistListener onLoadPlaylistListener;

    private Context mContext;

    public GetFolderPlaylistAsyncTask(Context mContext, IOnLoadPlaylistListener onLoadPlaylistListener){
        this.onLoadPlaylistListener = onLoadPlaylistListener;
        this.mContext = mContext;
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // With no listener set, the loaded list is simply discarded.
        if (onLoadPlaylistListener != null){
            onLoadPlaylistListener.onLoadFinish(folderArrayList);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FolderUtils folderUtils = new FolderUtils(mContext);
        folderArrayList = folderUtils.getFolderPlaylist();
        return null;
    }
}
