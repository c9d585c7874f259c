/*
 * Static one-line forwarders onto platform setters for notification foreground behaviour,
 * playback-metrics fields and a content-info clip, plus one view helper that clears a
 * receive-content listener.
 */
package com.google.android.exoplayer2;

import android.app.Notification;
import android.content.ClipData;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;
import android.view.View;

public final class h_2 {
    public static void d(Notification.Builder builder, int value) {
        builder.setForegroundServiceBehavior(value);
    }

    public static void e(PlaybackMetrics.Builder builder, int value) {
        builder.setPlaybackType(value);
    }

    public static void f(PlaybackMetrics.Builder builder, long value) {
        builder.setNetworkTransferDurationMillis(value);
    }

    public static void g(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void h(View view, String[] mimeTypes) {
        // Passing a null listener removes the view's receive-content listener for these MIME types
        // instead of installing one.
        view.setOnReceiveContentListener(mimeTypes, null);
    }

}
