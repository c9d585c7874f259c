// Stands in for the drawing shared by the VideoProgressView widget library's views (no served artefact).
package com.cj.videoprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded dark panel with a symbol on top and a bar filled to {@code progress} (0..1) below.
 */
abstract class ProgressPanel extends View {
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    ProgressPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** colour of the symbol and of the filled bar */
    abstract int symbolColor();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        paint.setColor(0xCC000000);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 8f, h / 8f, paint);
        paint.setColor(symbolColor());
        canvas.drawCircle(w / 2f, h * 0.4f, Math.min(w, h) * 0.15f, paint);
        float left = w * 0.15f;
        float right = w * 0.85f;
        float top = h * 0.75f;
        float bottom = h * 0.82f;
        paint.setColor(Color.GRAY);
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, paint);
        paint.setColor(symbolColor());
        rect.set(left, top, left + (right - left) * progress, bottom);
        canvas.drawRect(rect, paint);
    }
}
