/*
 * Checks two playlist rules through FolderUtils and the two rename dialogs. Only subfolders of the
 * base playlist folder are listed as playlists, each with its file count. A second create of the
 * same name is refused. Saving an empty name in either rename dialog closes it with an "Empty!"
 * toast and passes nothing to its callback.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.valmeren.beatflash.models.Playlist;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.dialogs.RenameBeatDialog;
import com.valmeren.beatflash.ui.dialogs.RenamePlayListDialog;
import com.valmeren.beatflash.utils.FolderUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistRulesTest extends AppTestBase {

    @Test
    public void onlySubfoldersOfTheBaseFolderArePlaylists() throws Exception {
        FolderUtils folders = new FolderUtils(context);
        // Before the base folder is created the list is null rather than empty, so callers must
        // tell "no folder" from "no playlists".
        assertNull(folders.getFolderPlaylist());

        folders.createFolderPlaylist();
        assertTrue(folders.getFolderPlaylist().isEmpty());

        // A loose file in the base folder, which must not show up as a playlist.
        FileUtils.writeStringToFile(new File(playlistsDir, "Null.3gp"), "mic", "UTF-8");
        assertTrue(folders.createPlaylist("Gym"));
        FileUtils.writeStringToFile(new File(playlistsDir, "Gym/a.mp3"), "a", "UTF-8");
        FileUtils.writeStringToFile(new File(playlistsDir, "Gym/b.mp3"), "b", "UTF-8");
        // Creating an existing name returns false and leaves the folder and its two files in
        // place.
        assertFalse(folders.createPlaylist("Gym"));

        ArrayList<Playlist> playlists = folders.getFolderPlaylist();
        assertEquals(1, playlists.size());
        assertEquals("Gym", playlists.get(0).getName());
        assertEquals(new File(playlistsDir, "Gym").getAbsolutePath(), playlists.get(0).getPath());
        // The song count comes from the files in the folder: a.mp3 and b.mp3 give 2.
        assertEquals(2, playlists.get(0).getNumberOfSongs());
    }

    @Test
    public void emptyRenameShowsToastAndKeepsName() throws Exception {
        MainActivity activity = startMain();
        List<String> saved = new ArrayList<>();
        // Both dialogs share one callback, so any name either passes on lands in saved.
        Dialog[] dialogs = {new RenamePlayListDialog(activity, saved::add), new RenameBeatDialog(activity, saved::add)};
        // Paired by index with dialogs: fields[i] is the name field of dialogs[i].
        int[] fields = {R.id.edt_new_playlist, R.id.edt_your_beat};
        for (int i = 0; i < dialogs.length; i++) {
            // Cleared for each dialog so the toast read below was raised by this dialog, not the
            // one before.
            ShadowToast.reset();
            dialogs[i].show();
            ((EditText) dialogs[i].findViewById(fields[i])).setText("");
            dialogs[i].findViewById(R.id.tv_save).performClick();
            settle();
            assertFalse(dialogs[i].isShowing());
            assertEquals("Empty!", ShadowToast.getTextOfLatestToast());
        }
        // Neither dialog passed a name on, even though both closed.
        assertTrue(saved.isEmpty());
    }
}
