/*
 * Handles keys on the items of a row in VodFragment. Up calls configureFocus with the country and
 * kind filter views and still lets the key through. Left on the first item moves focus to
 * mFilterSt and consumes the key.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.view.OnItemKeyListener

internal class VodCountryKeyHandler(
    private val fragment: VodFragment
) : OnItemKeyListener {
    override fun onItemKey(
        cell: View,
        position: Int,
        keyEvent: KeyEvent,
        keyCode: Int
    ): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                VodFragment.configureFocus(fragment.mFilterCountryRoot, fragment.mFilterKindRoot, fragment.mRvFilterKind)
                false
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (position == 0) {
                    FocusHelper.getInstance().moveFocus(fragment.mFilterSt, true, true)
                    true
                } else {
                    // Left on any later item returns false, so the usual focus search handles it.
                    false
                }
            }
            else -> false
        }
    }
}
