/*
 * Draws a progress ring: the setters store max and progress and request a redraw, and onDraw sizes
 * the stroke from the view, sets a sweep-gradient shader and draws an arc in proportion to
 * progress over max.
 */
package com.ralrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, drawn in a gradient from the top, shows progress of max.
 */
public class GradientRoundProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public GradientRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the bounds are inset by it so that the
        // centred stroke stays inside the view; a 200×200 view gives a stroke of 20 and an arc
        // rectangle from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f,
                Color.rgb(0x00, 0xC8, 0x53), Color.rgb(0x00, 0x91, 0xEA)));
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // 25 of 100 gives 90°, drawn clockwise from 12 o'clock (-90°); a max of zero or less gives
        // a zero sweep.
        float sweep = max > 0 ? 360f * progress / max : 0f;
        canvas.drawArc(bounds, -90f, sweep, false, paint);
    }
}
