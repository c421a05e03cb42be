/*
 * Draws the waveform as density vertical columns, each built from the bottom out of blocks with
 * gap pixels between them horizontally and vertically.
 */
package com.valmeren.beatflash.widgets.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

@SuppressWarnings({"unused"})
public class SquareBarVisualizer
        extends BaseVisualizer
{
    private float density;
    private int gap;

    public SquareBarVisualizer(Context context)
    {
        super(context);
    }

    public SquareBarVisualizer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        density = 16;
    }

    public SquareBarVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        density = 16;
    }

    @Override
    protected void init()
    {
        density = 16;
        gap = 2;
        paint.setStyle(Paint.Style.FILL);
    }

    // Clamps the bar count to 16 through 256.
    public void setDensity(float density)
    {
        this.density = density;
        if (this.density > 256)
        {
            this.density = 256;
        } else if (this.density < 16)
        {
            this.density = 16;
        }
    }

    public void setGap(int gap)
    {
        this.gap = gap;
    }

    protected void onDraw(Canvas canvas)
    {
        if (audiobytes != null)
        {
            // A 1080 px width with 16 bars gives 67.5 px bars, and 1024 samples gives every 64th
            // sample.
            float barWidth = getWidth() / density;
            float div = audiobytes.length / density;
            // Stroke narrower than the bar by gap leaves that space between columns.
            paint.setStrokeWidth(barWidth - gap);
            for (int i = 0; i < density; i++)
            {
                int bfk = (int) Math.ceil(i * div);
                // The byte cast wraps |b| + 128 to |b| - 128, so htemp is (128 - |b|) * height /
                // 128: byte -100 on an 800 px view gives hh = 625 and htemp = 175, while |b| = 128
                // wraps to 0 and gives htemp 0.
                int hh = getHeight() + (byte) (Math.abs(audiobytes[bfk]) + 128) * getHeight() / 128;
                int htemp = Math.abs(getHeight() - hh);

                // Stacks blocks upward from the bottom; j advances by the whole barWidth, which may
                // be under one pixel when there are more bars than pixels.
                for (float j = 0, c = 0; j < htemp + 1; j += barWidth, c++)
                {
                    // Block c is barWidth - gap/2 tall and starts (barWidth + gap/2) * c above the
                    // bottom; with htemp 175 and 67.5 px bars, j = 0, 67.5, 135 draws three
                    // blocks, and htemp 0 still draws one.
                    canvas.drawLine(
                            i * barWidth + barWidth / 2,
                            getHeight() - (barWidth + gap / 2.0f) * c,
                            i * barWidth + barWidth / 2,
                            getHeight() - (barWidth - gap / 2.0f + (barWidth + gap / 2.0f) * c),
                            paint);
                }
            }
            super.onDraw(canvas);
        }
    }
}
