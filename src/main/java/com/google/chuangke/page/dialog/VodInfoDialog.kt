/*
 * Shows playback info over the player in a full-screen transparent window that never takes focus.
 * The window holds text views and a seek bar. From onCreate, a Timer fires once at once and then
 * every second. TimerTask runs on the Timer's own thread, so each tick posts
 * EngineStartProgressRunnables to the main looper, where views may be touched. On non-TV devices,
 * the seek bar, taps and touches on the background go to listeners that receive this dialog. The
 * Timer is stopped only by the wrapper that setOnDismissListener installs.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.google.chuangke.MyApplication
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import java.util.Timer
import java.util.TimerTask

class VodInfoDialog(activity: Activity) : Dialog(activity, R.style.Dialog) {

    /**
     * When true, the next seek bar progress change seeks even if it did not come from the user;
     * VodSeekListener clears the flag after that one seek.
     */
    var userSeeking = false
    var seekTouchX = 0f
    lateinit var positionView: TextView
    lateinit var totalView: TextView
    lateinit var bgView: View
    lateinit var seekBar: AppCompatSeekBar
    lateinit var titleView: TextView

    /**
     * Created with the dialog, so the Timer's background thread exists from construction, before
     * onCreate schedules anything.
     */
    val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vod_info)
        bgView = findViewById(R.id.bg_dialog_vod_info)
        titleView = findViewById(R.id.tv_dialog_vod_info_title)
        positionView = findViewById(R.id.tv_dialog_vod_info_time_position)
        totalView = findViewById(R.id.tv_dialog_vod_info_time_total)
        seekBar = findViewById(R.id.sb_dialog_vod_info)
        // 不为电视设备设置 seekbar callback
        if (!TvDeviceUtil.isTvDevice(MyApplication.context)) {
            seekBar.setOnSeekBarChangeListener(VodSeekListener(this))
            bgView.setOnClickListener(VodInfoClickListener(this))
            bgView.setOnTouchListener(app.ui.listeners.VodInfoSeekTouchListener(this, 1))
        }
        // No initial delay and a 1000 ms period: the first run happens immediately, then roughly
        // once per second.
        timer.schedule(object : TimerTask() {

            override fun run() {
                // A new main-looper Handler is created on every tick to hop from the timer thread
                // to the UI thread.
                Handler(Looper.getMainLooper()).post(app.runnables.EngineStartProgressRunnables(this@VodInfoDialog, 7))
            }
        }, 0, 1000)
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full-size, undimmed and not focusable, so keys pass through to the activity.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0.0f)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        // With a dismiss listener the refresh stops when the dialog is dismissed, not when the
        // listener is set: onCreate may still schedule on the Timer, which a cancel ends for good.
        super.setOnDismissListener {
            // cancel stops all future runs; purge then removes the cancelled tasks from the
            // timer's queue.
            timer.cancel()
            timer.purge()
            // The caller's listener still runs after the timer stops, and the timer is stopped
            // even when null is passed.
            listener?.onDismiss(it)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
