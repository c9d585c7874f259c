/*
 * Shows one LoadingDialog at a time and closes it automatically 20 seconds after the latest show
 * call. A call while the dialog is up only restarts that 20-second timeout. Otherwise a new dialog
 * is created, shown and its animation restarted.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import com.google.chuangke.page.MainActivity
import java.util.Timer

class LoadingDialogHelper {

    private val timer = Timer()

    internal var timeoutTask: CallbackTimerTask? = null

    fun show(activity: Activity) {
        val openedDialog = dialog
        if (openedDialog != null && openedDialog.isShowing) {
            val callback = { dismissDialog(); Unit }
            timeoutTask?.cancel()
            val task = CallbackTimerTask(callback)
            timeoutTask = task
            timer.schedule(task, 20000L)
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val newDialog = LoadingDialog(activity)
        dialog = newDialog
        newDialog.ownerActivity = activity
        // Errors from showing or animating are only printed, and the timeout below is still
        // scheduled.
        try {
            newDialog.show()
            newDialog.circularView.stopAnim()
            newDialog.circularView.startAnim()
            newDialog.infoBottomView.text = newDialog.deviceInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val callback = { dismissDialog(); Unit }
        timeoutTask?.cancel()
        val task = CallbackTimerTask(callback)
        timeoutTask = task
        timer.schedule(task, 20000L)
    }

    fun dismissDialog() {
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }

    /**
     * Focus moves to mFocusCatcher only when a dialog that was showing is actually closed.
     */
    fun dismissAndRefocus(activity: MainActivity) {
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
            activity.mFocusCatcher.requestFocus()
        }
    }

    var dialog: LoadingDialog? = null

    /**
     * Holds the shared instance; this helper has no companion accessor.
     */
    object Holder {
        val instance = LoadingDialogHelper()
    }
}
