/*
 * Reacts to ExoPlayer events for the shared PlayerController: it reports and recovers from errors,
 * rebuilds the controller's audio and subtitle language lists when tracks change, posts each
 * playback state as an EventBus event, and dismisses the loading dialog once playback starts.
 * Error handling reads the global page index to choose what to report and whether a stream restart
 * is needed. It reads the controller's player, url, mime type and track selector, and writes its
 * two language lists.
 */
package com.google.chuangke.player;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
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

public final class PlayerEventListener implements Player.Listener {

    /**
     * The shared controller whose player, url, mimeType, trackSelector and language lists this
     * listener reads and updates.
     */
    public final PlayerController controller;

    public PlayerEventListener(PlayerController controller) {
        this.controller = controller;
    }

    /**
     * Reports the error for the current page, then reloads the media on a timeout, or restarts the
     * stream on HTTP and parser errors outside page 0.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        String message;
        // The position is read first so that a reload or stream restart below can resume where
        // playback failed.
        long currentPosition = controller.player.getCurrentPosition();
        error.printStackTrace();
        // The cause's message is preferred because it usually names the underlying fault; without
        // a cause the exception's own message is used.
        if (error.getCause() != null) {
            message = error.getCause().getMessage();
        } else {
            message = error.getMessage();
        }
        // Page 0 reports a channel error and page 2 a VOD error; any other page, such as 1,
        // reports nothing here.
        int pageIndex = Config.get().pageIndex;
        if (pageIndex != 0) {
            if (pageIndex == 2) {
                PlayerController.reportVodError(-1, message, "ExoPlayer error");
            }
        } else {
            PlayerController.reportChannelError(-1, message, "ExoPlayer error");
        }

        int errorCode = error.errorCode;
        // These two timeouts reload the same url and mime type at the saved position on every page,
        // page 0 included.
        if (errorCode == PlaybackException.ERROR_CODE_TIMEOUT
                || errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
            controller.loadMedia(currentPosition, controller.url, controller.mimeType);
        } else if (Config.get().pageIndex != 0) {
            Throwable cause = error.getCause();
            // Any other cause, on any page, is only reported and nothing is restarted.
            if ((cause instanceof HttpDataSourceException) || (cause instanceof ParserException)) {
                LibtvcarManager manager = LibtvcarManager.getInstance();
                // The saved position is handed to the stream manager before startStream so that
                // the restarted stream can resume from it, using the manager's own stream url.
                manager.startPosition = currentPosition;
                LibtvcarManager.startStream(manager.streamUrl);
            }
        }
    }

    /**
     * Logs every track, then collects the non-empty languages of the audio renderers into
     * audioLanguages and those of the text renderers into subtitleLanguages.
     */
    @Override
    public final void onTracksChanged(@NonNull Tracks tracks) {

        DebugHelper.SingletonHolder.INSTANCE.getInstance().logFixed("====================");
        // Both lists are emptied first so languages from earlier media do not remain; if no mapped
        // info exists yet they stay empty.
        controller.audioLanguages.clear();
        controller.subtitleLanguages.clear();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = controller.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // Each renderer first logs every format it holds to the debug helper and logcat, then
            // its type decides which list, if any, gets its languages.
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                    TrackGroup trackGroup = trackGroups.get(tracksPos);
                    for (int trackInGroup = 0; trackInGroup < trackGroup.length; trackInGroup++) {
                        DebugHelper.SingletonHolder.INSTANCE.getInstance().logFixed(trackGroup.getFormat(trackInGroup).toString());
                        Log.e("track:", trackGroup.getFormat(trackInGroup).toString());
                    }
                }
                // For example, an audio renderer with tracks tagged "en" and with no language adds
                // only "en" to audioLanguages; video and other renderer types add nothing.
                int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                switch (rendererType) {
                    case C.TRACK_TYPE_AUDIO:
                        for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                            TrackGroup trackGroup = trackGroups.get(tracksPos);
                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                String language = trackGroup.getFormat(trackIndex).language;
                                if (!TextUtils.isEmpty(language)) {
                                    controller.audioLanguages.add(language);
                                }
                            }
                        }
                        break;
                    case C.TRACK_TYPE_TEXT:
                        for (int tracksPos = 0; tracksPos < trackGroups.length; tracksPos++) {
                            TrackGroup trackGroup = trackGroups.get(tracksPos);
                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                String language = trackGroup.getFormat(trackIndex).language;
                                if (!TextUtils.isEmpty(language)) {
                                    controller.subtitleLanguages.add(language);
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
    public final void onPlaybackStateChanged(int playbackState) {
        // Subscribers get the raw ExoPlayer state constant, such as STATE_BUFFERING or
        // STATE_READY.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackStateEvent(playbackState));
    }

    /** Dismisses the loading dialog once the flag turns true. */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {

            // A change to false leaves the dialog as it is; only the start of playback closes it.
            LoadingDialogHelper.Holder.INSTANCE.getInstance().dismissDialog();
        }
    }

}
