// Stands in for the VoiceWaveView widget library (no served artefact), with the member names the app was built against.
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
 * {@code d}, the body bars added with {@link #a(int)} and the footer bars {@code e}, drawn left to
 * right. Once started ({@code y}), {@code u} scales them (UP_DOWN) or {@code w} scrolls the body
 * every {@code p} ms (LEFT_RIGHT).
 */
public class VoiceWaveView extends View {
    /** header bars */
    public final List<Integer> d = new ArrayList<>();
    /** footer bars */
    public final List<Integer> e = new ArrayList<>();
    /** body bars */
    public final List<Integer> bodyList = new ArrayList<>();
    /** started */
    public boolean y;
    /** wave mode */
    public WaveMode z = WaveMode.UP_DOWN;
    /** UP_DOWN animator, 0..1 */
    public final ValueAnimator u = ValueAnimator.ofFloat(0f, 1f);
    /** animation duration in ms */
    public long p = 200L;
    /** LEFT_RIGHT handler */
    public final Handler w = new Handler(Looper.getMainLooper());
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

    /** addBody */
    public void a(int percent) {
        bodyList.add(percent);
    }

    public void setWaveMode(WaveMode mode) {
        z = mode;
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
        p = duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        u.cancel();
        w.removeCallbacksAndMessages(null);
        y = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> bars = new ArrayList<>(d);
        bars.addAll(bodyList);
        bars.addAll(e);
        if (bars.isEmpty()) {
            return;
        }
        paint.setStrokeWidth(lineWidth);
        float total = bars.size() * lineWidth + (bars.size() - 1) * lineSpace;
        float x = (getWidth() - total) / 2f + lineWidth / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < bars.size(); i++) {
            float scale = z == WaveMode.UP_DOWN && y ? valueAnimatorOffset : 1f;
            float half = Math.max(lineWidth / 2f, getHeight() * bars.get(i) / 100f * scale / 2f);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += lineWidth + lineSpace;
        }
    }
}
