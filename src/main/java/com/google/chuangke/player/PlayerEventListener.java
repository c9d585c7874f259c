package com.google.chuangke.player;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.chuangke.common.Config;
import com.google.chuangke.page.dialog.DebugHelper;
import com.google.chuangke.page.dialog.LoadingDialogHelper;

import app.media.PlaybackStateEvent;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Player callbacks; only errors, track changes, playback state and the loading flag are acted on,
 * the rest do nothing.
 */
public final class PlayerEventListener implements Player.Listener {

    public final PlayerController player;

    public PlayerEventListener(PlayerController player) {
        this.player = player;
    }

    /**
     * Reports the error for the current page, then reloads the media for error codes 1003 and 2002,
     * or restarts the stream on HTTP and parser errors outside page 0.
     */
    @Override
    public final void onPlayerError(PlaybackException excPlay) {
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
            if ((cause instanceof HttpDataSourceException) || (cause instanceof ParserException)) {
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
    public final void onTracksChanged(@NonNull Tracks tracks) {

        DebugHelper.SingletonHolder.INSTANCE.getInstance().logFixed("====================");
        // Both lists are cleared first, so they stay empty when no mapped track info is available.
        player.playlist.clear();
        player.mediaList.clear();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = player.listener.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int trackType = 0; trackType < mappedTrackInfo.getRendererCount(); trackType++) {
                // The same groups are walked a second time below, filtered by the type at this
                // index.
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(trackType);
                for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                    TrackGroup trackGroup = trackGroups.get(tracksPos);
                    for (int trackInGroup = 0; trackInGroup < trackGroup.length; trackInGroup++) {
                        DebugHelper.SingletonHolder.INSTANCE.getInstance().logFixed(trackGroup.getFormat(trackInGroup).toString());
                        Log.e("track:", trackGroup.getFormat(trackInGroup).toString());
                    }
                }
                // The switch uses the type stored for this index, not the index itself.
                int trackType2 = mappedTrackInfo.getRendererType(trackType);
                switch (trackType2) {
                    case 1:
                        for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                            TrackGroup trackGroup = trackGroups.get(tracksPos);
                            for (int tracksPos2 = 0; tracksPos2 < trackGroup.length; tracksPos2++) {
                                String str = trackGroup.getFormat(tracksPos2).language;
                                // Null or empty values are skipped; duplicates across groups are
                                // kept.
                                if (!TextUtils.isEmpty(str)) {
                                    player.playlist.add(str);
                                }
                            }
                        }
                        break;
                    case 3:
                        for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                            TrackGroup trackGroup = trackGroups.get(tracksPos);
                            for (int tracksPos2 = 0; tracksPos2 < trackGroup.length; tracksPos2++) {
                                String str = trackGroup.getFormat(tracksPos2).language;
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

    /** Posts the new playback state as an event. */
    @Override
    public final void onPlaybackStateChanged(int paramInt) {
        // The state int is posted unchanged.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackStateEvent(paramInt));
    }

    /** Dismisses the loading dialog once the flag turns true. */
    @Override
    public final void onIsPlayingChanged(boolean value) {
        // A false value is ignored, so this callback never shows the dialog.
        if (value) {

            LoadingDialogHelper.Holder.INSTANCE.getInstance().dismissDialog();
        }
    }

}
