/*
 * Simulates a phone under Robolectric for the app's tests: before each test it clears the shared
 * fakes, registers one camera with id "0" and installs an in-memory media-store provider. A test
 * adds songs with addSong, which writes a file, registers the song's duration and artist for that
 * path with the player and metadata shadows, and appends a media-store row. It then starts the
 * main activity with startMain and drives it, calling settle after actions whose results reach the
 * main looper. The rows, microphone level, pictures and retriever count live in static fields,
 * which is why setUpDevice resets them first.
 */
package com.valmeren.beatflash;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmeren.beatflash.ui.activities.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a phone would supply, fed by the tests: the device data folder, a camera with a torch, the
 * media store, media files with their durations, artists and pictures, and the microphone level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.ShadowMicRecorder.class, AppTestBase.ShadowPictureRetriever.class})
public abstract class AppTestBase {
    // setUpDevice builds this path under the app data folder but does not create the folder.
    protected File playlistsDir;
    protected File musicDir;
    protected Context context;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test's application has a new data folder of its own.
        File dataDir = new File(context.getApplicationInfo().dataDir);
        playlistsDir = new File(dataDir, "Playlist");
        musicDir = new File(dataDir, "test-music");
        // The folder must exist before addSong writes song files into it.
        musicDir.mkdirs();
        // The fakes keep their state in static fields, so clearing them stops one test's rows,
        // level, pictures and retriever count from reaching the next.
        MediaRows.rows.clear();
        ShadowMicRecorder.amplitude = 0;
        ShadowPictureRetriever.pictures.clear();
        ShadowPictureRetriever.held.set(0);
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        // Camera id "0" is the one torchOn reads; without a camera there is no torch for the app
        // to drive.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Registering under MediaStore.AUTHORITY sends the app's media-store queries and deletes
        // to the in-memory MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    protected MainActivity startMain() {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // tests can later pause, resume, stop or destroy it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until the app's background work (RxJava, AsyncTask, image reads) has
     * posted its results and nothing is left to run now.
     */
    protected void settle() {
        // Fifteen rounds of idle and a 20 ms sleep give background threads about 300 ms to post
        // results, and each idle runs what has arrived so far; work that takes longer still lands
        // after settle returns.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the final sleep let through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the song list down, as a finger would, to reload it. */
    protected void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshMusic);
        // The refresh listener is only reachable through the private field mListener; if that
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not call the listener, so it is called directly next; setting
        // the spinner first leaves the view as a real pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
    }

    protected boolean torchOn() {
        // Reads the torch of camera "0", the one registered in setUpDevice.
        return shadowOf(context.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    /**
     * Writes a song file, lists it in the media store and lets the player and the metadata reader
     * know its duration and artist.
     */
    protected String addSong(String name, String artist, int durationMs, long dateModifiedSec) throws IOException {
        File file = new File(musicDir, name);
        // The file holds only its own name, so its length is the name's byte count: "a.mp3" gives
        // a SIZE of 5.
        FileUtils.writeStringToFile(file, name, "UTF-8");
        String path = file.getAbsolutePath();
        // The player and retriever shadows look facts up by path, so these entries make the app
        // read this duration and artist for the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        // Values follow the COLUMNS order; the id is the row count plus one at insert time, so the
        // first song gets id 1 and the second gets 2.
        MediaRows.rows.add(new Object[]{name, dateModifiedSec, (int) file.length(), path, artist, MediaRows.rows.size() + 1});
        return path;
    }

    /**
     * A copy of a song keeps its metadata: what the reader knows of the original, it knows of the
     * copy.
     */
    protected static void copyMetadata(String from, String to, int durationMs, String artist) {
        // Registers only the player and metadata facts under the new path; it adds no media-store
        // row and no picture.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(to), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(to, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(to, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    // Walks the tree depth-first in child order; a parent that is not VISIBLE hides all of its
    // descendants, because the walk stops there.
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text is collected as well.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The media store's audio table, as the app queries it: display name, date modified, size,
     * data, artist, id. Delete by data removes the row.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Each row is an Object[] in COLUMNS order; query and delete hold the list's lock while
         * they copy or remove rows.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final String[] COLUMNS = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, args and sort are ignored: every query returns all rows in
            // insertion order, with all six columns.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            synchronized (rows) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            synchronized (rows) {
                int before = rows.size();
                // Only the first selection argument is matched, against the data column (index 3),
                // and every matching row goes; with null args nothing is removed and 0 is
                // returned.
                rows.removeIf(row -> args != null && row[3].equals(args[0]));
                return before - rows.size();
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The microphone: its level is what the test sets.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowMicRecorder extends ShadowMediaRecorder {
        /**
         * Volatile, so a level the test sets is seen by whichever thread calls getMaxAmplitude.
         */
        public static volatile int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    /**
     * Media files' embedded pictures, by path; and how many retrievers were given a file and not
     * released.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowPictureRetriever extends ShadowMediaMetadataRetriever {
        /**
         * addPicture stores each picture under two keys, the plain path and the Uri form, so a
         * lookup matches whichever way the app set the source.
         */
        static final Map<DataSource, byte[]> pictures = new HashMap<>();
        /**
         * Counts retrievers that have a source and have not been released; a test can check it is
         * back to 0 after the app is done reading.
         */
        static final AtomicInteger held = new AtomicInteger();
        private DataSource source;

        static void addPicture(Context context, String path, byte[] picture) {
            pictures.put(DataSource.toDataSource(path), picture);
            pictures.put(DataSource.toDataSource(context, Uri.parse(path)), picture);
        }

        @Override
        public void setDataSource(DataSource dataSource) {
            // Only a retriever's first source is counted: one given two sources and then released
            // nets zero, and a second release does not go below.
            if (source == null) {
                held.incrementAndGet();
            }
            source = dataSource;
            // Calling super keeps the duration and artist lookups of ShadowMediaMetadataRetriever
            // working for this source.
            super.setDataSource(dataSource);
        }

        @Implementation
        protected void release() {
            if (source != null) {
                held.decrementAndGet();
            }
            source = null;
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            // Gives null when no picture was added for the source, and after release, because
            // source is then null.
            return pictures.get(source);
        }
    }
}
