/*
 * Thin static wrappers that read the sync duration from a FrameMetrics record and fetch the arrow
 * system pointer icon for a Context.
 */
package app.platform;

import android.content.Context;
import android.view.FrameMetrics;
import android.view.PointerIcon;

public final class PlatformHelper {
    public static long getSyncDuration(FrameMetrics frameMetrics) {
        // Reported in nanoseconds.
        return frameMetrics.getMetric(FrameMetrics.SYNC_DURATION);
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_ARROW);
    }

}
