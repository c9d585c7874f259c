/*
 * Plays one on-demand item on a phone. initView takes the VodItemBean from the intent, gets a play
 * URL using the stored token, stops TV playback and starts the stream through LibtvcarManager,
 * while PlayerController renders into the StyledPlayerView. ControlView reports taps, seeks and
 * swipes back through the two listener interfaces. Left-side vertical swipes change the music
 * stream volume and right-side ones change the window brightness, each shown on its own progress
 * view until the touch ends. Sticky PlaybackStateEvent posts toggle the loading dialog and enable
 * the controls once the player is ready, and onDestroy saves the reached position, releases the
 * player and posts VodPlayedEvent and VodStopEvent.
 */
package com.google.chuangke.page.vod

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.cj.videoprogressview.LightProgressView
import com.cj.videoprogressview.VolumeProgressView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.chuangke.base.PlayActivity
import com.google.chuangke.common.Config
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.player.LibtvcarManager
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvPlayerManager
import com.google.chuangke.view.ControlView
import com.google.chuangke.view.LoadingDialogVodHelper
import com.ifibrego.supertv.R
import com.wochuang.json.NativeLib
import app.data.ContentStore
import app.media.AppUtils
import app.media.BackEventFilter
import app.media.PlaybackStateEvent
import app.media.VodPlayedEvent
import app.media.VodStopEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.showToast

/**
 * 手机点播播放
 */
