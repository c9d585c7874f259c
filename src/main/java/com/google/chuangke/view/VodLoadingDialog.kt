/*
 * Loading dialog in the R.style.Dialog theme whose window neither takes focus nor dims what lies
 * behind it.
 */
package com.google.chuangke.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import com.ifibrego.supertv.R

/**
 * The loading overlay of the VOD players (dialog_loading_vod), shown by LoadingDialogVodHelper.
 */
class VodLoadingDialog(activity: Activity) : Dialog(activity, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_vod)
    }

    override fun onStart() {
        super.onStart()
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and a dimAmount of 0
        // keeps the backdrop from darkening.
        window!!.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            attributes = attributes?.apply {
                dimAmount = 0f
            }
        }
    }
}
