// Stand-in for the circularprogressview library: a grey ring with an arc for the progress (0-100)
// in a chosen colour.
package com.vaibhavlakhera.circularprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private float progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        // The attributes go only to View, so no colour, width or progress is read from the layout
        // XML as it is by the library's own view.
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(Color.LTGRAY);
        arc.setColor(Color.DKGRAY);
    }

    public void setProgress(int value, boolean animate) {
        if (!animate) {
            progress = value;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setProgressColorRes(int colorRes) {
        arc.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = track.getStrokeWidth() / 2;
        box.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(box, 0, 360, false, track);
        canvas.drawArc(box, -90, 360 * progress / 100, false, arc);
    }
}
