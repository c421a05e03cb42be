/*
 * Loads every audio entry in the device's MediaStore on an io thread and delivers the list on the
 * main thread. The constructor starts a load at once. A delivered list replaces the contents of a
 * static list shared by all instances and is then passed to the listener, if one is set; a failure
 * reaches the listener as text. Each row becomes a Music with its name, modification time as text,
 * size as text, path, artist and id.
 */
package com.valmeren.beatflash.helpers.rx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valmeren.beatflash.models.Music;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LocalSongsHelper {
    private static final String TAG = "com.valmeren.beatflash.helpers.rx.LocalSongsHelper";
    private Context context;

    /**
     * Static, so every instance fills the same list, and getMusicArrayList hands out that very
     * object, whose contents change on each later load.
     */
    private static ArrayList<Music> musicArrayList = new ArrayList<>();
    private  LoadMusicListener loadMusicListener;

    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    @SuppressLint("SimpleDateFormat")
    // Year first, so that the date sort of AllSongsAdapter, which compares these texts, is by time.
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public LocalSongsHelper(Context context) {
        this.context = context;
        getMusic();
    }

    public void getMusic(){
        Observable.fromCallable(() -> getLocalSongs())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Music>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Music> musics) {
                        addList(musics);
                        if(loadMusicListener != null){
                            // Gets the freshly loaded list itself, not the shared static one.
                            loadMusicListener.loadMusicFinish(musics);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(loadMusicListener != null){
                            // The error text is the throwable's toString, class name included.
                            loadMusicListener.loadMusicFailed(e + "");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private ArrayList<Music> getLocalSongs() {
        ArrayList<Music> arrayList = new ArrayList<>();
        Music mMusic;
        String[] projection = {
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID
        };
        // No selection and no sort order, so this returns every audio row in the provider's own
        // order.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        null
                );
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mMusic = new Music();
                    // Column indexes follow the order of the projection array above.
                    mMusic.setName(cursor.getString(0));

                    mMusic.setDate(getDate(cursor.getLong(1)));
                    mMusic.setSize(getSize(cursor.getInt(2)));

                    mMusic.setPath(cursor.getString(3));

                    mMusic.setArtist(cursor.getString(4));

                    mMusic.setId(cursor.getInt(5));

                    arrayList.add(mMusic);

                } while (cursor.moveToNext());
            }
        } finally {
            // Closed whether it had rows or not, and when a row can't be read.
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    private void addList(ArrayList<Music> arrayList){
        musicArrayList.clear();
        musicArrayList.addAll(arrayList);
    }

    public static ArrayList<Music> getMusicArrayList() {
        return musicArrayList;
    }

    // DATE_MODIFIED is stored in seconds
    private String getDate(long dateTaken) {
        // Multiplied by 1000 because the formatter takes milliseconds.
        return dateFormat.format(dateTaken * 1000L);
    }

    /**
     * Below 1024 bytes the count is shown as is. From 1024 to just under 1,024,000 it is whole kB
     * by integer division, so 5000 gives "4 kB". From 1,024,000 up it is MB to two decimals, so
     * 1,572,864 gives "1.5 Mb" and 1,024,000 gives "0.98 Mb".
     */
    private String getSize(int size) {
        int kb = 1024;
        int mb = 1024 * kb;
        if (size < kb) {
            return size + " B";
        } else if (size >= kb && size < 1000 * kb) {
            return size / kb + " kB";
        } else {
            // Divided as double so the fraction is kept before rounding.
            float s = (float) (size / (double) mb);
            return decimalFormat.format(s) + " Mb";
        }
    }

    public void setLoadMusicListener(LoadMusicListener loadMusicListener) {
        this.loadMusicListener = loadMusicListener;
    }

    public interface LoadMusicListener {
        void loadMusicFinish(ArrayList<Music> musicArrayList);
        void loadMusicFailed(String error);
    }
}
