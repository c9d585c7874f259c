/*
 * Per-cell key handling for the VOD kind filter row. Up and Down call VodFragment.configureFocus
 * with this row's root, the neighbouring row's root and its grid, then let default focus search
 * make the move. Left on the first cell moves focus to mFilterSt through FocusHelper and is
 * consumed.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.view.OnItemKeyListener

/**
 * Key handler for the kind filter row, which sits between the year row and the country row.
 */
internal class VodKindKeyHandler(
    private val fragment: VodFragment
) : OnItemKeyListener {
    override fun onItemKey(
        cell: View,
        position: Int,
        keyEvent: KeyEvent,
        keyCode: Int
    ): Boolean {
        return when (keyCode) {
            // Both vertical moves prepare focus for the neighbouring row and return false, leaving
            // the key unconsumed.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                VodFragment.configureFocus(fragment.mFilterKindRoot, fragment.mFilterCountryRoot, fragment.mRvFilterCountry)
                false
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                VodFragment.configureFocus(fragment.mFilterKindRoot, fragment.mFilterYearRoot, fragment.mRvFilterYear)
                false
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Left from the first cell jumps to mFilterSt; from other cells it passes through.
                if (position == 0) {
                    // With true, true, setVisibleFocus makes mFilterSt focusable (or its children,
                    // if it is a ViewGroup) and requests focus on it.
                    FocusHelper.getInstance().moveFocus(fragment.mFilterSt, true, true)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
