/*
 * Routes key events by action: 0 treats target as an OtherAppActivity, 1 as a VodFragment and any
 * other value as a BasePresenter, so the cast throws ClassCastException if target does not match
 * the action. Returning true consumes the key, and false lets the view's default handling run.
 */
package com.google.chuangke.page

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.page.menu.VodFragment
import com.google.chuangke.page.presenter.BasePresenter
import com.google.chuangke.util.FocusHelper

class KeyEventDispatcher(private val target: Any, private val action: Int) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        when (action) {
            0 -> {
                target as OtherAppActivity
                // Only a non-up Back press is handled here: it closes any open dialog, finishes
                // the activity and consumes the key.
                return if (event.action == KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) false
                else {
                    target.dialog?.dismiss()
                    target.finish()
                    true
                }
            }
            1 -> {
                target as VodFragment
                if (event.action == KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false
                } else if (target.mLlFilterRoot.visibility == View.VISIBLE) {
                    FocusHelper.getInstance().setFocusable(target.mFilterYearRoot, true, true)
                    VodFragment.configureFocus(target.mFilterYearRoot, target.mFilterYearRoot, target.mRvFilterYear)
                    return true
                }
                return false
            }
            else -> {
                target as BasePresenter<*>
                // view must be non-null here, and the presenter sees every key but never consumes
                // it.
                target.handleKey(view!!, keyCode, event)
                return false
            }
        }
    }
}
