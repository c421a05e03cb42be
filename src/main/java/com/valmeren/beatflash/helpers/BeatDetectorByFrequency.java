package com.valmeren.beatflash.helpers;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

/**
 * Detects beats in a MediaPlayer's output from its FFT, per low, mid and high band. A band's
 * energy above its average over the previous second is a beat; everything else is reported as
 * off. Only the listener is told: the caller decides what a beat does (e.g. the torch).
 */
public class BeatDetectorByFrequency {
    // Upper bounds in Hz of the bands, the same as BaseVisualizer's.
    private static final int LOW_FREQUENCY = 300;
    private static final int MID_FREQUENCY = 2500;
    private static final int HIGH_FREQUENCY = 10000;

    private Visualizer visualizer;
    private OnBeatDetectedListener onBeatDetectedListener;
    private boolean isPaused = false;

    private final double[] mRunningSoundAvg = new double[3];
    // -1 keeps the "> 0" checks false until the first one-second average exists.
    private final double[] mCurrentAvgEnergyOneSec = {-1.0, -1.0, -1.0};
    private int mNumberOfSamplesInOneSec;
    private long mSystemTimeStartSec;

    /**
     * Attaches to the player's audio session; capture is on when this returns. The session id
     * survives MediaPlayer.reset, so one link serves every track of the player.
     */
    public void link(MediaPlayer mediaPlayer) {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // The capture size can only be changed while the Visualizer is disabled.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                updateFFT(fft, v.getCaptureSize(), samplingRate);
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        visualizer.setEnabled(true);
        mSystemTimeStartSec = System.currentTimeMillis();
    }

    /**
     * Turns capture on. It also ends a pause, since turning detection on means reports are wanted.
     */
    public void enable() {
        isPaused = false;
        if (visualizer == null || visualizer.getEnabled()) return;
        visualizer.setEnabled(true);
    }

    public void disable() {
        if (visualizer == null || !visualizer.getEnabled()) return;
        visualizer.setEnabled(false);
    }

    /**
     * Captures go on but are ignored until resume.
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * Ends a pause and turns capture back on, as it may have been disabled since.
     */
    public void resume() {
        enable();
    }

    /**
     * Splits one FFT capture into the bands at BaseVisualizer's limits and reports each band.
     * As in BaseVisualizer.updateVisualizerFFT, each bin adds its magnitude sqrt(re² + im²), here
     * as a double where that sums ints. samplingRate is in milliHertz, as the Visualizer
     * gives it.
     */
    private void updateFFT(byte[] fft, int captureSize, int samplingRate) {
        if (isPaused || fft == null) return;
        // fft[0] is the DC term and fft[1] the Nyquist term; bin k sits at 2k and 2k+1.
        double bins = captureSize > 0 ? captureSize / 2 : 0;
        int samplingFrequency = samplingRate / 2000;
        if (bins == 0 || samplingFrequency == 0) return;

        double[] energy = new double[3];
        int[] limits = {LOW_FREQUENCY, MID_FREQUENCY, HIGH_FREQUENCY};
        int i = 2;
        double freq = samplingFrequency / bins;
        for (int band = 0; band < 3; band++) {
            // Each band continues from the bin where the previous one stopped.
            double acc = band == 0 ? Math.abs(fft[0]) : band == 2 ? Math.abs(fft[1]) : 0;
            while (freq < limits[band] && i + 1 < fft.length) {
                // Magnitude of the bin's complex value.
                acc += Math.sqrt(fft[i] * fft[i] + fft[i + 1] * fft[i + 1]);
                i += 2;
                freq = i / 2 * samplingFrequency / bins;
            }
            // As in BaseVisualizer, i / 2 counts every term summed since the DC term.
            energy[band] = acc / (i / 2.0);
            mRunningSoundAvg[band] += energy[band];
        }

        if (onBeatDetectedListener != null) {
            boolean low = isBeat(0, energy), mid = isBeat(1, energy), high = isBeat(2, energy);
            // Offs go first, so a listener that drives one light from all bands leaves it on when
            // any band has a beat.
            if (!low) onBeatDetectedListener.onBeatOffLow();
            if (!mid) onBeatDetectedListener.onBeatOffMid();
            if (!high) onBeatDetectedListener.onBeatOffHigh();
            if (low) onBeatDetectedListener.onBeatDetectedLow(energy[0]);
            if (mid) onBeatDetectedListener.onBeatDetectedMid(energy[1]);
            if (high) onBeatDetectedListener.onBeatDetectedHigh(energy[2]);
        }

        mNumberOfSamplesInOneSec++;
        // After more than a second the window's averages become the next thresholds.
        if (System.currentTimeMillis() - mSystemTimeStartSec > 1000) {
            for (int band = 0; band < 3; band++) {
                mCurrentAvgEnergyOneSec[band] = mRunningSoundAvg[band] / mNumberOfSamplesInOneSec;
                mRunningSoundAvg[band] = 0.0;
            }
            mNumberOfSamplesInOneSec = 0;
            mSystemTimeStartSec = System.currentTimeMillis();
        }
    }

    private boolean isBeat(int band, double[] energy) {
        return mCurrentAvgEnergyOneSec[band] > 0 && energy[band] > mCurrentAvgEnergyOneSec[band];
    }

    public void setOnBeatDetectedListener(OnBeatDetectedListener onBeatDetectedListener) {
        this.onBeatDetectedListener = onBeatDetectedListener;
    }

    public interface OnBeatDetectedListener {
        void onBeatDetectedLow(double power);

        void onBeatDetectedMid(double power);

        void onBeatDetectedHigh(double power);

        void onBeatOffLow();

        void onBeatOffMid();

        void onBeatOffHigh();
    }
}
