/*
 * Turns the audio of one playback session into a drawable waveform and a three-band beat signal
 * that switches the flashlight. setPlayer attaches an Android Visualizer whose waveform callback
 * stores bytes in audiobytes and requests a redraw, so subclasses paint from that field in onDraw.
 * Its FFT callback feeds updateVisualizerFFT, which compares each band's energy with the previous
 * one-second mean and, on a rise, fires the listener and turns the light on. Subclasses configure
 * the shared paint in init(), which runs inside this class's constructors.
 */
package com.valmeren.beatflash.widgets.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valmeren.beatflash.helpers.FlashLightHelper;

@SuppressWarnings({"unused"})
public abstract class BaseVisualizer
        extends View
{
    // Band upper edges in Hz: low stops at 300, mid at 2500, and high at 10000 or the end of the
    // FFT data.
    protected static final int LOW_FREQUENCY = 300;
    protected static final int MID_FREQUENCY = 2500;
    protected static final int HIGH_FREQUENCY = 10000;

    protected Paint paint;
    protected byte[] audiobytes;
    protected Visualizer visualizer;


    // Indexed 0 low, 1 mid, 2 high: the running sum of this window's frame means, and the mean
    // from the last completed one-second window.
    protected double  mRunningSoundAvg[];
    protected double  mCurrentAvgEnergyOneSec[];
    protected int     mNumberOfSamplesInOneSec;
    protected long    mSystemTimeStartSec;

    protected int color = Color.BLUE;

    public BaseVisualizer(Context context)
    {
        super(context);
        // Must come first because subclass init() configures the paint created here; subclass
        // init() also runs before subclass field initializers, which would overwrite anything it
        // set.
        init(context,null);
        init();
    }

    public BaseVisualizer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context,attrs);
        init();
    }

    public BaseVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
        init();
    }

    private void init(Context context, AttributeSet attrs)
    {
        paint = new Paint();
        flashLightHelper = new FlashLightHelper(context);

        mRunningSoundAvg = new double[3];
        mCurrentAvgEnergyOneSec = new double[3];

        // -1 keeps the "> 0" checks in updateVisualizerFFT false, so no beat fires until the first
        // one-second window ends.
        mCurrentAvgEnergyOneSec[0] = -1.0;
        mCurrentAvgEnergyOneSec[1] = -1.0;
        mCurrentAvgEnergyOneSec[2] = -1.0;
    }

    protected abstract void init();

    public void setColor(int color)
    {
        this.color = color;
        this.paint.setColor(color);
    }

    @Deprecated
    public void setPlayer(MediaPlayer mp)
    {
        setPlayer(mp.getAudioSessionId());
    }

    public void setPlayer(int audioSessionId)
    {
        visualizer = new Visualizer(audioSessionId);
        // Capture size can only be changed while disabled; this picks the largest size the device
        // allows.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener()
                {
                    public void onWaveFormDataCapture(
                            Visualizer visualizer,
                            byte[] bytes,
                            int samplingRate)
                    {
                        audiobytes = bytes;
                        invalidate();
                    }

                    public void onFftDataCapture(
                            Visualizer visualizer,
                            byte[] fft,
                            int samplingRate)
                    {
                        updateVisualizerFFT(fft);
                    }
                },
                Visualizer.getMaxCaptureRate() / 2,
                true,
                true);
        visualizer.setEnabled(true);

        mSystemTimeStartSec = System.currentTimeMillis();
    }

    public void release()
    {
        if(visualizer==null) return;
        visualizer.release();
        // Clearing audiobytes before redrawing leaves subclasses no waveform to draw.
        audiobytes = null;
        invalidate();
    }

    public void disable()
    {
        if(visualizer==null || !visualizer.getEnabled()) return;
        visualizer.setEnabled(false);
        invalidate();
    }

    public void enable()
    {
        if(visualizer==null || visualizer.getEnabled()) return;
        visualizer.setEnabled(true);
        invalidate();
    }

    public Visualizer getVisualizer()
    {
        return visualizer;
    }

    protected FlashLightHelper flashLightHelper;

    // Needs setPlayer to have run, since it reads capture size and sampling rate from visualizer.
    public void updateVisualizerFFT(byte[] fft)
    {
        int accLow = 0;
        int accMid = 0;
        int accHigh = 0;
        // True once a band of this frame has a beat, so a later band without one leaves the
        // flashlight on.
        boolean isBeat = false;
        // In the Visualizer FFT format, fft[0] is the real DC term and fft[1] the real term at
        // half the sampling rate; real and imaginary pairs follow from index 2.
        accLow = Math.abs(fft[0]) + accLow;
        double captureSize = (visualizer.getCaptureSize() > 0) ? (visualizer.getCaptureSize() / 2) : 0;
        // sampling rate is reported in milliHertz; this is half of it in Hz
        int samplingFrequency = visualizer.getSamplingRate() / 2000;

        int i = 2;
        // Width of one bin: 44.1 kHz with capture size 1024 gives 22050 / 512 ≈ 43.07 Hz, and with
        // that the low loop adds bins 1 to 6 and stops at i = 14.
        double freq = samplingFrequency / captureSize;
        while (freq < LOW_FREQUENCY)
        {
            {
                // get the power of the sub band by calculating the absolute value

                int tmpL = (fft[i] * fft[i]);
                int tmpR = (fft[i + 1] * fft[i + 1]);
                accLow = (int) (accLow + Math.sqrt(tmpL + tmpR));
            }
            i += 2;
            freq = i / 2 * samplingFrequency / captureSize;
        }

        // i/2 counts every bin visited including DC, so in the example this is accLow / 7.
        mRunningSoundAvg[0] = mRunningSoundAvg[0] + accLow/(i*1.0/2.0);
        // A beat is a frame mean above the stored one-second mean; a stored mean of zero or below
        // never fires.
        if (accLow/(i*1.0/2.0) > mCurrentAvgEnergyOneSec[0] && mCurrentAvgEnergyOneSec[0]>0 )
        {
            if (onBeatDetectedListener != null) onBeatDetectedListener.onBeatDetectedLow();
            flashLightHelper.enableFlashlight();
            isBeat = true;
        }
        else
        {
            FlashLightHelper.disableFlashlight();
        }

        while (freq < MID_FREQUENCY)
        {
            {
                // get the power of the sub band by calculating the absolute value

                int tmpL = (fft[i] * fft[i]);
                int tmpR = (fft[i + 1] * fft[i + 1]);
                accMid = (int) (accMid + Math.sqrt(tmpL + tmpR));
            }
            i += 2;
            freq = i / 2 * samplingFrequency / captureSize;
        }

        // The divisor is still the running bin count (59 in the example), not just this band's 52
        // bins.
        mRunningSoundAvg[1] = mRunningSoundAvg[1] + accMid/(i*1.0/2.0);
        if (accMid/(i*1.0/2.0) > mCurrentAvgEnergyOneSec[1] && mCurrentAvgEnergyOneSec[1]>0 )
        {
            if (onBeatDetectedListener != null) onBeatDetectedListener.onBeatDetectedMid();
            flashLightHelper.enableFlashlight();
            isBeat = true;
        }
        else if (!isBeat)
        {
            // Turns the light off only if the low band did not just turn it on.
            FlashLightHelper.disableFlashlight();
        }

        accHigh = Math.abs(fft[1]) + accHigh;
        // The i < fft.length bound stops at the last bin when half the sampling rate is under
        // 10000 Hz.
        while (freq < HIGH_FREQUENCY && i < fft.length)
        {
            {
                // get the power of the sub band by calculating the absolute value

                int tmpL = (fft[i] * fft[i]);
                int tmpR = (fft[i + 1] * fft[i + 1]);
                accHigh = (int) (accHigh + Math.sqrt(tmpL + tmpR));
            }
            i += 2;
            freq = i / 2 * samplingFrequency / captureSize;
        }

        mRunningSoundAvg[2] = mRunningSoundAvg[2] + accHigh/(i*1.0/2.0);
        if ( accHigh/(i*1.0/2.0) > mCurrentAvgEnergyOneSec[2] && mCurrentAvgEnergyOneSec[2]>0)
        {
            if (onBeatDetectedListener != null) onBeatDetectedListener.onBeatDetectedHigh();
            flashLightHelper.enableFlashlight();
        }
        else if (!isBeat)
        {
            FlashLightHelper.disableFlashlight();
        }

        mNumberOfSamplesInOneSec++;
        // After more than a second, each band's sum divided by the frame count becomes the new
        // threshold and the window restarts.
        if (System.currentTimeMillis() - mSystemTimeStartSec > 1000)
        {
            mCurrentAvgEnergyOneSec[0] = mRunningSoundAvg[0]/mNumberOfSamplesInOneSec;
            mCurrentAvgEnergyOneSec[1] = mRunningSoundAvg[1]/mNumberOfSamplesInOneSec;
            mCurrentAvgEnergyOneSec[2] = mRunningSoundAvg[2]/mNumberOfSamplesInOneSec;

            mNumberOfSamplesInOneSec = 0;
            mRunningSoundAvg[0] = 0.0;
            mRunningSoundAvg[1] = 0.0;
            mRunningSoundAvg[2] = 0.0;
            mSystemTimeStartSec = System.currentTimeMillis();

        }

    }

    // One callback per band, made from the FFT path on each frame that band beats.
    public interface OnBeatDetectedListener
    {
        void onBeatDetectedLow();
        void onBeatDetectedMid();
        void onBeatDetectedHigh();
    }
    public void setOnBeatDetectedListener(OnBeatDetectedListener listener)
    {
        onBeatDetectedListener = listener;
    }

    protected OnBeatDetectedListener onBeatDetectedListener;
}
