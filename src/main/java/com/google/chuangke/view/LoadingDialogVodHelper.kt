/*
 * Shows one shared VOD loading dialog and dismisses it automatically 600,000 ms (10 minutes) after
 * the latest show call. The singleton instance owns a Timer and at most one pending DelayedTask.
 * Each show cancels that task and schedules a new one, so repeated calls push the dismissal back.
 */
package com.google.chuangke.view

import android.app.Activity
import java.util.Timer

class LoadingDialogVodHelper {

    /**
     * Timer
     */
    private val timer = Timer()
    /**
     * Replaced rather than rescheduled, because a cancelled TimerTask cannot be scheduled again.
     */
    private var timerTask: DelayedTask? = null

    private var dialog: VodLoadingDialog? = null

    private object SingletonHolder {
        val INSTANCE = LoadingDialogVodHelper()
    }

    companion object {
        val instance: LoadingDialogVodHelper get() = SingletonHolder.INSTANCE
    }

    /**
     * 关闭
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * 显示
     * */
    fun show(activity: Activity) {

        // A dismissed dialog fails this check, so the next show creates a new one.
        if (dialog != null && dialog?.isShowing == true) {
            /*
             * 取消上一个关闭任务
             */
            timerTask?.cancel()

            /*
             * 执行
             */
            timerTask = DelayedTask {
                // Runs on the Timer's own thread, not the main thread.
                dismissDialog()
            }
            timer.schedule(timerTask, 600000L)
            return
        }

        dialog = VodLoadingDialog(activity).apply {
            ownerActivity = activity
        }
        dialog?.show()

        /*
         * 取消上一个关闭任务
         */
        timerTask?.cancel()

        /*
         * 执行
         */
        timerTask = DelayedTask {
            dismissDialog()
        }
        timer.schedule(timerTask, 600000L)
    }
}