class MobilePlayActivity : PlayActivity(), ControlView.OnInfoButtonClickListener,
    ControlView.OnSlideListener {

    private lateinit var styledPlayerView: StyledPlayerView
    /**
     * Item passed in the intent under "vodItemBean"; it is read again later for the title, the
     * history record and the id posted on close.
     */
    var vodItem: VodItemBean? = null
    private lateinit var brightnessView: LightProgressView
    private lateinit var volumeView: VolumeProgressView
    lateinit var controlView: ControlView
    /**
     * Created by the first onInfoClick and after that only shown or hidden, never removed; the
     * fragment reads this field to decide whether to hide itself.
     */
    var vodSettingFragment: MobileVodSettingFragment? = null
    /** Window brightness, 0..maxBrightness; starts at the system setting. */
    var mBrightness: Int = 0

    /**
     * Gates onBackPressed; it is built once in initView.
     */
    private lateinit var backEventFilter: BackEventFilter

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_play
    }

    override fun initView() {
        styledPlayerView = findViewById(R.id.sp_activity_mobile_play)
        // The player view is handed to the shared controller before setupView runs on it.
        PlayerController.getInstance().run {
            playerView = styledPlayerView
            setupView()
        }
        controlView = findViewById(R.id.cv_activity_mobile_play)
        //亮度滑动视图
        brightnessView = findViewById(R.id.lpv)
        // Falls back to maxBrightness when the system setting cannot be read; the swipe handlers
        // step from this cached value rather than reading the setting again.
        mBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, maxBrightness)
        // 设置当前进度
        brightnessView.progress = Settings.System.getInt(
            contentResolver,
            Settings.System.SCREEN_BRIGHTNESS
        ).toFloat() / maxBrightness
        // 音量滑动视图
        volumeView = findViewById(R.id.vpv)
        // Progress is a fraction of the maximum: volume 6 with a maxVolume of 15 gives 0.4.
        volumeView.progress =
            (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
                .toFloat() /
                    maxVolume

        // The filter is configured here with limit 0, count 2 and time seed 2000, and
        // onBackPressed asks it about every back press.
        val builder = BackEventFilter.Builder()
        builder.setBackEventLimit(0)
        builder.setBackEventCount(2)
        builder.setBackEventTimeSeed(2000)
        backEventFilter = BackEventFilter(builder)

        val bundle = intent.extras
        vodItem = (if (bundle != null) {
            bundle.getSerializable("vodItemBean")
        } else {
            null
        }) as VodItemBean

        // Without a uid no URL can be requested, so the activity closes before touching the player
        // or the history.
        if (vodItem!!.uid == null) {
            Toast.makeText(this, "Invalid source", Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            Config.getInstance().pageIndex = 2

            // show loading dailog
            LoadingDialogVodHelper.instance.show(this)

            // The token stored in these preferences may be null; it is passed with the uid to get
            // the play URL.
            val preferences: SharedPreferences = getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            val token: String? = preferences.getString("token", null)

            val playUrl: String = NativeLib.getVodUrlById(this, vodItem!!.uid, token)

            // 停止电视播放
            TvPlayerManager.getInstance().stopPlayback()
            // 开启播放
            val pos: Long? = vodItem!!.position
            // A saved position greater than zero resumes there, and a null or zero position starts
            // at 0; both branches set streamUrl before startStream.
            if (pos != null && pos > 0) {
                LibtvcarManager.getInstance().streamUrl = playUrl
                LibtvcarManager.getInstance().startPosition = pos
                LibtvcarManager.startStream(playUrl)
            } else {
                LibtvcarManager.getInstance().streamUrl = playUrl
                LibtvcarManager.getInstance().startPosition = 0
                LibtvcarManager.startStream(playUrl)
            }

            // 更新vod播放记录
            vodItem!!.vodId?.toLong()?.let { ContentStore.instance.addVodHistory(it) }

            // 发送点播记录
            vodItem!!.vodId?.let { AppUtils.recordVodPlay(vodItem!!) }
        }
    }

    override fun initData() {
        // This activity serves both listener roles, so ControlView callbacks land in the overrides
        // below.
        controlView.mOnInfoButtonClickListener = this
        controlView.mOnSlideListener = this
    }

    override fun onInfoClick() {
        // The control bar is hidden whenever the settings panel is requested; the fragment's
        // countdown makes it visible again when the panel hides itself.
        controlView.visibility = View.GONE
        // If the panel is already visible, nothing more happens.
        val isShow = vodSettingFragment != null && vodSettingFragment!!.isVisible
        if (!isShow) {
            val transaction = supportFragmentManager.beginTransaction()
            // The first request adds the fragment over the content root under a tag; later
            // requests only show the existing instance, which restarts its countdown through
            // onHiddenChanged.
            if (vodSettingFragment == null) {
                vodSettingFragment = MobileVodSettingFragment()
                transaction.add(android.R.id.content, vodSettingFragment!!, "mMobileVodSettingFragment")
            } else {
                transaction.show(vodSettingFragment!!)
            }
            transaction.commit()
        }

    }

    /**
     * The swipe feedback views stay visible only while the finger is down.
     */
    override fun onTouchEnd() {
        brightnessView.visibility = View.GONE
        volumeView.visibility = View.GONE
    }


    override fun onSwipeUpLeft() {
        // Reads the current stream volume on each swipe and clamps it at maxVolume: 14 plus a step
        // of 2 with a maximum of 15 gives 15, and the bar shows 1.0.
        var mVolume = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
        mVolume += volumeStep

        if (mVolume > maxVolume) {
            mVolume = maxVolume
        }
        setVolume(mVolume)

        volumeView.progress = mVolume.toFloat() / maxVolume
        volumeView.visibility = View.VISIBLE
    }

    override fun onSwipeUpRight() {
        // Steps from the cached mBrightness: 250 plus a step of 10 is 260, clamped to a
        // maxBrightness of 255, so progress is 1.0.
        mBrightness = mBrightness + brightnessStep

        if (mBrightness > maxBrightness) {
            mBrightness = maxBrightness
        }

        setBrightness(mBrightness)
        brightnessView.progress = mBrightness.toFloat() / maxBrightness
        brightnessView.visibility = View.VISIBLE
    }

    override fun onSwipeDownLeft() {
        var mVolume = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
        mVolume -= volumeStep

        // Clamped at zero, so the bar shows 0 rather than a negative fraction.
        if (mVolume < 0) {
            mVolume = 0
        }
        setVolume(mVolume)

        val volume: Float = if (mVolume > 0) {
            mVolume.toFloat() / maxVolume
        } else {
            0f
        }
        volumeView.progress = volume
        volumeView.visibility = View.VISIBLE
    }

    override fun onSwipeDownRight() {
        mBrightness = mBrightness - brightnessStep

        // Clamped at zero: 5 minus a step of 10 becomes 0, and the bar shows 0.
        if (mBrightness < 0) {
            mBrightness = 0
        }

        setBrightness(mBrightness)
        brightnessView.progress = mBrightness.toFloat() / maxBrightness
        brightnessView.visibility = View.VISIBLE
    }

    /**
     * ControlView passes its controlsHidden flag, true while the bar is hidden: a tap that hides
     * the bar resumes playback, one that shows it (with the pause icon) pauses.
     */
    override fun onControlsVisibilityChanged(hidden: Boolean) {
        if (hidden) {
            PlayerController.getInstance().play()
            // After resuming, the bar is refreshed with the current title, position and duration.
            updateControlViewState()
        } else {
            PlayerController.getInstance().pause()
        }
    }

    override fun onRewind(time: Int) {
        // time goes straight to seekTo as the target position, not as an offset; onFastForward and
        // onSeek work the same way.
        PlayerController.getInstance().seekTo((time).toLong())
        Toast.makeText(this, "Rewind 10 seconds ", Toast.LENGTH_SHORT).show()
    }

    override fun onFastForward(time: Int) {
        PlayerController.getInstance().seekTo((time).toLong())
        Toast.makeText(this, "Fast forward 10 seconds",Toast.LENGTH_SHORT).show()
    }

    override fun onSeek(time: Int) {
        PlayerController.getInstance().seekTo((time).toLong())
    }

    override fun onBackPressed() {
        // finish() runs only when the filter accepts this press; otherwise the exit hint toast is
        // shown.
        if (backEventFilter.handle()) {
            finish()
        } else {
            showToast(this, getString(R.string.main_exit_app))
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Because the subscription is sticky, a state posted before this activity subscribed is still
     * delivered, and it arrives on the main thread where the dialog and view updates below run.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlaybackStateChangedEvent(event: PlaybackStateEvent) {
        when (event.state) {
            Player.STATE_BUFFERING -> {
                // show loading dailog
                LoadingDialogVodHelper.instance.show(this)
            }
            // Once the player is ready, the dialog is dismissed, the bar gets the current
            // progress, and the controls are enabled but start hidden with the pause icon gone.
            Player.STATE_READY -> {
                // dismiss loading dailog
                LoadingDialogVodHelper.instance.dismissDialog()

                updateControlViewState()

                controlView.progressBar.isEnabled = true
                controlView.controlsEnabled = true
                controlView.controlsHidden = true
                controlView.pauseIcon.visibility = View.GONE
                controlView.setControlsVisibility(false)
            }
            else -> {}
        }
    }

    private fun updateControlViewState() {
        // Position and duration are narrowed from Long to Int for setState, and a missing item
        // name becomes an empty title.
        val pos = PlayerController.getInstance().position
        val dur = PlayerController.getInstance().duration
        val title = vodItem?.name ?: ""
        controlView.setState(title, pos.toInt(), dur.toInt())
    }

    override fun onDestroy() {
        //关闭的时候当前播放进度记录到数据库
        val vodHistoryBean = VodHistoryItemBean()
        // History is written only when an item exists and the player reports a positive duration
        // and position; the values are read here, before stop() is called below.
        if (vodItem != null && PlayerController.getInstance().duration > 0 && PlayerController.getInstance().position > 0) {
            vodHistoryBean.id = vodItem?.id
            vodHistoryBean.duration = PlayerController.getInstance().duration
            vodHistoryBean.position = PlayerController.getInstance().position
            ContentStore.instance.vodHistoryItemBox.put(vodHistoryBean)
        }
        // Posted whether or not history was saved.
        EventBus.getDefault().post(VodPlayedEvent(vodItem?.id!!))
        // 停止点播播放
        LibtvcarManager.getInstance().releaseNative()
        PlayerController.getInstance().stop()
        PlayerController.getInstance().disableKeepContent()
        // notice mobile vod play page close
        EventBus.getDefault().post(VodStopEvent())
        // dismiss loading dailog
        LoadingDialogVodHelper.instance.dismissDialog()
        // super.onDestroy() comes last, after the player is stopped and both events are posted.
        super.onDestroy()
    }

}
