/*
 * Handles focus changes on menu items: type 0 reveals a VodFragment's filter panel on gaining
 * focus, while other types record the view's tag in a BasePresenter's cachedViews map, keyed by
 * gain or loss, to set activated and selected states.
 */
package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.page.presenter.BasePresenter

/**
 * Type 0 requires owner to be a VodFragment, any other type a BasePresenter; a mismatch throws
 * ClassCastException.
 */
internal class MenuFocusChangeListener(val owner: Any, private val type: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (type) {
            0 -> {
                if (hasFocus) {
                    val fragment = (owner as VodFragment)
                    fragment.mLlFilterRoot.visibility = View.VISIBLE
                    fragment.filterExpanded = true
                }
            }

            else -> {
                val presenter = owner as BasePresenter<*>
                val cacheView = presenter.cachedViews.apply {
                    this[hasFocus] = v.tag
                }
                // Equal tags mean one view both last gained and lost focus; then, if
                // keepActivatedOnLeave holds, it stays activated while unfocused.
                if (cacheView[true] == cacheView[false] && presenter.keepActivatedOnLeave) {
                    v.isActivated = !hasFocus
                    presenter.lastFocusedView = v
                } else {
                    presenter.lastFocusedView?.isActivated = false
                }

                v.isSelected = hasFocus
            }
        }
    }
}
