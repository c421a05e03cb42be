/*
 * Draws the waveform as 120 radial bars, one every 3 degrees, around a circle outline centred in
 * the view, using the color set on the base class.
 */
package com.valmeren.beatflash.widgets.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

@SuppressWarnings({"unused"})
public class CircleBarVisualizer
        extends BaseVisualizer
{
    private float points[];
    private Paint circlePaint;
    private int radius;

    public CircleBarVisualizer(Context context)
    {
        super(context);
    }

    public CircleBarVisualizer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleBarVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        paint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        // -1 marks the size-based values as not computed; onDraw fills them on its first call,
        // when the view has a size.
        radius = -1;
    }

    protected void onDraw(Canvas canvas)
    {
        if(radius==-1)
        {
            int minReference = getHeight() < getWidth() ? getHeight() : getWidth();
            // An 800 by 1000 view gives radius 0.65 * 800 / 2 = 260 and a stroke of 2π·260 / 120 ≈
            // 13.6 px, so the 120 bars share the circumference.
            radius = (int) ((minReference * 0.65) / 2);
            double circumference = 2 * Math.PI * radius;
            paint.setStrokeWidth((float) (circumference / 120));

            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(4);
        }
        circlePaint.setColor(color);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);


        if (audiobytes != null)
        {
            // Only grows the buffer; 120 bars use 480 floats, since drawLines takes four per
            // segment.
            if (points == null || points.length < audiobytes.length * 4)
                points = new float[audiobytes.length * 4];

            double dx = 0;
            double step = 3;
            for (int i = 0; i < 120; i++)
            {
                // Takes every 8.5th byte, up to index ceil(119 * 8.5) = 1012, so the waveform
                // needs at least 1013 bytes.
                int inx = (int) Math.ceil(i * 8.5);
                // Byte -100 on an 800 px tall view gives (128 - 100) * 200 / 128 = 43 px of bar.
                int hh = (byte) (-Math.abs(audiobytes[inx]) + 128) * (getHeight() / 4) / 128;
                points[i * 4] = (float) ((getWidth() / 2) + radius * Math.cos(Math.toRadians(dx)));
                points[i * 4 + 1] = (float) ((getHeight() / 2) + radius * Math.sin(Math.toRadians(dx)));
                points[i * 4 + 2] = (float) ((getWidth() / 2) + (radius + hh) * Math.cos(Math.toRadians(dx)));
                points[i * 4 + 3] = (float) ((getHeight() / 2) + (radius + hh) * Math.sin(Math.toRadians(dx)));
                dx += step;
            }

            canvas.drawLines(points, paint);
        }
        super.onDraw(canvas);
    }

}
