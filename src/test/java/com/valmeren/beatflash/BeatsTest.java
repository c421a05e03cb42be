/*
 * Covers beat creation and the Your beats list from end to end. A song is picked on the create
 * page, and each tap on the tap button lights the torch and is recorded as an offset into
 * playback. When the song ends, a dialog saves the taps to Realm or starts over. The main and
 * create fields are filled by a test's first pickSong and reused by later calls, so pickSong must
 * run before tap or endDialogClick. Saved beats are then played from Your beats, renamed and
 * removed.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.fragments.BeatCreateFragment;
import com.valmeren.beatflash.ui.fragments.YourBeatFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.util.List;
import io.realm.Realm;

public class BeatsTest extends PlayerBaseTest {
    private MainActivity main;
    private View create;

    /** Picks the song (first through the empty Your beats' link to create beat): the countdown
     * runs 3 s, then playback starts at 0. */
    private void pickSong() {
        if (main == null) {
            main = startMain();
            View beats = openYourBeats();
            // The first visit needs an empty Your beats list, since only then is the create-beat
            // link shown.
            assertTrue(shown(beats, R.id.ln_warning));
            click(beats.findViewById(R.id.tv_create_beat));
            // The link moves the pager to page index 3, the create page.
            assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            create = page(main, BeatCreateFragment.class);
        }
        // Later calls come back in through the add-song button on the create page.
        click(create.findViewById(R.id.rl_add_song));
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_add_song), 0));
        // At 2900 ms the countdown still shows and at 3000 ms it is gone, which pins its length at
        // 3 s.
        idle(2900);
        assertTrue(shown(create, R.id.frame_countdown));
        idle(100);
        assertFalse(shown(create, R.id.frame_countdown));
    }

    /** True if the torch is lit only while the tap button is pressed. */
    private boolean tap() {
        View button = create.findViewById(R.id.btn_tab_create_Beat);
        // All MotionEvent.obtain arguments are zero: down time, event time, x, y and meta state;
        // the torch is read between press and release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        boolean lit = torchOn();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // True only if the torch was lit during the press and dark after release.
        return lit && !torchOn();
    }

    private List<Beat> stored() {
        // Reads saved beats through the activity's own Realm instance.
        return main.realm.where(Beat.class).findAll();
    }

    private void endDialogClick(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void createBeatRecordsTapsInMsAndSavesToYourBeats() throws Exception {
        String path = addSong("a.mp3", "Artist A", 10000, 100);
        pickSong();
        idle(1500);
        assertTrue(tap());
        // Playback pauses for 1000 ms between the two taps.
        click(create.findViewById(R.id.img_play));
        idle(1000);
        click(create.findViewById(R.id.img_play));
        idle(500);
        assertTrue(tap());
        // After 2000 ms of playback the seek bar reads 2.
        assertEquals(2, ((SeekBar) create.findViewById(R.id.progress_make_beat)).getProgress());
        // 2000 ms played plus 8500 ms passes the 10000 ms song end, which opens the end dialog
        // named after the song.
        idle(8500);
        assertEquals("a.beat", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_name_song));
        endDialogClick(R.id.tv_save);
        assertTrue(shown(create, R.id.rl_add_song));
        assertFalse(shown(create, R.id.rl_info));
        assertEquals(1, stored().size());
        // Taps are stored as milliseconds of playback: 1500, then 1500 + 500 = 2000, with the
        // paused second not counted.
        assertEquals("[1500, 2000]", stored().get(0).getDurationArray());
        assertEquals(path, stored().get(0).getUriMusic());
        assertEquals("a.beat", text(firstBeat(openYourBeats()), R.id.tv_name_beat_playlist));

        // The next recording holds only its own taps.
        pickSong();
        idle(1000);
        assertTrue(tap());
        idle(9100);
        endDialogClick(R.id.tv_save);
        assertEquals("[1000]", stored().get(1).getDurationArray());
    }

    @Test
    public void leavingDuringTheCountdownPlaysNothingAndClosingReleasesThePlayer() throws Exception {
        addSong("a.mp3", "Artist A", 10000, 100);
        pickSong();
        // Pauses mid-countdown, then waits past the point where playback would start, and checks
        // the player stays silent.
        controller.pause().resume();
        click(create.findViewById(R.id.rl_add_song));
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_add_song), 0));
        idle(1000);
        controller.pause();
        idle(3000);
        // findFragment returns the fragment that owns the create page's view, whose private player
        // is read.
        MediaPlayer player = (MediaPlayer) field(FragmentManager.findFragment(create), "mediaPlayer");
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(shown(create, R.id.rl_add_song));
        assertFalse(shown(create, R.id.frame_countdown));
        controller.pause().stop().destroy();
        // Destroying the activity must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void startOverDropsTheTapsAndStoresNothing() throws Exception {
        addSong("a.mp3", "Artist A", 10000, 100);
        pickSong();
        idle(1500);
        tap();
        // 1500 + 8600 = 10100 ms passes the song end, opening the dialog.
        idle(8600);
        endDialogClick(R.id.tv_start_over);
        assertTrue(shown(create, R.id.rl_add_song));
        assertFalse(shown(create, R.id.rl_info));
        // Start over stores nothing, and the next recording holds only its own tap.
        assertEquals(0, stored().size());
        pickSong();
        idle(1000);
        tap();
        idle(9100);
        endDialogClick(R.id.tv_save);
        assertEquals("[1000]", stored().get(0).getDurationArray());
    }

    private View startOnYourBeats() throws Exception {
        Beat beat = new Beat();
        beat.setId(1);
        beat.setName("a.beat");
        beat.setUriMusic(addSong("a.mp3", "Artist A", 10000, 100));
        // Offsets are in milliseconds of playback, as the create tests store them.
        beat.setDurationArray("[1200, 3450]");
        // Saved before startMain, so the list shows it on first opening.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(beat));
        main = startMain();
        return openYourBeats();
    }

    private View openYourBeats() {
        click(main.findViewById(R.id.tab_beat_playlist));
        return page(main, YourBeatFragment.class);
    }

    private static View firstBeat(View beats) {
        return row(beats.findViewById(R.id.rcv_beat_playlist), 0);
    }

    /** The beat's option popup: 0 Rename, 1 Remove. */
    private void option(View beats, String action, int index) {
        click(firstBeat(beats).findViewById(R.id.img_option));
        // The items of the latest popup window are the children of its content view.
        ViewGroup menu = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(action, ((TextView) menu.getChildAt(index)).getText().toString());
        click(menu.getChildAt(index));
    }

    @Test
    public void yourBeatsPlaysRenamesKeepsAndRemovesBeats() throws Exception {
        View beats = startOnYourBeats();
        assertFalse(shown(beats, R.id.ln_warning));
        click(firstBeat(beats).findViewById(R.id.img_play_beat));
        View now = main.nowPlayingFragment.getView();
        // The player shows the song name without its extension.
        assertEquals("a", text(now, R.id.tv_name_song));
        // At 1100 ms, just before the first stored offset of 1200 ms, the torch is lit and the
        // wave animating; 100 ms later the torch is dark again.
        idle(1100);
        assertTrue(torchOn());
        assertNotNull(now.findViewById(R.id.img_wave).getAnimation());
        idle(100);
        assertFalse(torchOn());

        beats = openYourBeats();
        option(beats, "Rename", 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_your_beat)).setText("Mine");
        click(rename.findViewById(R.id.tv_save));
        assertEquals("Mine", text(firstBeat(beats), R.id.tv_name_beat_playlist));
        // Restarting shows the new name was stored, not only displayed.
        main = restart();
        beats = openYourBeats();
        assertEquals("Mine", text(firstBeat(beats), R.id.tv_name_beat_playlist));
        // Removing the only beat empties Realm and brings the empty-list warning back.
        option(beats, "Remove", 1);
        assertEquals(0, stored().size());
        assertTrue(shown(beats, R.id.ln_warning));
    }

    @Test
    public void beatWithNoTapsPlaysWithoutFlashes() throws Exception {
        addSong("a.mp3", "Artist A", 10000, 100);
        pickSong();
        // 10100 ms with no taps passes the song end, so an empty list "[]" is saved.
        idle(10100);
        endDialogClick(R.id.tv_save);
        assertEquals("[]", stored().get(0).getDurationArray());
        click(firstBeat(openYourBeats()).findViewById(R.id.img_play_beat));
        idle(1000);
        // Playback runs, but with no offsets the torch never lights.
        assertTrue(main.nowPlayingFragment.mediaPlayer.isPlaying());
        assertFalse(torchOn());
    }
}
