/*
 * Keeps one ChannelInfoDialog for the whole process and times it with one shared Timer. show and
 * showAndRefresh either refill the dialog already on screen or create and show a new one, then
 * restart a 6-second auto-dismiss countdown. showAndRefresh also starts a task that fires at once
 * and then every second. Each new countdown or refresh task cancels the one before it, so at most
 * one of each is pending.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.player.PlayerController
import java.util.Timer
import java.util.TimerTask

class ChannelInfoDialogHelper {

    /**
     * Runs every task on one background thread, and the refresh callbacks hop to the UI thread
     * with runOnUiThread.
     */
    private val timer = Timer()

    internal var refreshTask: InvokeTimerTask? = null

    internal var countdownTask: ChannelInfoCountdownTask? = null

    fun show(activity: Activity, channelBean: ChannelBean) {
        // No dialog is shown for an activity that is finishing or already destroyed.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        val openedDialog = dialog
        if (openedDialog != null && openedDialog.isShowing) {
            openedDialog.showLive(channelBean)
            scheduleAutoDismiss {
                dismissDialog()
            }
            return
        }

        val newDialog = ChannelInfoDialog(activity)
        dialog = newDialog
        newDialog.ownerActivity = activity
        newDialog.show()
        newDialog.showLive(channelBean)
        scheduleAutoDismiss {
            dismissDialog()
        }
    }

    fun showAndRefresh(activity: Activity, channelBean: ChannelBean, epgBean: EpgBean) {
        val openedDialog = dialog
        if (openedDialog != null && openedDialog.isShowing) {
            openedDialog.showPlayback(channelBean, epgBean)
            scheduleAutoDismiss {
                dismissDialog()
            }
            val callback = { activity.runOnUiThread(DialogRunnable(this, 0)) }
            refreshTask?.cancel()
            val task = InvokeTimerTask(callback)
            refreshTask = task
            timer.schedule(task, 0L, 1000L)
            return
        }

        val newDialog = ChannelInfoDialog(activity)
        dialog = newDialog
        newDialog.ownerActivity = activity
        newDialog.show()
        newDialog.showPlayback(channelBean, epgBean)
        // Fills in the progress once, right away, from the player's current duration and position.
        newDialog.updateProgress(PlayerController.getInstance().duration, PlayerController.getInstance().position)
        scheduleAutoDismiss {
            dismissDialog()
        }
        val callback = { activity.runOnUiThread(ChannelInfoRefresher(this)) }
        // A TimerTask cannot be scheduled twice, so each start makes a new task and cancels the
        // old one, leaving a single refresher.
        refreshTask?.cancel()
        val task = InvokeTimerTask(callback)
        refreshTask = task
        timer.schedule(task, 0L, 1000L)
    }

    fun dismissDialog() {
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }

    /**
     * Restarts the 6-second countdown while the user is seeking in the dialog.
     */
    fun reCount() {
        // Example: calling reCount 4 s into a countdown cancels it, so the dialog closes at 10 s
        // instead of 6 s.
        scheduleAutoDismiss(ChannelInfoDismissAction(this))
    }

    fun scheduleAutoDismiss(callback: () -> Unit) {
        countdownTask?.cancel()
        val task = ChannelInfoCountdownTask(callback)
        countdownTask = task
        timer.schedule(task, 6000L)
    }

    /**
     * This field is not cleared on dismiss, but callers check isShowing, so a closed dialog is
     * replaced on the next show.
     */
    var dialog: ChannelInfoDialog? = null

    class ChannelInfoCountdownTask(private val callback: () -> Unit) : TimerTask() {
        override fun run() {
            callback()
        }
    }

    object Holder {
        val instance = ChannelInfoDialogHelper()
    }

    companion object {
        val instance: ChannelInfoDialogHelper get() = Holder.instance
    }
}
