/*
 * Shows one VodInfoDialog with the item's name and a progress bar, and closes it 5 seconds after
 * the latest show call. While the dialog is showing, show only restarts the timeout and leaves the
 * title unchanged.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import com.google.chuangke.entity.VodItemBean
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.Timer

class VodInfoDialogHelper {

    private val timer = Timer()

    internal var timeoutTask: ActionTimerTask? = null

    fun show(activity: Activity, bean: VodItemBean) {
        val openedDialog = dialog
        if (openedDialog != null && openedDialog.isShowing) {
            // The field is read when the timer fires, so whichever dialog is current at that
            // moment gets closed.
            val callback = { dialog?.dismiss(); Unit }
            timeoutTask?.cancel()
            val task = ActionTimerTask(callback)
            timeoutTask = task
            timer.schedule(task, 5000L)
            return
        }
        val newDialog = VodInfoDialog(activity)
        dialog = newDialog
        newDialog.ownerActivity = activity
        newDialog.show()
        newDialog.titleView.text = bean.name

        val callback = { dialog?.dismiss(); Unit }
        timeoutTask?.cancel()
        val task = ActionTimerTask(callback)
        timeoutTask = task
        timer.schedule(task, 5000L)
    }

    fun updateProgress(duration: Long, position: Long) {
        // Does nothing until a dialog has been created; a dismissed dialog still gets updated.
        val d = dialog ?: return

        d.seekBar.max = duration.toInt()
        d.seekBar.progress = position.toInt()

        // Formatting as a GMT clock time turns milliseconds into elapsed HH:mm:ss. For example,
        // 3,725,000 ms shows as 01:02:05, and 24 hours or more wraps around to 00.
        val timeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        timeFormatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
        d.totalView.text = timeFormatter.format(duration)
        d.positionView.text = timeFormatter.format(position)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    var dialog: VodInfoDialog? = null

    object Holder {
        val instance = VodInfoDialogHelper()
    }

    companion object {
        val instance: VodInfoDialogHelper get() = Holder.instance
    }
}
