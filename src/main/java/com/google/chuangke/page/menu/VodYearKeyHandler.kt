/*
 * Per-cell key handling for the VOD year filter row. Down calls VodFragment.configureFocus toward
 * the kind row and leaves the move to default focus search. Up moves focus to mFavSt. Left on the
 * first cell finds the filter_st view, caching it in fragment.cache, and moves focus there.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.view.OnItemKeyListener
import com.ifibrego.supertv.R

/**
 * Key handler for the year filter row. Only Up and a Left from the first cell consume the key.
 */
internal class VodYearKeyHandler(
    private val fragment: VodFragment
) : OnItemKeyListener {
    override fun onItemKey(
        cell: View,
        position: Int,
        keyEvent: KeyEvent,
        keyCode: Int
    ): Boolean {
        return when (keyCode) {
            // Prepares focus for the kind row, then returns false so the key is not consumed here.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                VodFragment.configureFocus(fragment.mFilterYearRoot, fragment.mFilterKindRoot, fragment.mRvFilterKind)
                false
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                FocusHelper.getInstance().let {
                    // Up always sends focus to mFavSt.
                    it.moveFocus(fragment.mFavSt, true, true)
                }
                // Returning true after the explicit move keeps default focus search from moving
                // focus again.
                true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Only the first cell sends Left to the filter button; other cells leave the key
                // unconsumed.
                if (position == 0) {
                    // A miss in fragment.cache costs one findViewById; a found view is stored, so
                    // later presses skip the search.
                    FocusHelper.getInstance().let {
                        // Cached lookup of the filter button view; stays null when the view is gone
                        val filterSt = fragment.cache[R.id.filter_st]
                            ?: fragment.view?.findViewById<View>(R.id.filter_st)?.also { found ->
                                fragment.cache[R.id.filter_st] = found
                            }
                        // The cast allows null, so a missing view passes null to moveFocus.
                        it.moveFocus(filterSt as TextView?, true, true)
                    }
                    // Consumed even when filterSt is null; setVisibleFocus then returns at once
                    // and focus stays on this cell.
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
