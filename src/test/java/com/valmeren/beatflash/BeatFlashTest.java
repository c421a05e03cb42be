/*
 * Checks that beats drive the torch and the wave image in three ways: through the player screen,
 * with the visualizer fed low, mid and high levels; directly on the frequency detector's per-band
 * beat and beat-off callbacks; and on the microphone strobe's threshold over a moving average. The
 * order of capture arguments as low, mid, high follows from the per-band asserts in the second
 * test.
 */
package com.valmeren.beatflash;

import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.View;
import com.valmeren.beatflash.helpers.BeatDetectorByFrequency;
import com.valmeren.beatflash.helpers.MusicStrobe;
import com.valmeren.beatflash.helpers.SoundMeter;
import com.valmeren.beatflash.ui.activities.MainActivity;
import com.valmeren.beatflash.utils.TypeWaveUtils;
import org.junit.Test;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeatFlashTest extends PlayerBaseTest {
    @Test
    public void playingMusicFlashesTorchAndPulsesWaveOnBandBeats() throws Exception {
        TypeWaveUtils.setTypeWave(TypeWaveUtils.TYPE_IMAGE);
        addSong("a.mp3", "Artist A", 60000, 100);
        MainActivity main = startMain();
        click(main.findViewById(R.id.ln_local_sound));
        click(row(main.findViewById(R.id.rcvDisplayMusic), 0));
        // The visualizer is reached through the fragment's private detector field, so renaming
        // either field breaks the test.
        Visualizer visualizer = (Visualizer) field(field(main.nowPlayingFragment, "beatDetectorByFrequency"), "visualizer");
        View wave = main.nowPlayingFragment.getView().findViewById(R.id.img_wave);
        // A steady 50 in every band, captured again more than a second later, gives the detector
        // its average; at the average no band beats, so the torch stays off.
        capture(visualizer, 50, 50, 50);
        Thread.sleep(1100);
        capture(visualizer, 50, 50, 50);
        assertFalse(torchOn());
        assertNull(wave.getAnimation());
        // Mid at 80, above its 50 average, lights the torch and starts the wave animation; mid
        // falling to 30 turns the torch off.
        capture(visualizer, 50, 80, 50);
        assertTrue(torchOn());
        assertNotNull(wave.getAnimation());
        capture(visualizer, 50, 30, 50);
        assertFalse(torchOn());
        capture(visualizer, 50, 80, 50);
        // Pausing while mid is still at 80 must turn the torch off.
        click(main.nowPlayingFragment.imgPlaying);
        assertFalse(torchOn());

        // The wave picker turns capture off; playing the last-played song turns it on again.
        main = restart();
        click(main.findViewById(R.id.ln_local_sound));
        // Opening the wave picker and going back stops capture; playing again must restore flashes
        // without choosing a song.
        click(main.findViewById(R.id.img_wave_option));
        main.onBackPressed();
        click(main.nowPlayingFragment.imgPlaying);
        visualizer = (Visualizer) field(field(main.nowPlayingFragment, "beatDetectorByFrequency"), "visualizer");
        capture(visualizer, 50, 50, 50);
        Thread.sleep(1100);
        capture(visualizer, 50, 50, 50);
        capture(visualizer, 50, 80, 50);
        assertTrue(torchOn());
        click(main.nowPlayingFragment.imgPlaying);
        assertFalse(torchOn());
    }

    @Test
    public void bandBeatsNeedTheLastSecondsAverageAndAreDecidedPerBand() throws Exception {
        BeatDetectorByFrequency detector = new BeatDetectorByFrequency();
        detector.link(new MediaPlayer());
        List<String> heard = new ArrayList<>();
        detector.setOnBeatDetectedListener(new BeatDetectorByFrequency.OnBeatDetectedListener() {
            public void onBeatDetectedLow(double power) { heard.add("low"); }
            public void onBeatDetectedMid(double power) { heard.add("mid"); }
            public void onBeatDetectedHigh(double power) { heard.add("high"); }
            public void onBeatOffLow() { heard.add("-low"); }
            public void onBeatOffMid() { heard.add("-mid"); }
            public void onBeatOffHigh() { heard.add("-high"); }
        });
        Visualizer visualizer = (Visualizer) field(detector, "visualizer");
        capture(visualizer, 120, 120, 120);
        Thread.sleep(1100);
        capture(visualizer, 40, 40, 40);
        // Both captures report every band off: the first has no history yet, and the second, at
        // 40, is below the 120 average.
        assertEquals(Arrays.asList("-low", "-mid", "-high", "-low", "-mid", "-high"), heard);
        heard.clear();
        capture(visualizer, 90, 70, 90);
        // Each band is decided on its own: low and high at 90 beat, mid at 70 does not, and here
        // mid's off comes before the two beats.
        assertEquals(Arrays.asList("-mid", "low", "high"), heard);
        heard.clear();
        capture(visualizer, 70, 90, 70);
        assertEquals(Arrays.asList("-low", "-high", "mid"), heard);
    }

    @Test
    public void strobeFlashesAboveThresholdOfMovingAverage() {
        // A fresh strobe flashes at 1311 but not at 1310, so its cut-off lies between them.
        assertTrue(strobe(1311));
        assertFalse(strobe(1310));
        assertTrue(strobe(10000));
        // After a 10000 level raises the moving average, 1311 no longer flashes.
        assertFalse(strobe(10000, 1311));
    }

    /** A new strobe (average 1000) polls the microphone once per level; then the torch. */
    private boolean strobe(int... levels) {
        // scaleWave is overridden to do nothing, so only the torch reacts to the levels.
        MusicStrobe strobe = new MusicStrobe(context, new SoundMeter()) {
            public void scaleWave() {
            }
        };
        strobe.start();
        for (int level : levels) {
            ShadowMicRecorder.amplitude = level;
            idle(50);
        }
        strobe.stop();
        // The torch is read after stop, and the asserts show stop leaves it as the last poll set
        // it.
        return torchOn();
    }
}
