// Stands in for the VoiceWaveView widget library (no served artefact).
package me.xfans.lib.voicewaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical voice-level bars. Bar heights are percentages of the view height: the header bars
 * {@code headerList}, the body bars added with {@link #addBody(int)} and the footer bars
 * {@code footerList}, drawn left to right. Once started ({@code isStart}), {@code valueAnimator}
 * scales them (UP_DOWN) or {@code waveHandler} scrolls the body every {@code duration} ms
 * (LEFT_RIGHT).
 */
public class VoiceWaveView extends View {
    /** header bars */
    public final List<Integer> headerList = new ArrayList<>();
    /** footer bars */
    public final List<Integer> footerList = new ArrayList<>();
    /** body bars */
    public final List<Integer> bodyList = new ArrayList<>();
    /** started */
    public boolean isStart;
    /** wave mode */
    public WaveMode waveMode = WaveMode.UP_DOWN;
    /** UP_DOWN animator, 0..1 */
    public final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
    /** animation duration in ms */
    public long duration = 200L;
    /** LEFT_RIGHT handler */
    public final Handler waveHandler = new Handler(Looper.getMainLooper());
    /** current UP_DOWN scale, set by voicewave.WaveUpdateListener */
    public float valueAnimatorOffset = 1f;

    private float lineSpace = 10f;
    private float lineWidth = 20f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void addBody(int percent) {
        bodyList.add(percent);
    }

    public void setWaveMode(WaveMode mode) {
        waveMode = mode;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setLineSpace(float space) {
        lineSpace = space;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        valueAnimator.cancel();
        waveHandler.removeCallbacksAndMessages(null);
        isStart = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> bars = new ArrayList<>(headerList);
        bars.addAll(bodyList);
        bars.addAll(footerList);
        if (bars.isEmpty()) {
            return;
        }
        paint.setStrokeWidth(lineWidth);
        float total = bars.size() * lineWidth + (bars.size() - 1) * lineSpace;
        float x = (getWidth() - total) / 2f + lineWidth / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < bars.size(); i++) {
            float scale = waveMode == WaveMode.UP_DOWN && isStart ? valueAnimatorOffset : 1f;
            float half = Math.max(lineWidth / 2f, getHeight() * bars.get(i) / 100f * scale / 2f);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += lineWidth + lineSpace;
        }
    }
}
