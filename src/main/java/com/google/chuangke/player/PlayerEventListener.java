package com.google.chuangke.player;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.l1_2;
import com.google.android.exoplayer2.m1_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.t0_2;
import com.google.android.exoplayer2.u0_2;
import com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException;
import com.google.android.exoplayer2.z1_2;
import com.google.chuangke.common.Config;
import com.google.chuangke.page.dialog.DebugHelper;
import com.google.chuangke.page.dialog.LoadingDialogHelper;

import java.util.List;

import app.media.PlaybackStateEvent;
import crashreport.u_2;
import crashreport.v_2;

/**
 * Player callbacks; only errors, track changes, playback state and the loading flag are acted on,
 * the rest do nothing.
 */
public final class PlayerEventListener implements m1_2.c_2 {

    public final PlayerController player;

    public PlayerEventListener(PlayerController player) {
        this.player = player;
    }

    /**
     * Reports the error for the current page, then reloads the media for error codes 1003 and 2002,
     * or restarts the stream on HTTP and parser errors outside page 0.
     */
    @Override
    public final void D(ExoPlaybackException excPlay) {
        String message;
        PlayerController controller = player;
        // Position is read before any reload so playback can resume where it failed.
        long currentPosition = controller.player.getCurrentPosition();
        excPlay.printStackTrace();
        if (excPlay.getCause() != null) {
            message = excPlay.getCause().getMessage();
        } else {
            message = excPlay.getMessage();
        }
        // Page 0 reports a channel error and page 2 a VOD error; other pages report nothing.
        int i = Config.get().pageIndex;
        if (i != 0) {
            if (i == 2) {
                PlayerController.reportVodError(-1, message, "ExoPlayer error");
            }
        } else {
            PlayerController.reportChannelError(-1, message, "ExoPlayer error");
        }

        int errorCode = excPlay.errorCode;
        // These two codes reload the same url and mime type at the saved position on every page,
        // page 0 included.
        if (errorCode == 1003 || errorCode == 2002) {
            controller.loadMedia(currentPosition, controller.url, controller.mimeType);
        } else if (Config.get().pageIndex != 0) {
            Throwable cause = excPlay.getCause();
            if ((cause instanceof HttpDataSource$HttpDataSourceException) || (cause instanceof ParserException)) {
                LibtvcarManager manager = LibtvcarManager.getInstance();
                manager.timestamp = currentPosition;
                LibtvcarManager.startStream(manager.token);
            }
        }
    }

    /**
     * Logs every track, then collects the non-empty values of renderer type 1 into the playlist
     * and those of renderer type 3 into the media list.
     */
    @Override
    public final void E(@NonNull z1_2 tracks) {

        DebugHelper.Holder.INSTANCE.logFixed("====================");
        // Both lists are cleared first, so they stay empty when no mapped track info is available.
        player.playlist.clear();
        player.mediaList.clear();
        d2.i_2.a_2 mappedTrackInfo = player.listener.c;
        if (mappedTrackInfo != null) {
            for (int trackType = 0; trackType < mappedTrackInfo.a; trackType++) {
                // The same groups are walked a second time below, filtered by the type at this
                // index.
                v_2 trackGroups = mappedTrackInfo.c[trackType];
                for (int tracksPos = 0; tracksPos < trackGroups.c; tracksPos++) {
                    u_2 trackGroup = trackGroups.a(tracksPos);
                    for (int trackInGroup = 0; trackInGroup < trackGroup.c; trackInGroup++) {
                        DebugHelper.Holder.INSTANCE.logFixed(trackGroup.f[trackInGroup].toString());
                        Log.e("track:", trackGroup.f[trackInGroup].toString());
                    }
                }
                // The switch uses the type stored for this index, not the index itself.
                int trackType2 = mappedTrackInfo.b[trackType];
                switch (trackType2) {
                    case 1:
                        for (int tracksPos = 0; tracksPos < trackGroups.c; tracksPos++) {
                            u_2 trackGroup = trackGroups.a(tracksPos);
                            for (int tracksPos2 = 0; tracksPos2 < trackGroup.c; tracksPos2++) {
                                String str = trackGroup.f[tracksPos2].e;
                                // Null or empty values are skipped; duplicates across groups are
                                // kept.
                                if (!TextUtils.isEmpty(str)) {
                                    player.playlist.add(str);
                                }
                            }
                        }
                        break;
                    case 3:
                        for (int tracksPos = 0; tracksPos < trackGroups.c; tracksPos++) {
                            u_2 trackGroup = trackGroups.a(tracksPos);
                            for (int tracksPos2 = 0; tracksPos2 < trackGroup.c; tracksPos2++) {
                                String str = trackGroup.f[tracksPos2].e;
                                if (!TextUtils.isEmpty(str)) {
                                    player.mediaList.add(str);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }


    }

    @Override
    public final void F(boolean paramBoolean) {}

    @Override
    public final void G(m1_2.a_2 paramG) {}

    @Override
    public final void J(int paramInt, boolean paramBoolean) {}

    @Override
    public final void K(float paramFloat) {}

    /** Posts the new playback state as an event. */
    @Override
    public final void L(int paramInt) {
        // The state int is posted unchanged.
        i5.c_2.b().e(new PlaybackStateEvent(paramInt));
    }

    @Override
    public final void O(n_2 paramN) {}

    @Override
    public final void P(int paramInt, m1_2.d_2 paramD2, m1_2.d_2 paramD22) {}

    @Override
    public final void R(u0_2 paramR) {}

    @Override
    public final void S(boolean paramBoolean) {}

    @Override
    public final void U(d2.l_2 paramU) {}

    @Override
    public final void V(m1_2.b paramB) {}

    @Override
    public final void Y(int paramInt, boolean paramBoolean) {}

    @Override
    public final void Z(int mediaItemTransitionReason) {}

    @Override
    public final void a(h2.n_2 paramA) {}

    @Override
    public final void b0(t0_2 paramT0, int paramInt) {}

    @Override
    public final void c(boolean paramBoolean) {}

    @Override
    public final void c0(List paramList) {}

    @Override
    public final void e() {}

    @Override
    public final void e0(int paramInt, boolean paramBoolean) {}

    @Override
    public final void f0(ExoPlaybackException paramExoPlaybackException) {}

    @Override
    public final void i() {}

    @Override
    public final void i0(int width, int height) {}

    @Override
    public final void k(t1.c_2 paramC2) {}

    @Override
    public final void k0(l1_2 paramL1) {}

    @Override
    public final void l(Metadata paramMetadata) {}

    @Override
    public final void o() {}

    /** Dismisses the loading dialog once the flag turns true. */
    @Override
    public final void o0(boolean value) {
        // A false value is ignored, so this callback never shows the dialog.
        if (value) {

            LoadingDialogHelper.Holder.INSTANCE.dismissDialog();
        }
    }

    @Override
    public final void onRepeatModeChanged(int paramInt) {}

    @Override
    public final void q() {}

    @Override
    public final void y(int paramInt) {}
}
