/*
 * Tests playlist handling through the UI against the file system: a playlist is a directory under
 * playlistsDir, and its songs are file copies inside it. The tests create, rename, play and remove
 * playlists, add and remove songs on a playlist's screen, and add a song to a new playlist from
 * the song menu. After each step they check directories, row texts, toasts, dialogs and the
 * player. The helpers find added fragments by type, lay lists out before reading rows, tap popup
 * items by title and pick the newest showing dialog of a type. Most actions are followed by settle
 * so pending fragment and list updates land before anything is read.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.dialogs.AddSongDialog;
import com.valmeren.beatflash.ui.dialogs.CreatePlaylistDialog;
import com.valmeren.beatflash.ui.dialogs.RenamePlayListDialog;
import com.valmeren.beatflash.ui.fragments.DisplayAllSongFragment;
import com.valmeren.beatflash.ui.fragments.PlaylistFragment;
import com.valmeren.beatflash.ui.fragments.SelectPlaylistFragment;
import com.valmeren.beatflash.ui.fragments.SongsOfPlayListFragment;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PlaylistJobTest extends AppTestBase {
    private MainActivity activity;

    @Test
    public void playlistsAreCreatedRenamedPlayedAndRemoved() throws Exception {
        String song = addSong("a.mp3", "Artist A", 60000, 100);
        activity = startMain();
        activity.findViewById(R.id.tab_play_list).performClick();
        settle();
        View add = activity.findViewById(R.id.img_add_playlist);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        Dialog create = dialog(CreatePlaylistDialog.class);
        // An empty name closes the dialog without creating a directory or showing a toast.
        save(create, R.id.edt_your_beat, "");
        assertFalse(create.isShowing());
        assertEquals(0, playlistsDir.list().length);
        assertNull(ShadowToast.getTextOfLatestToast());

        add.performClick();
        save(dialog(CreatePlaylistDialog.class), R.id.edt_your_beat, "Party");
        assertTrue(new File(playlistsDir, "Party").isDirectory());
        assertEquals(Arrays.asList("Party", "0 songs"), texts(row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, 0)));

        // Fills the playlist by copying the file directly, outside the UI.
        inPlaylist(song, "Party", 60000, "Artist A");
        option(0, "Rename");
        save(dialog(RenamePlayListDialog.class), R.id.edt_new_playlist, "Chill");
        File chill = new File(playlistsDir, "Chill");
        assertTrue(new File(chill, "a.mp3").isFile());
        // The renamed copy has a new path, so copyMetadata is run for it before the list is read
        // again.
        copyMetadata(song, new File(chill, "a.mp3").getPath(), 60000, "Artist A");
        assertFalse(new File(playlistsDir, "Party").exists());
        assertEquals(Arrays.asList("Chill", "1 songs"), texts(row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, 0)));

        // A file that is not a song is passed over, and each file's reader is released.
        FileUtils.writeStringToFile(new File(chill, "notes.txt"), "x", "UTF-8");
        // Play passes over notes.txt and starts a.mp3 on page 2.
        option(0, "Play");
        assertPlaying(new File(chill, "a.mp3"));
        assertEquals(0, ShadowPictureRetriever.held.get());

        option(0, "Remove");
        // Remove deletes the directory, and with no rows left, the warning shows.
        assertFalse(chill.exists());
        View page = fragment(PlaylistFragment.class).getView();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rcvPlaylist)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ln_warning).getVisibility());
    }

    @Test
    public void songsOfPlaylistShowPlayAddAndRemove() throws Exception {
        String a = addSong("a.mp3", "Artist A", 60000, 100);
        String b = addSong("b.mp3", "Artist B", 70000, 200);
        String c = addSong("c.mp3", "Artist C", 80000, 300);
        File mix = new File(playlistsDir, "Mix");
        // Gives a's copy in Mix a 3-byte picture, while b's copy gets none; the first copy creates
        // Mix, because copyFile makes missing parent directories.
        ShadowPictureRetriever.addPicture(context, inPlaylist(a, "Mix", 60000, "Artist A").getPath(), new byte[]{1, 2, 3});
        inPlaylist(b, "Mix", 70000, "Artist B");
        activity = startMain();

        // Mix is the only playlist, so it sits at position 0.
        SongsOfPlayListFragment songs = openPlaylist(0);
        View view = songs.getView();
        assertEquals("Mix", ((TextView) view.findViewById(R.id.tv_name_of_playlist)).getText().toString());
        assertEquals("2 songs", ((TextView) view.findViewById(R.id.tv_number_of_songs)).getText().toString());
        View rowA = songRow(songs, "a.mp3");
        View rowB = songRow(songs, "b.mp3");
        assertTrue(texts(rowA).contains("Artist A"));
        assertTrue(texts(rowB).contains("Artist B"));
        // The embedded picture (3 bytes) shows in a's row; b has none and gets the placeholder.
        assertTrue(thumbnail(rowA).contains("Bitmap for 3 bytes"));
        assertFalse(thumbnail(rowB).contains("Bitmap for 3 bytes"));

        RecyclerView offered = picker(songs);
        assertEquals(0, ShadowPictureRetriever.held.get());
        // Taps the add icon only on c's row.
        for (int i = 0; i < offered.getAdapter().getItemCount(); i++) {
            View row = offered.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains("c.mp3")) {
                row.findViewById(R.id.img_add_song).performClick();
            }
        }
        assertEquals("Add Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(mix, "c.mp3").isFile());
        // Adding copies the file, and the source in the music folder stays.
        assertTrue(new File(c).isFile());
        copyMetadata(c, new File(mix, "c.mp3").getPath(), 80000, "Artist C");
        dialog(AddSongDialog.class).findViewById(R.id.img_close_dialog).performClick();
        settle();
        // Once the dialog closes, both the playlist screen and the playlists page count three
        // songs.
        assertEquals("3 songs", ((TextView) view.findViewById(R.id.tv_number_of_songs)).getText().toString());
        assertEquals(Arrays.asList("Mix", "3 songs"), texts(row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, 0)));
        assertEquals(3, picker(songs).getAdapter().getItemCount());
        dialog(AddSongDialog.class).findViewById(R.id.img_close_dialog).performClick();
        settle();

        // A second tap while the row goes away does nothing.
        View remove = songRow(songs, "b.mp3").findViewById(R.id.img_remove);
        remove.performClick();
        remove.performClick();
        settle();
        // Only b goes, and the count drops by one to 2 despite the double tap.
        assertFalse(new File(mix, "b.mp3").exists());
        assertEquals("2 songs", ((TextView) view.findViewById(R.id.tv_number_of_songs)).getText().toString());

        // The first row's name is read before Play all, which must play that file from Mix.
        String first = texts(row(songs, R.id.rcv_songs_playlist, 0)).get(0);
        view.findViewById(R.id.ln_play_all).performClick();
        settle();
        assertNull(fragment(SongsOfPlayListFragment.class));
        assertPlaying(new File(mix, first));

        openPlaylist(0).getView().findViewById(R.id.ln_play_random).performClick();
        settle();
        assertNull(fragment(SongsOfPlayListFragment.class));
        assertTrue(activity.nowPlayingFragment.mediaPlayer.isPlaying());
        DataSource random = shadowOf(activity.nowPlayingFragment.mediaPlayer).getDataSource();
        // Random play must pick one of the two songs left, a or c.
        assertTrue(random.equals(DataSource.toDataSource(new File(mix, "a.mp3").getPath()))
                || random.equals(DataSource.toDataSource(new File(mix, "c.mp3").getPath())));

        SongsOfPlayListFragment again = openPlaylist(0);
        // Tapping one row plays that song and closes the screen.
        songRow(again, "c.mp3").performClick();
        settle();
        assertNull(fragment(SongsOfPlayListFragment.class));
        assertPlaying(new File(mix, "c.mp3"));
    }

    @Test
    public void songMenuAddsSongToNewPlaylist() throws Exception {
        String a = addSong("a.mp3", "Artist A", 60000, 100);
        activity = startMain();
        View songRow = row(fragment(DisplayAllSongFragment.class), R.id.rcvDisplayMusic, 0);
        songRow.findViewById(R.id.img_option).performClick();
        menu("Add Playlist");
        SelectPlaylistFragment select = fragment(SelectPlaylistFragment.class);
        // With no playlists yet, the picker shows its warning.
        assertEquals(View.VISIBLE, select.getView().findViewById(R.id.ln_warning).getVisibility());

        select.getView().findViewById(R.id.tvCreatePlaylist).performClick();
        save(dialog(CreatePlaylistDialog.class), R.id.edt_your_beat, "Road");
        View road = row(select, R.id.rcvPlaylist, 0);
        assertEquals(Arrays.asList("Road", "0 songs"), texts(road));
        assertEquals(Arrays.asList("Road", "0 songs"), texts(row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, 0)));

        road.performClick();
        settle();
        assertEquals("Added to playlist!", ShadowToast.getTextOfLatestToast());
        // Tapping the row copies the song into Road, keeps the source, closes the picker and
        // raises the count to 1.
        assertTrue(new File(playlistsDir, "Road/a.mp3").isFile());
        assertTrue(new File(a).isFile());
        assertNull(fragment(SelectPlaylistFragment.class));
        assertEquals(Arrays.asList("Road", "1 songs"), texts(row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, 0)));
    }

    private File inPlaylist(String song, String playlist, int durationMs, String artist) throws Exception {
        // The copy keeps the song's file name inside the playlist directory.
        File copy = new File(new File(playlistsDir, playlist), new File(song).getName());
        FileUtils.copyFile(new File(song), copy);
        copyMetadata(song, copy.getPath(), durationMs, artist);
        return copy;
    }

    private static void layOut(RecyclerView list) {
        // An exact 480 by 2000 measure and layout makes the list bind its visible rows before
        // holders are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments already removed, so a closed screen yields null.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private View row(Fragment fragment, int listId, int position) {
        // Settles first so pending list updates land; a position with no bound row gives a null
        // holder and throws.
        settle();
        RecyclerView list = fragment.getView().findViewById(listId);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the option icon of a playlist row, then the popup item with that title. */
    private void option(int position, String title) {
        row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, position).findViewById(R.id.img_option).performClick();
        menu(title);
    }

    private void menu(String title) {
        // Reads the latest popup window's content and takes each child to be a TextView item.
        ViewGroup items = (ViewGroup) shadowOf((Application) context).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
                items.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private Dialog dialog(Class<?> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog type opened more than once, like the create dialog,
        // gives its latest showing instance.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    private void save(Dialog dialog, int fieldId, String text) {
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        dialog.findViewById(R.id.tv_save).performClick();
        settle();
    }

    private SongsOfPlayListFragment openPlaylist(int position) {
        row(fragment(PlaylistFragment.class), R.id.rcvPlaylist, position).performClick();
        settle();
        return fragment(SongsOfPlayListFragment.class);
    }

    private View songRow(SongsOfPlayListFragment screen, String name) {
        RecyclerView list = screen.getView().findViewById(R.id.rcv_songs_playlist);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each step calls row, which settles and lays the list out again before the texts are
            // read.
            View row = row(screen, R.id.rcv_songs_playlist, i);
            if (texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the add-song dialog of the playlist screen and lays out its list. */
    private RecyclerView picker(SongsOfPlayListFragment screen) {
        screen.getView().findViewById(R.id.tv_add_song).performClick();
        RecyclerView list = dialog(AddSongDialog.class).findViewById(R.id.rcv_add_song);
        layOut(list);
        return list;
    }

    private void assertPlaying(File song) {
        // Playing means the pager is on page 2, the player is running, and its data source is this
        // file's path.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(activity.nowPlayingFragment.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(activity.nowPlayingFragment.mediaPlayer).getDataSource());
    }

    private static String thumbnail(View row) {
        ImageView image = row.findViewById(R.id.img_thumbnail);
        // Robolectric describes a bitmap decoded from bytes by their count, which tells a's
        // picture apart from the placeholder.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
    }
}
