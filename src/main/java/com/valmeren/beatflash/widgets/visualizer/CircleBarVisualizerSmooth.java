package com.valmeren.beatflash.widgets.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Draws the waveform around a circle like CircleBarVisualizer, but joins the tips of the 120 bars
 * into one smooth closed curve instead of drawing the bars.
 */
@SuppressWarnings({"unused"})
public class CircleBarVisualizerSmooth
        extends BaseVisualizer
{
    private static final int POINTS = 120;

    private final float[] xs = new float[POINTS];
    private final float[] ys = new float[POINTS];
    private Path path;
    private Paint circlePaint;

    public CircleBarVisualizerSmooth(Context context)
    {
        super(context);
    }

    public CircleBarVisualizerSmooth(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleBarVisualizerSmooth(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Same ring as CircleBarVisualizer: 65% of the shorter side across.
        int radius = (int) ((Math.min(getWidth(), getHeight()) * 0.65) / 2);

        circlePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        if (audiobytes != null && audiobytes.length > 0)
        {
            double dx = 0;
            // 120 points 3 degrees apart, with the same samples and heights as CircleBarVisualizer.
            for (int i = 0; i < POINTS; i++)
            {
                int inx = Math.min((int) Math.ceil(i * 8.5), audiobytes.length - 1);
                int hh = (byte) (-Math.abs(audiobytes[inx]) + 128) * (getHeight() / 4) / 128;
                xs[i] = (float) (cx + (radius + hh) * Math.cos(Math.toRadians(dx)));
                ys[i] = (float) (cy + (radius + hh) * Math.sin(Math.toRadians(dx)));
                dx += 3;
            }

            // Quadratic segments between midpoints, with each point as the control, give a curve
            // that is smooth everywhere, including where it closes.
            path.reset();
            path.moveTo((xs[POINTS - 1] + xs[0]) / 2, (ys[POINTS - 1] + ys[0]) / 2);
            for (int i = 0; i < POINTS; i++)
            {
                int next = (i + 1) % POINTS;
                path.quadTo(xs[i], ys[i], (xs[i] + xs[next]) / 2, (ys[i] + ys[next]) / 2);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
