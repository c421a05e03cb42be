/*
 * Reads the files of one folder on an io thread and delivers them as Music items on the main
 * thread; setFolderName must be called before getSong. A file is kept only if
 * MediaMetadataRetriever can open it and it has a duration, and it then gets artist, duration and
 * any embedded picture as a Bitmap. The result replaces this instance's list in onNext, and
 * onComplete hands that list to the listener or shows a toast when none is set. A failure goes to
 * onLoadFailed and leaves the list as it was.
 */
package com.valmeren.beatflash.helpers.rx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.widget.Toast;

import com.valmeren.beatflash.models.Music;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SongInFolderHelper {
    private ArrayList<Music> musicArrayList = new ArrayList<>();
    private Context mContext;
    private String mUriFolder;
    private OnLoadSongListener onLoadSongListener;

    public SongInFolderHelper(Context context) {
        this.mContext = context;
    }

    public void setFolderName(String uriFolder) {
        this.mUriFolder = uriFolder;
    }

    private ArrayList<Music> detectSong() throws IOException {
        ArrayList<Music> musicArrayList = new ArrayList<>();
        // listFiles gives null when the path is not a directory that can be read; the loop then
        // throws a NullPointerException and the error reaches onLoadFailed.
        File[] listFile = new File(mUriFolder).listFiles();
        // One Music per entry that reads as a song (a subfolder or another file is skipped), in
        // listFiles order, which is not sorted.
        for (File file : listFile) {
            Music music = new Music();
            music.setPath(file.getAbsolutePath());
            music.setName(file.getName());

            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                metadataRetriever.setDataSource(file.getAbsolutePath());

                music.setArtist(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                // A missing or non-numeric duration makes parseInt throw, which drops the file in
                // the catch below.
                music.setDuration(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

                music.setThumbnail(getThumbnail(metadataRetriever));

                musicArrayList.add(music);
            } catch (RuntimeException e) {
                // not readable as a song, or no duration: skipped
            } finally {
                // Released for each file, whether it was read or skipped.
                metadataRetriever.release();
            }
        }
        return musicArrayList;
    }

    private Bitmap getThumbnail(MediaMetadataRetriever metadataRetriever) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] art = metadataRetriever.getEmbeddedPicture();
        // Null when the file has no embedded picture, or when the bytes don't decode.
        return art != null ? BitmapFactory.decodeByteArray(art, 0, art.length, options) : null;
    }

    public void getSong() {
        Observable.fromCallable(() -> detectSong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Music>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Music> musics) {
                        // fromCallable emits once and then completes, so the list is filled before
                        // onComplete reads it.
                        addList(musics);

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadSongListener != null) {
                            onLoadSongListener.onLoadFailed(e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {
                        Log.e("tester", "onComplete: " + musicArrayList.size());
                        if (onLoadSongListener != null) {
                            // The listener receives this instance's own list, the same object
                            // getMusicArrayList returns, so a later load changes what it holds.
                            onLoadSongListener.onLoadFinish(musicArrayList);
                        } else {
                            Toast.makeText(mContext, "interface null", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    public ArrayList<Music> getMusicArrayList() {
        return musicArrayList;
    }

    private void addList(ArrayList<Music> arrayList) {
        musicArrayList.clear();
        musicArrayList.addAll(arrayList);
    }

    public void setOnLoadSongListener(OnLoadSongListener onLoadSongListener) {
        this.onLoadSongListener = onLoadSongListener;
    }

    public interface OnLoadSongListener {
        void onLoadFinish(ArrayList<Music> musics);

        void onLoadFailed(String s);
    }
}
