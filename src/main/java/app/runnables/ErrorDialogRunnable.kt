/*
 * Shows a blocking error dialog whose only button, Exit, is handled by a DialogClickListener bound
 * to the given AppUtils.
 */
package app.runnables

import android.app.Activity
import android.app.AlertDialog
import app.media.AppUtils
import app.media.DialogClickListener
import com.ifibrego.supertv.R

/**
 * target must be an Activity and holder an AppUtils, or the casts in run throw; message may be
 * null.
 */
class ErrorDialogRunnable(
    val target: Any?,
    val type: Int,
    val message: Any?,
    val holder: Any?,
) : Runnable {

    /**
     * Shows the dialog (AppUtils.showError posts this with type 1).
     */
    override fun run() {
        // Every type takes the same branch, so the value of type does not change what is shown.
        when (type) {
            else -> {
                val ctx: Activity = target as Activity
                val msg: String? = message as String?
                val utils: AppUtils = holder as AppUtils
                // The dialog is not cancelable, so back or an outside tap cannot dismiss it; only
                // Exit can.
                AlertDialog.Builder(ctx, R.style.XUpdate_DialogTheme).setMessage(msg).setPositiveButton(
                    "Exit",
                    DialogClickListener(utils, 0)
                ).setCancelable(false).create().show()
            }
        }
    }
}

/* Library lambda kept with this group (MediaPeriodQueue queue update for the analytics collector); no app code reaches it, so it stays out of the compile:
import com.google.android.exoplayer2.source.i_2
import com.google.common.collect.ImmutableList
            0 -> {
                val queue: ImmutableList.b<i_2.b> = obj1 as ImmutableList.b<i_2.b>
                val mediaPeriodId: i_2.b? = obj2 as i_2.b?
                (arg1 as y0_2).c.W(queue.f(), mediaPeriodId)
            }
*/
