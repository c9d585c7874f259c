/*
 * Drives one ExoPlayer inside a StyledPlayerView and lays an overlay on top with a pause icon, a
 * download speed label and an error picture. setupView builds the player once and attaches the
 * overlay. loadMedia, play, pause, seekTo and stop then act on that player, and setAspectRatio
 * resizes the view against the screen. EventBus status events reach onPlayerStatusEvent on the
 * main thread. It updates the speed label and, for error codes, shows the error and sends a log
 * through the companion's report methods. One shared controller comes from getInstance.
 */
package com.google.chuangke.player

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.util.TvDeviceUtil
import com.google.common.collect.ImmutableList
import com.ifibrego.supertv.R
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import app.media.PlayerStatusEvent
import app.media.BackgroundTasks
import java.text.DecimalFormat
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds one player and its overlay views. playerView must be assigned before setupView, which
 * creates the player on its first call; loadMedia, seekTo and getPosition need setupView to have
 * run. Only pause, play, stop and togglePlayPause check whether player is set.
 */
class PlayerController {

    /**
     * Assigned only by createPlayer; reading it before setupView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var player: ExoPlayer
    @JvmField var url: String? = null
    @JvmField var mimeType: String? = null
    /**
     * Null until createPlayer runs.
     */
    @JvmField var trackSelector: DefaultTrackSelector? = null

    lateinit var playerView: StyledPlayerView
    lateinit var pauseOverlay: View
    @JvmField val audioLanguages = ArrayList<Any>()
    @JvmField val subtitleLanguages = ArrayList<Any>()
    lateinit var speedText: TextView
    lateinit var errorText: TextView
    lateinit var errorImage: ImageView
    /**
     * Gates the error branch of onPlayerStatusEvent: an error is handled only while this is true,
     * and the channel path sets it back to false, so one error is shown once.
     */
    @JvmField var errorShown: Boolean = false

