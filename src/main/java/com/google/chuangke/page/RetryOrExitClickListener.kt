/*
 * Dialog handler whose action 0 retries on OtherAppActivity and whose other values exit
 * SplashActivity; activity must be that subclass or the cast throws.
 */
package com.google.chuangke.page

import android.content.DialogInterface
import com.google.chuangke.base.BaseActivity

class RetryOrExitClickListener(private val activity: BaseActivity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val otherAppActivity = activity as OtherAppActivity
                otherAppActivity.dialog!!.dismiss()
                // Calling onResume directly reruns its work without a lifecycle change.
                otherAppActivity.onResume()
            }
            else -> {
                val splashActivity = activity as SplashActivity
                splashActivity.finish()
            }
        }
    }
}
