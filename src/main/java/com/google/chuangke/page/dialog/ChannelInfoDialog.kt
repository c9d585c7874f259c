/*
 * Shows a full-screen, transparent overlay with the channel's number and name, in one of two
 * layouts. The live layout shows the current and next programme from ContentStore and an animated
 * playing icon. The playback layout shows a seek bar with position and duration times. onCreate
 * binds every lateinit view, so it must run before showLive, showPlayback or updateProgress. While
 * Config's page index is 1, left and right keys drive seeking through handleSeekKey: key-downs
 * move a pending seekPosition and redraw the bar, and key-up sends it to PlayerController. All
 * other keys are passed to the host MainActivity.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.chuangke.base.SearchKeyBlockingDialog
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.player.PlayerController
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import app.data.ContentStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

class ChannelInfoDialog(activity: Activity) : SearchKeyBlockingDialog(activity) {
    lateinit var tvNumber: TextView
    lateinit var tvCurEpg: TextView
    lateinit var tvNextEpg: TextView

    lateinit var ivStatus: ImageView
    lateinit var tvName: TextView
    lateinit var mSb: SeekBar

    lateinit var mTvStartTime: TextView
    lateinit var mTvEndTime: TextView
    lateinit var mLlProcess: LinearLayout

    lateinit var mLine: View
    lateinit var mLlLive: LinearLayout
    lateinit var mLlPlayback: LinearLayout
    lateinit var mView: View

    /**
     * True during a run of held-key downs; the first down copies the player position, and later
     * downs build on seekPosition.
     */
    var seeking = false
    val hostActivity = activity
    /**
     * Pending target in milliseconds; it is only drawn on the bar until key-up sends it to the
     * player.
     */
    internal var seekPosition = 0L
    /**
     * Step size as a fraction of the duration; it grows by 0.001 with each repeated key-down and
     * resets on key-up, so holding a key accelerates the seek.
     */
    private var speedFactor = 0.001f


    /**
     * Key-downs only move and draw seekPosition, and the matching key-up commits it, so one seek
     * reaches the player per press or hold.
     */
    private fun handleSeekKey(keyCode: Int, event: KeyEvent) {
        val endTime = PlayerController.getInstance().duration
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
            if (!seeking) {
                seekPosition = PlayerController.getInstance().position
            }

            // The step is at least 5 s. For a 3,600,000 ms programme, the first step is max(3,600,
            // 5,000) = 5,000. After ten repeats the factor is 0.011, so the step is 39,600.
            seekPosition += max((this.speedFactor * endTime).toInt(), 5000)
            // Stops 10 s short of the end rather than seeking past it.
            if (seekPosition >= endTime) seekPosition = endTime - 10000
            // Redraws through the helper's current dialog; if the helper holds none, nothing is
            // drawn.
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(endTime, seekPosition)
            speedFactor += 0.001f
            seeking = true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
            if (!seeking) {
                seekPosition = PlayerController.getInstance().position
            }

            seekPosition -= max((endTime * this.speedFactor).toInt(), 5000)
            // Keeps the target just above zero when stepping back past the start.
            if (seekPosition <= 0) seekPosition = 10
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(endTime, seekPosition)
            speedFactor += 0.001f
            seeking = true
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_UP)) {
            // A key-up with no preceding held run acts as a single tap: a 5 s jump from the live
            // player position.
            if (!seeking) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    seekPosition = PlayerController.getInstance().position + 5000
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    seekPosition = PlayerController.getInstance().position - 5000
                }
            }
            ChannelInfoDialogHelper.instance.dialog?.updateProgress(endTime, seekPosition)
            speedFactor = 0.001f
            seeking = false
            // The only place this method moves the player.
            PlayerController.getInstance().seekTo(seekPosition)
        }
    }


    /**
     * Switches to the live layout and fills it for the given channel. The first entry of the EPG
     * list for now is treated as the current programme.
     */
    fun showLive(channelBean: ChannelBean) {
        mLlProcess.visibility = View.GONE
        mLlPlayback.visibility = View.GONE
        mLlLive.visibility = View.VISIBLE
        mLine.visibility = View.VISIBLE
        tvNextEpg.visibility = View.VISIBLE
        tvNumber.text = channelBean.channelNumber.toString()
        tvName.text = channelBean.name
        ivStatus.setBackgroundResource(R.drawable.palyinging_animation_blue)
        // Starts the frame animation from the background resource set on the line above.
        val animationDrawable = ivStatus.background as AnimationDrawable
        animationDrawable.start()
        val list = ContentStore.instance.getEpgList(channelBean, Date())
        if (list.isNotEmpty()) {
            tvCurEpg.text = list[0].name
            val endTime = list[0].endTime
            // the next programme is the one beginning when the current one ends
            val nextList = if (endTime != null) {
                ContentStore.instance.getEpgList(channelBean.channelId!!, endTime)
            } else {
                null
            }
            if (!nextList.isNullOrEmpty()) {
                tvNextEpg.text = "Next: " + nextList[0].name
            } else {
                tvNextEpg.text = "Next: --"
            }
        } else {
            tvCurEpg.text = "--"
            tvNextEpg.text = "Next: --"
        }
    }

    /**
     * Switches to the playback layout and hides the next-programme line. The seek bar values come
     * from separate updateProgress calls.
     */
    fun showPlayback(channelBean: ChannelBean, epgBean: EpgBean) {
        mLlProcess.visibility = View.VISIBLE
        mLine.visibility = View.GONE
        mLlLive.visibility = View.GONE
        mLlPlayback.visibility = View.VISIBLE
        tvNextEpg.visibility = View.GONE
        tvNumber.text = channelBean.channelNumber.toString()
        tvName.text = channelBean.name
        tvCurEpg.text = epgBean.name
    }

    fun updateProgress(endTime: Long, currentTime: Long) {
        // Milliseconds are narrowed to Int, which holds up to about 24.8 days, so typical
        // durations fit.
        mSb.max = endTime.toInt()
        mSb.progress = currentTime.toInt()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        // Formatting in UTC makes a millisecond count read as elapsed time, for example 5,400,000
        // ms shows as 01:30:00.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
        mTvEndTime.text = simpleDateFormat.format(endTime)
        mTvStartTime.text = simpleDateFormat.format(currentTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_channel_info)
        tvNumber = findViewById(R.id.tv_dialog_channel_info_number)
        tvCurEpg = findViewById(R.id.tv_dialog_channel_info_epg)
        tvNextEpg = findViewById(R.id.tv_dialog_channel_info_next)
        ivStatus = findViewById(R.id.iv_dialog_channel_info_playing)
        tvName = findViewById(R.id.tv_dialog_channel_info_logo)
        mSb = findViewById(R.id.sb_dialog_action_bar_process)
        mLlProcess = findViewById(R.id.ll_dialog_action_bar_process)
        mTvStartTime = findViewById(R.id.tv_dialog_action_bar_start_time)
        mTvEndTime = findViewById(R.id.tv_dialog_action_bar_end_time)
        mLine = findViewById(R.id.line)
        mLlLive = findViewById(R.id.ll_dialog_channel_info_live)
        mLlPlayback = findViewById(R.id.ll_dialog_channel_info_playback)
        mView = findViewById(R.id.view_dialog_channel_info)
        // The click listener is added only on non-TV devices, where the overlay is tapped instead
        // of driven by remote keys.
        if (!TvDeviceUtil.isTvDevice(hostActivity)) {
            mView.setOnClickListener(PlaybackClickListener())
        }
        mSb.setOnSeekBarChangeListener(ProgressSeekListener(this))
    }

    override fun onStart() {
        super.onStart()
        // Clear background, full screen and no dimming, so the video behind the overlay stays
        // visible.
        window!!.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0.0f)
        }
    }

    /**
     * On the page with index 1, left and right key-downs first call the helper's reCount and are
     * then consumed as seeks. Every other key is forwarded to the host, which must be a
     * MainActivity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val pageIndex = Config.getInstance().getPageIndex()
        return if (pageIndex == 1 && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            ChannelInfoDialogHelper.instance.reCount()
            handleSeekKey(keyCode, event)
            true
        } else {
            (hostActivity as MainActivity).onKeyDown(keyCode, event)
        }
    }

    /**
     * Uses the same routing as onKeyDown but without reCount; the key-up is what commits the seek.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val pageIndex = Config.getInstance().getPageIndex()
        return if (pageIndex == 1 && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            handleSeekKey(keyCode, event)
            true
        } else {
            (hostActivity as MainActivity).onKeyUp(keyCode, event)
        }
    }
}
