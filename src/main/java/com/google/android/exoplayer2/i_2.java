/*
 * Static one-line forwarders that set a big-picture icon, an underrun count on a playback-metrics
 * builder, a stream source, and a content-info source.
 */
package com.google.android.exoplayer2;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;

public final class i_2 {
    public static void f(Notification.BigPictureStyle bigPictureStyle, Icon icon) {
        bigPictureStyle.bigPicture(icon);
    }

    public static void g(PlaybackMetrics.Builder builder, int value) {
        builder.setAudioUnderrunCount(value);
    }

    public static void i(ContentInfo.Builder builder, int value) {
        builder.setSource(value);
    }

    public static void k(PlaybackMetrics.Builder builder, int value) {
        builder.setStreamSource(value);
    }

}
