/*
 * Dialog in R.style.Dialog that applies full-screen immersion with hidden bars on each start and
 * tears it down on dismiss.
 */
package com.google.chuangke.base

import android.app.Activity
import android.app.Dialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ifibrego.supertv.R

open class ImmersionDialog(val activity: Activity) :
    Dialog(activity, R.style.Dialog) {

    override fun onStart() {
        super.onStart()
        ImmersionBar.with(activity, this).fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * Final so subclasses cannot skip the destroy that pairs with onStart's init.
     */
    final override fun dismiss() {
        super.dismiss()
        ImmersionBar.destroy(activity, this)
    }

}
