// Stands in for the VoiceWaveView library's LEFT_RIGHT runnable: scrolls the body bars every duration ms.
package voicewave;

import java.util.Collections;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class WaveRunnable implements Runnable {
    private final VoiceWaveView view;

    public WaveRunnable(VoiceWaveView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.isStart) {
            return;
        }
        Collections.rotate(view.bodyList, 1);
        view.invalidate();
        view.waveHandler.postDelayed(this, view.duration);
    }
}
