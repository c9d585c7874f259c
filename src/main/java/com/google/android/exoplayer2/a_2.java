/*
 * Static one-line forwarders, each passing its argument to a single setter on a platform
 * notification style, playback-metrics builder or content-info builder, and returning nothing.
 */
package com.google.android.exoplayer2;

import android.app.Notification;
import android.media.metrics.PlaybackMetrics;
import android.os.Bundle;
import android.view.ContentInfo;

public final class a_2 {
    public static void g(Notification.BigPictureStyle bigPictureStyle, boolean b) {
        bigPictureStyle.showBigPictureWhenCollapsed(b);
    }

    public static void h(PlaybackMetrics.Builder builder, long value) {
        builder.setNetworkBytesRead(value);
    }

    public static void i(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

}
