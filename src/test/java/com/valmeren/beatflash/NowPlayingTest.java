/*
 * Exercises the now-playing page in local mode: playback from the song list, time and seek
 * display, repeat and shuffle, reload of the last-played song after recreation, and a beat's flash
 * timeline. startWithSongsAndTap adds three songs of 10, 20 and 30 s and plays one by list
 * position. Player state is read from ShadowMediaPlayer, whose position the beat test sets by
 * hand.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import com.valmeren.beatflash.db.models.Beat;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.fragments.NowPlayingFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.io.IOException;

public class NowPlayingTest extends PlayerBaseTest {
    private static final PorterDuffColorFilter WHITE = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    private MainActivity main;
    private NowPlayingFragment now;

    private void startLocal() {
        main = startMain();
        now = main.nowPlayingFragment;
        click(main.findViewById(R.id.ln_local_sound));
    }

    private void startWithSongsAndTap(int position) throws Exception {
        addSong("a.mp3", "Artist A", 10000, 100);
        addSong("b.mp3", "Artist B", 20000, 200);
        addSong("c.mp3", "Artist C", 30000, 300);
        startLocal();
        click(row(main.findViewById(R.id.rcvDisplayMusic), position));
    }

    private String label(int id) {
        return text(now.getView(), id);
    }

    @Test
    public void playsFromListPositionWithControlsAndReloadsLastPlayed() throws Exception {
        startWithSongsAndTap(1);
        assertEquals("b.mp3", label(R.id.tv_name_song));
        assertEquals("Artist B", label(R.id.tv_artist));
        assertTrue(now.mediaPlayer.isPlaying());
        idle(2500);
        // After 2.5 s of clock the display shows whole seconds, "00:02", and the bar's progress is
        // in seconds too.
        assertEquals("00:02", label(R.id.tvTimeRunning));
        assertEquals("00:20", label(R.id.tvTimeDuration));
        SeekBar bar = now.getView().findViewById(R.id.progress_make_beat);
        assertEquals(2, bar.getProgress());
        bar.setProgress(15);
        // The seek happens on the stop-tracking callback, which the test calls itself after
        // setProgress; 15000 ms / 1000 gives 15.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        assertEquals(15, now.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals("00:15", label(R.id.tvTimeRunning));
        click(now.imgPlaying);
        assertFalse(now.mediaPlayer.isPlaying());
        click(now.imgPlaying);
        assertTrue(now.mediaPlayer.isPlaying());
        click(now.imgNext);
        assertEquals("c.mp3", label(R.id.tv_name_song));

        // Recreation reloads the last song played, c, with its artist and 30 s length, paused
        // until play is tapped.
        controller.pause().stop().destroy();
        startLocal();
        assertEquals("c.mp3", label(R.id.tv_name_song));
        assertEquals("Artist C", label(R.id.tv_artist));
        assertEquals("00:30", label(R.id.tvTimeDuration));
        click(now.imgPlaying);
        assertTrue(now.mediaPlayer.isPlaying());

        // Closed while paused, the player is released; a last-played file that no longer opens
        // leaves the buttons off.
        click(now.imgPlaying);
        MediaPlayer paused = now.mediaPlayer;
        // From here on, opening c's path throws, so the next start cannot load the last-played
        // song.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(musicDir, "c.mp3").getPath()), new IOException("gone"));
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        startLocal();
        assertFalse(now.imgPlaying.isEnabled());
    }

    @Test
    public void nextPreviousAndCompletionWrapRepeatAndShuffleExcludeEachOther() throws Exception {
        startWithSongsAndTap(2);
        // From the last song, next wraps to the first and previous wraps back to the last;
        // completion then moves on as next does.
        click(now.imgNext);
        assertEquals("a.mp3", label(R.id.tv_name_song));
        click(now.imgPrevious);
        assertEquals("c.mp3", label(R.id.tv_name_song));
        shadowOf(now.mediaPlayer).invokeCompletionListener();
        assertEquals("a.mp3", label(R.id.tv_name_song));
        click(now.imgRepeat);
        // With repeat on, completion replays a instead of moving to b.
        shadowOf(now.mediaPlayer).invokeCompletionListener();
        assertEquals("a.mp3", label(R.id.tv_name_song));
        click(now.imgShuffle);
        // Turning either repeat or shuffle on turns the other off, which shows as the white filter
        // on the other icon.
        click(now.imgRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(WHITE, now.imgShuffle.getColorFilter());
        click(now.imgShuffle);
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(WHITE, now.imgRepeat.getColorFilter());
    }

    @Test
    public void songTappedInAllSongsAdvancesOnCompletion() throws Exception {
        startWithSongsAndTap(0);
        pull(main);
        controller.pause().resume();
        shadowOf(now.mediaPlayer).invokeCompletionListener();
        assertEquals("b.mp3", label(R.id.tv_name_song));
        assertTrue(now.mediaPlayer.isPlaying());
    }

    @Test
    public void beatTimelineFiresInTwoTenthWindowInOrderAndRewindsOnCompletion() throws Exception {
        Beat beat = new Beat();
        beat.setName("a.beat");
        beat.setUriMusic(addSong("a.mp3", "Artist A", 10000, 100));
        // Three flash marks in milliseconds, used in order, so the repeated 3450 must fire twice.
        beat.setDurationArray("[3450, 3450, 1000]");
        startLocal();
        // Played twice, the beat still has one ticker.
        main.playBeat(beat);
        main.playBeat(beat);
        // Pausing holds the position so torchAt can place it for each tick.
        now.mediaPlayer.pause();
        // Pairs of position and expected torch. Traced: 3200 and 3500 leave the first 3450 dark
        // and 3300 lights it; 3200 then misses the second 3450 and 3499 lights it; 1000 lights the
        // last mark, and a second 1000 finds none left.
        int[][] ticks = {{1000, 0}, {3200, 0}, {3500, 0}, {3300, 1}, {3200, 0}, {3499, 1}, {3400, 0}, {1000, 1}, {1000, 0}};
        for (int[] tick : ticks) {
            assertEquals("at " + tick[0], tick[1] == 1, torchAt(tick[0]));
        }
        // Completion rewinds the timeline, so after play and pause, 3300 lights the first mark
        // again.
        shadowOf(now.mediaPlayer).invokeCompletionListener();
        idle(100);
        click(now.imgPlaying);
        now.mediaPlayer.pause();
        assertTrue(torchAt(3300));
        now.mediaPlayer.start();
        click(now.imgPlaying);
        assertFalse(torchOn());
    }

    /** The player holds still at position while the page's ticker runs once. */
    private boolean torchAt(int position) {
        shadowOf(now.mediaPlayer).setCurrentPosition(position);
        idle(100);
        return torchOn();
    }
}
