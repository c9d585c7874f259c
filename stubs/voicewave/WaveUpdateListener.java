// Stands in for the VoiceWaveView library's animator listener (UP_DOWN mode): scales the bars.
package voicewave;

import android.animation.ValueAnimator;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final VoiceWaveView view;

    public WaveUpdateListener(VoiceWaveView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.valueAnimatorOffset = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
