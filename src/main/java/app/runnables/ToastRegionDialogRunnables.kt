/*
 * Runs one of two UI steps chosen by id. Id 2 shows payload as a long toast on OtherAppActivity,
 * id 3 shows the unsupported-region dialog on the splash, and any other id does nothing.
 */
package app.runnables

import android.app.AlertDialog
import android.widget.Toast
import com.google.chuangke.page.RetryOrExitClickListener
import com.google.chuangke.page.OtherAppActivity
import com.google.chuangke.page.ResultInfo
import com.google.chuangke.page.SplashActivity
import com.ifibrego.supertv.R

/**
 * Lambda group of Runnables, chosen by id.
 * 2: (OtherAppActivity, message) show the server's message.
 * 3: (SplashActivity, IP) the region is not served: dialog with the IP and EXIT (finish).
 */
class ToastRegionDialogRunnables(private val id: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (id) {
            2 -> {
                val activity = target as OtherAppActivity
                Toast.makeText(activity, payload as String?, Toast.LENGTH_LONG).show()
            }
            3 -> {
                val activity = target as SplashActivity
                // If the activity already holds a dialog that is still showing, the step ends
                // here, so repeated posts never stack a second dialog.
                if (activity.alertDialog != null && activity.alertDialog!!.isShowing) {
                    return
                }
                val dialog = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                    .setMessage(ResultInfo.INVALID_REGION.msg + "\n" + payload)
                    .setNegativeButton("EXIT", RetryOrExitClickListener(activity, 1))
                    .setCancelable(false)
                    .create()
                // Stored before show so the check above sees it on the next post.
                activity.alertDialog = dialog
                dialog.show()
                // getButton is read only after show, since AlertDialog creates its buttons when
                // shown; focusing EXIT lets a remote's select key press it at once.
                val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                activity.styleButton(negativeButton)
                negativeButton.requestFocus()
            }
        }
    }
}
