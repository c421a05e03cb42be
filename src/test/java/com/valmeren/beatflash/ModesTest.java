/*
 * Checks how the now-playing page reacts to the wave style, visualizer levels, device (microphone)
 * mode and the settings dialog, mostly through whether the torch ends on or off. Levels go in
 * either as Visualizer captures or as ShadowMicRecorder amplitude, and idle then steps the clock
 * so the page's polling runs. The wave style is shared across tests and reset to image after each
 * one.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.ui.fragments.WaveFragment;
import com.valmeren.beatflash.utils.TypeWaveUtils;
import com.valmeren.beatflash.widgets.visualizer.BaseVisualizer;
import com.valmeren.beatflash.widgets.visualizer.SquareBarVisualizer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ModesTest extends PlayerBaseTest {
    /**
     * Microphone amplitude used as the loud level; 0 serves as silence.
     */
    private static final int LOUD = 32000;
    private MainActivity main;

    @After
    public void backToImageWave() {
        TypeWaveUtils.setTypeWave(TypeWaveUtils.TYPE_IMAGE);
    }

    @Test
    public void waveIconPicksStyleThatIsSavedAndShownOnNowPlaying() {
        TypeWaveUtils.setTypeWave(TypeWaveUtils.TYPE_IMAGE);
        main = startMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        // The four now-playing views, one per wave style; after each save, exactly one of them may
        // be visible.
        int[] views = {R.id.img_wave, R.id.circle_visualize_view, R.id.circle_visualize_smooth_view, R.id.square_visualizer};
        // Each row holds the picker entry to tap, the type it must store, and the view that must
        // then be the only one shown. The last row returns to image, where the test began, so
        // every pick changes the style.
        int[][] styles = {{R.id.ln_circle_bar, TypeWaveUtils.TYPE_CIRCLE_BAR, R.id.circle_visualize_view},
                {R.id.ln_circle_smooth, TypeWaveUtils.TYPE_CIRCLE_SMOOTH, R.id.circle_visualize_smooth_view},
                {R.id.ln_square, TypeWaveUtils.TYPE_SQUARE, R.id.square_visualizer},
                {R.id.ln_image_wave, TypeWaveUtils.TYPE_IMAGE, R.id.img_wave}};
        for (int[] style : styles) {
            click(main.findViewById(R.id.img_wave_option));
            View wave = fragments.findFragmentByTag(WaveFragment.class.getName()).getView();
            assertFalse(shown(wave, R.id.img_save_wave));
            click(wave.findViewById(style[0]));
            assertTrue(shown(wave, R.id.img_save_wave));
            click(wave.findViewById(R.id.img_save_wave));
            // Saving removes the picker fragment at once, but its exit animation still needs the
            // clock.
            assertNull(fragments.findFragmentByTag(WaveFragment.class.getName()));
            idle(500); // the picker's exit animation
            assertEquals(style[1], TypeWaveUtils.getTypeWave());
            for (int view : views) {
                assertEquals(view == style[2], shown(main.nowPlayingFragment.getView(), view));
            }
        }
    }

    @Test
    public void barVisualizerFlashesTorchWhileAnyBandHasABeat() throws Exception {
        TypeWaveUtils.setTypeWave(TypeWaveUtils.TYPE_CIRCLE_BAR);
        main = startMain();
        click(main.findViewById(R.id.ln_local_sound));
        BaseVisualizer bars = main.nowPlayingFragment.getView().findViewById(R.id.circle_visualize_view);
        // Thread.sleep lets over a second of wall-clock time pass, which idle would not, before
        // the flat reference capture.
        capture(bars.getVisualizer(), 50, 50, 50);
        Thread.sleep(1100);
        capture(bars.getVisualizer(), 50, 50, 50);
        // Equal levels in every band leave the torch off; raising the low band from 50 to 80
        // lights it, and dropping back to 50 puts it out.
        assertFalse(torchOn());
        capture(bars.getVisualizer(), 80, 50, 50);
        assertTrue(torchOn());
        capture(bars.getVisualizer(), 50, 50, 50);
        assertFalse(torchOn());
    }

    /** A square of 60 bars on a view 50 px wide: each bar is under a pixel wide. */
    @Test
    public void squareBarsEndOnAViewNarrowerThanTheBarCount() {
        TypeWaveUtils.setTypeWave(TypeWaveUtils.TYPE_SQUARE);
        main = startMain();
        click(main.findViewById(R.id.ln_local_sound));
        SquareBarVisualizer square = main.nowPlayingFragment.getView().findViewById(R.id.square_visualizer);
        // A silent capture gives the view data to draw before layout sizes it to 50 by 100.
        capture(square.getVisualizer(), 0, 0, 0);
        square.layout(0, 0, 50, 100);
        int[] lines = {0};
        // Counts drawLine calls instead of drawing; more than 100000 means the bar loop never
        // ends, and at least one line must be drawn.
        square.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (++lines[0] > 100000) {
                    throw new AssertionError("the bars never end");
                }
            }
        });
        assertTrue(lines[0] > 0);
    }

    @Test
    public void deviceModeStrobesMicrophoneAndLocalModeShowsPlayer() throws Exception {
        addSong("a.mp3", "Artist A", 60000, 100);
        main = startMain();
        View now = main.nowPlayingFragment.getView();
        // Auto detect enters device mode: options and playback actions hide, the helper shows and
        // the drawer switch turns on.
        click(now.findViewById(R.id.ln_auto_detect));
        idle(600);
        assertFalse(shown(now, R.id.option_view));
        assertTrue(shown(now, R.id.rl_helper));
        assertFalse(shown(now, R.id.rl_action));
        assertTrue(drawerSwitch().isChecked());
        assertTrue(micFlashes(LOUD));
        assertFalse(micFlashes(0));
        // Turning the drawer switch off returns to local mode, where the microphone no longer
        // drives the torch.
        toggle(drawerSwitch());
        assertTrue(shown(now, R.id.rl_action));
        assertFalse(shown(now, R.id.rl_helper));
        assertFalse(micFlashes(LOUD));
        // Playing a song first shows that entering device mode from the drawer pauses the player
        // and resets its icon to play.
        click(row(main.findViewById(R.id.rcvDisplayMusic), 0));
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_auto_detect));
        idle(2000);
        assertTrue(drawerSwitch().isChecked());
        assertTrue(shown(now, R.id.rl_helper));
        assertTrue(micFlashes(LOUD));
        assertFalse(main.nowPlayingFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(main.imgPlay.getDrawable()).getCreatedFromResId());

        // After recreation, device mode is off again and the playing card is enabled.
        main = restart();
        assertFalse(drawerSwitch().isChecked());
        assertTrue(main.cardPlaying.isEnabled());
    }

    @Test
    public void settingsDialogSetsVolumeStoresFlashSwitchAndTurnsOnAutoDetect() {
        main = startMain();
        click(main.findViewById(R.id.img_settings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar volume = dialog.findViewById(R.id.seek_volume);
        AudioManager audio = context.getSystemService(AudioManager.class);
        volume.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SwitchButton flash = dialog.findViewById(R.id.switch_flash);
        // The flash switch starts on; after it is turned off, reading is_flash with a default of
        // true must still give false.
        assertTrue(flash.isChecked());
        toggle(flash);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_flash", true));
        // The local switch turns device mode on, yet with flash off a loud level leaves the torch
        // dark until flash is turned back on.
        toggle(dialog.findViewById(R.id.switch_local));
        assertTrue(shown(main.nowPlayingFragment.getView(), R.id.rl_helper));
        assertTrue(drawerSwitch().isChecked());
        assertFalse(micFlashes(LOUD));
        toggle(flash);
        assertTrue(micFlashes(LOUD));
        // Turning flash off again leaves the torch off, even though the level stays loud through
        // toggle's idle.
        toggle(flash);
        assertFalse(torchOn());
    }

    private SwitchButton drawerSwitch() {
        return main.findViewById(R.id.switch_auto_detect);
    }

    /** A switch flips when its animation ends, and one switch may flip another. */
    private void toggle(SwitchButton button) {
        // Idling 2000 ms lets the switch animation end and lets any switch it flips in turn settle
        // too.
        button.toggle();
        idle(2000);
    }

    /** One poll of the strobe at this microphone level; then whether the torch is on. */
    private boolean micFlashes(int level) {
        // The amplitude field is static, so this level holds for every later poll until it is set
        // again.
        ShadowMicRecorder.amplitude = level;
        idle(50);
        return torchOn();
    }
}
