/*
 * Static one-line forwarders that set frames played and media duration on a playback-metrics
 * builder, and a link Uri on a content-info builder.
 */
package com.google.android.exoplayer2;

import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.view.ContentInfo;

public final class g_2 {
    public static void g(PlaybackMetrics.Builder builder, int value) {
        builder.setVideoFramesPlayed(value);
    }

    public static void h(PlaybackMetrics.Builder builder, long value) {
        builder.setMediaDurationMillis(value);
    }

    public static void j(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

}
