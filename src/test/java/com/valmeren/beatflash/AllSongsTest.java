/*
 * Drives MainActivity under Robolectric on the all-songs tab, with songs seeded into the MediaRows
 * content provider through addSong. The helpers switch to the tab, force the RecyclerView to lay
 * out so every row is bound, read one TextView per row and tap popup menu entries by title. The
 * tests cover loading and pull-to-refresh, search, the sort sheet and its saved choice, the song
 * menu actions, ringtone setting behind the write-settings permission, size and time labels, date
 * order and a failing reload. MediaRows.rows is store state that tests edit and clear directly.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.dialogs.BottomSortDialog;
import com.valmeren.beatflash.ui.fragments.SelectPlaylistFragment;
import com.valmeren.beatflash.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 5 (all songs: list, search, sort, song menu) and the rules under them. */
public class AllSongsTest extends AppTestBase {

    /**
     * Every test that reads the list comes through here, so the tab click and settle leave the
     * adapter filled before rows are read.
     */
    private MainActivity showAllSongs() {
        MainActivity a = startMain();
        a.findViewById(R.id.tab_all_music).performClick();
        settle();
        return a;
    }

    private static List<View> rows(MainActivity a) {
        RecyclerView list = a.findViewById(R.id.rcvDisplayMusic);
        // A fixed 480x2000 measure and layout makes the RecyclerView bind its rows. Without a
        // layout pass, or with rows beyond 2000 px, findViewHolderForAdapterPosition returns null
        // and the itemView access below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Returns the text of view id for each row, top to bottom, so assertions compare display
     * order.
     */
    private static List<String> column(MainActivity a, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Clicks every popup row whose title equals item, so a title that is not in the menu clicks
     * nothing. The cast to TextView matches the rows QuickAction.addActionItem builds.
     */
    private void menu(MainActivity a, int row, String item) {
        rows(a).get(row).findViewById(R.id.img_option).performClick();
        // The latest popup is the QuickAction just opened by the option button, and its content
        // view is the LinearLayout holding one row per action.
        ViewGroup popup = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < popup.getChildCount(); i++) {
            if (((TextView) popup.getChildAt(i)).getText().toString().equals(item)) {
                popup.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /**
     * Casts to BitmapDrawable, so it throws if the thumbnail holds any other drawable type.
     */
    private static Bitmap shown(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable()).getBitmap();
    }

    @Test
    public void songsFromStoreWithPictureAndPullToRefreshAfterNoSong() throws Exception {
        MainActivity a = showAllSongs();
        // The empty label shows before any song is added, and the pull below is what loads the new
        // songs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_song).getVisibility());
        String path = addSong("a.mp3", "Ann", 1000, 100);
        addSong("b.mp3", "Bob", 1000, 200);
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowPictureRetriever.addPicture(context, path, png.toByteArray());
        pull(a);
        rows(a); // binds the rows, which starts the picture reads
        // Lets the picture reads started by the binding finish and post their bitmaps before the
        // rows are read again.
        settle();
        List<View> rows = rows(a);
        assertEquals(Arrays.asList("a.mp3", "Ann", "5 B"), texts(rows.get(0)));
        assertEquals(Arrays.asList("b.mp3", "Bob", "5 B"), texts(rows.get(1)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_song).getVisibility());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshMusic)).isRefreshing());
        // Row a shows its own 6x4 picture. Row b has no picture, so ImageLoader leaves the
        // placeholder in place, which is 48 wide.
        assertEquals(6, shown(rows.get(0)).getWidth());
        assertEquals(48, shown(rows.get(1)).getWidth());
        // Emptying the store makes the next pull reload to an empty list.
        MediaRows.rows.clear();
        boolean[] told = {false};
        ((RecyclerView) a.findViewById(R.id.rcvDisplayMusic)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    // Fires on notifyDataSetChanged, showing that the adapter is told about the
                    // empty reload and not only that the empty label appears.
                    public void onChanged() {
                        told[0] = true;
                    }
                });
        pull(a);
        assertTrue("the list is told it is empty", told[0]);
        assertEquals(0, rows(a).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_song).getVisibility());
    }

    @Test
    public void searchBarFiltersNamesIgnoringCaseRemovesAndCloses() throws Exception {
        addSong("Hello.mp3", "x", 1000, 100);
        addSong("World.mp3", "Lo Band", 1000, 200);
        MainActivity a = showAllSongs();
        a.findViewById(R.id.img_search).performClick();
        // Advances the main looper 500 ms so that delayed UI changes from the click have run
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tool_option).getVisibility());
        EditText search = a.findViewById(R.id.edt_search);
        // "LO" matches Hello.mp3 without regard to case. World.mp3 is left out even though its
        // artist "Lo Band" contains the text, so only names are searched.
        search.setText("LO");
        settle();
        assertEquals(Arrays.asList("Hello.mp3"), column(a, R.id.tv_name_songs));
        // Whitespace-only text counts as no filter, so both songs come back.
        search.setText("  ");
        settle();
        assertEquals(Arrays.asList("Hello.mp3", "World.mp3"), column(a, R.id.tv_name_songs));
        search.setText("LO");
        settle();
        // Removing a song while filtered empties the filtered list. After the search closes, the
        // full list shows that Hello.mp3 is gone for good.
        menu(a, 0, "Remove");
        assertEquals(Arrays.asList(), column(a, R.id.tv_name_songs));
        a.findViewById(R.id.img_close_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tool_option).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ln_search).getVisibility());
        assertEquals(Arrays.asList("World.mp3"), column(a, R.id.tv_name_songs));
    }

    /**
     * Opens the sort sheet, taps an option and checks that the sheet closes by itself.
     */
    private void sortBy(MainActivity a, int option) {
        a.findViewById(R.id.img_sort).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSortDialog);
        sheet.findViewById(option).performClick();
        settle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sortSheetOrdersAndChoiceIsKeptForNextStart() throws Exception {
        // Mixed-case names with dates 300, 100 and 200 give each order a distinct result. A-Z
        // without case is a, B, c; Z-A is c, B, a; by date it is a(100), c(200), B(300).
        addSong("B.mp3", "x", 1000, 300);
        addSong("a.mp3", "x", 1000, 100);
        addSong("c.mp3", "x", 1000, 200);
        MainActivity a = showAllSongs();
        assertEquals(Arrays.asList("a.mp3", "B.mp3", "c.mp3"), column(a, R.id.tv_name_songs));
        sortBy(a, R.id.ln_sort_za);
        assertEquals(Arrays.asList("c.mp3", "B.mp3", "a.mp3"), column(a, R.id.tv_name_songs));
        sortBy(a, R.id.ln_sort_by_date);
        assertEquals(Arrays.asList("a.mp3", "c.mp3", "B.mp3"), column(a, R.id.tv_name_songs));
        // The date choice is saved under key_sort as 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("key_sort", 0));
        // Destroying the activity and showing the tab again checks that the order comes back from
        // preferences and that the sheet marks the saved option.
        controller.pause().stop().destroy();
        a = showAllSongs();
        assertEquals(Arrays.asList("a.mp3", "c.mp3", "B.mp3"), column(a, R.id.tv_name_songs));
        a.findViewById(R.id.img_sort).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.img_check_date).getVisibility());
    }

    @Test
    public void songMenuPlaysAddsToPlaylistSharesAndRemoves() throws Exception {
        addSong("a.mp3", "Ann", 60000, 100);
        addSong("b.mp3", "Bob", 60000, 200);
        MainActivity a = showAllSongs();
        menu(a, 1, "Play");
        // Play switches the pager to page 2 and starts the now-playing fragment's player.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(a.nowPlayingFragment.mediaPlayer.isPlaying());
        a.findViewById(R.id.tab_all_music).performClick();
        menu(a, 0, "Add Playlist");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(SelectPlaylistFragment.class.getName()));
        // Back closes the playlist picker so the next menu opens on the song list.
        a.onBackPressed();
        settle();
        menu(a, 0, "Share");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // The shared stream is the external audio URI with the song's store id, which is 1 for the
        // first song added.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(a, 0, "Remove");
        // Remove deletes the store row as well as the list row.
        assertEquals(1, MediaRows.rows.size());
        assertEquals(Arrays.asList("b.mp3"), column(a, R.id.tv_name_songs));
    }

    /** The media store also takes the ringtone entry the app inserts. */
    public static class RingtoneRows extends MediaRows {
        /**
         * Static because Robolectric creates the provider instance; the test reads what it
         * received here and resets it before use.
         */
        static ContentValues inserted;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return ContentUris.withAppendedId(uri, 99);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp3";
        }
    }

    /**
     * Sets the write-settings app-op for this app. Settings.System.canWrite reads it, which picks
     * the branch RingtoneUtils.setTone takes.
     */
    private void canWriteSettings(int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void ringtoneAsksForWriteSettingsThenSetsTheSong() throws Exception {
        Robolectric.setupContentProvider(RingtoneRows.class, MediaStore.AUTHORITY);
        RingtoneRows.inserted = null;
        String path = addSong("a.mp3", "Ann", 60000, 100);
        MainActivity a = showAllSongs();
        // While denied, setTone only asks. Tapping Yes starts the write-settings screen for this
        // package, and the ringtone stays unset.
        canWriteSettings(AppOpsManager.MODE_ERRORED);
        menu(a, 0, "Ringstone");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + a.getPackageName(), intent.getDataString());
        assertEquals(null, Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
        canWriteSettings(AppOpsManager.MODE_ALLOWED);
        menu(a, 0, "Ringstone");
        // With the permission, the inserted entry carries the song's path and the ringtone setting
        // becomes the inserted URI.
        assertEquals(path, RingtoneRows.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("content://media/internal/audio/media/99",
                Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // A store that does not take the entry leaves the ringtone as it was.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // With plain MediaRows back, insert gives no URI, so setTone shows Failed! and returns
        // before touching the setting.
        menu(a, 0, "Ringstone");
        assertEquals("content://media/internal/audio/media/99",
                Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeLabelSwitchesUnitsAtTheBoundaries() throws Exception {
        // 1023 stays in bytes and 1024 becomes 1 kB. 1023999 shows 999 kB, so kB values are cut
        // down and not rounded. 1024000 switches to Mb as 0.98 (1024000 / 1048576 = 0.977). 5 *
        // 1024 * 1024 shows 5 Mb.
        int[] sizes = {1023, 1024, 1023999, 1024000, 5 * 1024 * 1024};
        for (int i = 0; i < sizes.length; i++) {
            addSong("s" + i + ".mp3", "x", 1000, 100);
            // Overwrites the size column, index 2, of the row just added.
            MediaRows.rows.get(i)[2] = sizes[i];
        }
        MainActivity a = showAllSongs();
        assertEquals(Arrays.asList("1023 B", "1 kB", "999 kB", "0.98 Mb", "5 Mb"), column(a, R.id.tv_size));
    }

    @Test
    public void utilsTimeTextsAtTheBoundaries() {
        // convertTimes takes seconds: mm:ss below 3600 and hh:mm:ss from 3600 on.
        assertEquals("00:00", Utils.convertTimes(0));
        assertEquals("00:59", Utils.convertTimes(59));
        assertEquals("01:00", Utils.convertTimes(60));
        assertEquals("59:59", Utils.convertTimes(3599));
        assertEquals("01:00:00", Utils.convertTimes(3600));
    }

    @Test
    public void dateSortIsChronologicalAcrossYears() throws Exception {
        // old.mp3 has the smaller timestamp, so chronological order puts it first even though it
        // is added second.
        addSong("new.mp3", "x", 1000, 1579046400L);
        addSong("old.mp3", "x", 1000, 1576368000L);
        MainActivity a = showAllSongs();
        sortBy(a, R.id.ln_sort_by_date);
        assertEquals(Arrays.asList("old.mp3", "new.mp3"), column(a, R.id.tv_name_songs));
    }

    /** A media store whose query fails. */
    public static class FailingRows extends MediaRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Makes every query fail the way a missing read permission would.
            throw new SecurityException("no read permission");
        }
    }

    @Test
    public void failedReloadStopsTheSpinner() throws Exception {
        addSong("a.mp3", "x", 1000, 100);
        addSong("b.mp3", "x", 1000, 200);
        MainActivity a = showAllSongs();
        // The provider is swapped after the first load, so only the pull's reload fails.
        Robolectric.setupContentProvider(FailingRows.class, MediaStore.AUTHORITY);
        pull(a);
        // The refresh spinner must stop even when the reload throws.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshMusic)).isRefreshing());
    }
}