    init {
        // Every new instance subscribes at once, so events can arrive before playerView is set;
        // onPlayerStatusEvent checks for that.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    /**
     * The one player of the app: extension renderers preferred, the track selector kept for the
     * track info.
     */
    private fun createPlayer() {
        val trackSelector = DefaultTrackSelector(MyApplication.context)
        // The field keeps the selector; the local of the same name only shadows it inside this
        // method.
        this.trackSelector = trackSelector
        player = ExoPlayer.Builder(MyApplication.context, ExtensionRenderersFactory(MyApplication.context))
            .setTrackSelector(trackSelector).build()
        // Added once per controller, because setupView calls createPlayer only while player is
        // unset.
        player.addListener(PlayerEventListener(this))
    }

    fun disableKeepContent() {
        playerView.setKeepContentOnPlayerReset(false)
    }

    val position: Long get() {
        return player.currentPosition
    }

    val duration: Long get() {
        // An unknown duration reads as 0 instead of C.TIME_UNSET.
        return if (player.duration == C.TIME_UNSET) 0 else player.duration
    }

    /**
     * Call after playerView is set; the first call creates the player. The overlay is inflated
     * against playerView without
     * attaching, so it gets that parent's layout params, and is then added on top of the video.
     */
    fun setupView() {
        if (!::player.isInitialized) createPlayer()
        val pauseOverlayContainer = LayoutInflater.from(MyApplication.context).inflate(R.layout.view_player_pause, playerView, false)
        pauseOverlay = pauseOverlayContainer.findViewById(R.id.iv_player_pause)
        speedText = pauseOverlayContainer.findViewById(R.id.tv_player_speed)
        errorText = pauseOverlayContainer.findViewById(R.id.tv_player_error)
        errorImage = pauseOverlayContainer.findViewById(R.id.iv_player_error)
        // Calling setupView again inflates and adds one more overlay, and the four view fields
        // move to the new copy.
        playerView.addView(pauseOverlayContainer)
        playerView.requestFocus()
        playerView.setControllerAutoShow(false)
        // The built-in controller is neither auto-shown nor used, so the overlay is the only
        // player UI this class draws.
        playerView.setUseController(false)
        playerView.setKeepScreenOn(true)
        // Keeps the last frame on screen across a stop until disableKeepContent turns this off.
        playerView.setKeepContentOnPlayerReset(true)
        playerView.setPlayer(player)
    }

    fun pause() {
        if (::player.isInitialized) {
            // This condition reduces to "TV device or pageIndex is not 2". The icon is skipped
            // only on a non-TV device on page 2, and the player pauses either way.
            if (TvDeviceUtil.isTvDevice(MyApplication.context) ||
                (!TvDeviceUtil.isTvDevice(MyApplication.context) &&
                        Config.getInstance().pageIndex != 2)) {
                pauseOverlay.visibility = View.VISIBLE
            }
            player.pause()
        }
    }

    fun play() {
        if (::player.isInitialized) {
            if (TvDeviceUtil.isTvDevice(MyApplication.context) ||
                (!TvDeviceUtil.isTvDevice(MyApplication.context) &&
                        Config.getInstance().pageIndex != 2)) {
                // The same rule as pause decides whether the icon is hidden.
                pauseOverlay.visibility = View.GONE
            }
            player.play()
        }
    }

    fun seekTo(ms: Long) {
        player.seekTo(ms)
        // A paused player resumes after the seek, and play's rule also hides the pause icon.
        if (!player.isPlaying) {
            play()
        }
    }

    fun setAspectRatio(ratio: Int) {
        // The current width is kept only for the else case.
        var width = playerView.width
        val height: Int
        val screenWidth = MyApplication.context.resources.displayMetrics.widthPixels
        val screenHeight = MyApplication.context.resources.displayMetrics.heightPixels
        when (ratio) {
            0 -> {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                width = screenWidth
                height = screenHeight
            }

            1 -> {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
                width = screenWidth
                height = screenHeight
            }

            2 -> {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                height = screenHeight
                // For example, screenHeight 1080 gives width 1920.
                width = height * 16 / 9
            }

            3 -> {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                height = screenHeight
                // For example, screenHeight 1080 gives width 1440.
                width = height * 4 / 3
            }

            else -> {
                // Unknown ratios keep the current resize mode and width but take the screen
                // height.
                height = screenHeight
            }
        }

        val containerLayoutParams = RelativeLayout.LayoutParams(width, height)
        // The view is centered, which assumes it sits in a RelativeLayout.
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        playerView.setLayoutParams(containerLayoutParams)
    }

    fun loadMedia(startTimeMs: Long, url: String, mimeType: String?) {
        this.url = url
        this.mimeType = mimeType

        // The previous frame stays visible while the old item is stopped and cleared, until the
        // new media renders.
        playerView.setKeepContentOnPlayerReset(true)
        player.stop()
        player.clearMediaItems()
        val mediaItemBuilder = MediaItem.Builder()
            .setUri(Uri.parse(url))
        // Without a type, ExoPlayer infers the format from the URI.
        if (mimeType != null) {
            mediaItemBuilder.setMimeType(mimeType)
        }
        val mediaItem = mediaItemBuilder.build()
        player.setMediaItems(ImmutableList.of(mediaItem))
        if (startTimeMs > 0) {
            // The position is set before prepare, so loading begins there. A value of 0 or less
            // starts at the default position.
            player.seekTo(startTimeMs)
        }
        player.prepare()
        // Playback begins on its own once prepare has buffered enough.
        player.playWhenReady = true
        // The icon is hidden unconditionally here, unlike play's device and page rule.
        pauseOverlay.visibility = View.GONE
    }

    fun stop() {
        if (::player.isInitialized) {
            // Guarded, so calling stop before setupView does nothing.
            player.stop()
            player.clearMediaItems()
        }
    }

    /** Called by the VOD scale menu; the same as setAspectRatio. */
    var aspectRatio: Int = 0
        @JvmName("changeAspectRatio") set(value) { field = value; setAspectRatio(value) }

    /**
     * Before a channel switch: stops and empties the player and drops the last frame. The player
     * itself stays, so the next loadMedia reuses it.
     */
    fun release() {
        stop()
        if (::playerView.isInitialized) {
            // Once this is off, the stopped player shows no old frame before the next loadMedia
            // turns it back on.
            disableKeepContent()
        }
    }

    fun stopPlay() {
        stop()
    }

    /** Live playback was torn down for another page: the next channel request plays again. */
    fun markDestroyed() {
        // Only sets the shared muted flag in Config; the player itself is left as it is.
        Config.getInstance().muted = true
    }

    fun togglePlayPause() {
        if (!::player.isInitialized) return
        // isPlaying is also false while buffering, so a buffering player is sent to play, not
        // pause.
        if (player.isPlaying()) {
            pause()
        } else {
            play()
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStatusEvent(status: PlayerStatusEvent) {
        // Events arriving before a view is assigned are dropped.
        if (!::playerView.isInitialized) {
            return
        }
        val visible = MyApplication.context.getSharedPreferences("traveler_cfg_data",
            Context.MODE_PRIVATE)
            .getString("speed_visible", "");
        // Any value other than "1", including the missing default "", hides the speed label.
        if (!visible.isNullOrEmpty() && visible == "1") {
            val speed = status.value.toLong()
            // status.value is read as bytes per second and truncated by Long division, e.g. 1572864
            // gives "1MB/s", 1500 gives "1KB/s" and 900 gives "900B/s".
            val speedStr =
                if (speed / 1024 / 1024 / 1024 >= 1) (DecimalFormat("###").format(speed / 1024 / 1024 / 1024) + "GB/s") else (
                        if (speed / 1024 / 1024 >= 1) (DecimalFormat("###").format(speed / 1024 / 1024) + "MB/s") else (
                                if (speed / 1024 >= 1) (DecimalFormat("###").format(
                                    speed / 1024
                                ) + "KB/s")
                                else (speed.toString() + "B/s")
                                )
                        );
            speedText.text = speedStr
            speedText.visibility = View.VISIBLE
        } else {
            speedText.visibility = View.GONE
        }
        // Code 1 hides the error only for a positive value. Code 2 hides the speed label that may
        // just have been shown. Every other code counts as an error.
        when(status.code) {
            1 -> {
                if(status.value > 0){
                    errorText.visibility = View.GONE
                    errorImage.visibility = View.GONE
                }
            }
            2 -> {
                speedText.visibility = View.GONE
            }
            else -> {
                if (errorShown) {
                    // On page 2 the error is only reported: no text or image is shown and
                    // errorShown stays true, so each later error event reports again.
                    if (Config.getInstance().pageIndex == 2)
                        reportVodError(status.code, "code:" + status.code.toString(), "channel source error")
                    else {
                        reportChannelError(status.code, "code:" + status.code.toString(), "channel source error")
                        errorText.text = status.code.toString()
                        errorText.visibility = View.VISIBLE
                        // Glide loads the error picture into the image view asynchronously.
                        com.bumptech.glide.Glide.with(MyApplication.context).load(R.drawable.img_channel_error).into(errorImage)
                        errorImage.visibility = View.VISIBLE
                        errorShown = false
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun reportChannelError(errorCode: Int, errLog: String, description: String) {
            // The channel is read before the try, so a failure there reaches the caller, not the
            // catch.
            val channelBean = Config.getInstance().getChannel()
            val channelId = channelBean.channelId.toString()
            val channelNumber = channelBean.channelNumber ?: 0
            val channelName = channelBean.name
            try {
                // Nothing is sent unless a token is stored.
                if (!TextUtils.isEmpty(channelId) &&
                    !TextUtils.isEmpty(MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", ""))){
                    val logData = JSONObject()
                    logData["channelId"] = channelId
                    logData["channelNumber"] = channelNumber
                    logData["name"] = channelName
                    logData["code"] = errorCode
                    logData["errorLog"] = errLog
                    logData["description"] = description
                    // The log leaves the calling thread through BackgroundTasks with the tag 11;
                    // the VOD report passes 9.
                    BackgroundTasks.instance.execute(
                        app.runnables.ChannelErrorLogSplashRunnables(logData, 11)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun reportVodError(errorCode: Int, errLog: String, description: String) {
            // With no current VOD the report is skipped silently.
            val contentBean = Config.getInstance().vod ?: return
            val contentId = contentBean.id.toString()
            val itemType = contentBean.itemType
            val name = contentBean.name
            try {
                if (!TextUtils.isEmpty(contentId) &&
                    !TextUtils.isEmpty(MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", ""))){
                    val logData = JSONObject()
                    logData["contentId"] = contentId
                    logData["type"] = itemType
                    logData["name"] = name
                    logData["code"] = errorCode
                    logData["errorLog"] = errLog
                    logData["description"] = description
                    BackgroundTasks.instance.execute(
                        app.runnables.VodErrorLogSplashRunnables(logData, 9)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private var instance: PlayerController? = null

        /**
         * 获取单例
         */
        @JvmStatic
        fun getInstance(): PlayerController {
            if (instance == null) {
                synchronized(PlayerController::class.java) {
                    // Built on the first call. Its constructor also registers it with EventBus.
                    instance = PlayerController()
                }
            }
            return instance!!
        }
    }
}
