/*
 * Hardware-key typing for the VOD search screen. On key-down, letters and digits are appended to
 * the activity's inputText while it is under 30 characters, Delete removes the last character, and
 * every real change calls updateSearchText. Down is swallowed, and Up jumps into the mRvKey key
 * grid.
 */
package com.google.chuangke.page.vod

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get

internal class VodSearchInputKeyListener(private val activity: VodSearchActivity) :
    View.OnKeyListener {

    /**
     * Only key-down is handled. ACTION_UP returns false, so the view still gets it.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false
        // consumed stays false unless the Delete, Down or Up branch sets it; keys matching no
        // branch also return false.
        var consumed = false
        val text = activity.inputText
        when (keyCode) {
            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                // At 30 characters the key adds nothing and skips updateSearchText.
                if (text.length < 30) {
                    // keyCode - KEYCODE_A indexes letters from 0 to 25. For example, KEYCODE_C
                    // picks index 2.
                    text.append(activity.letters[event.keyCode - KeyEvent.KEYCODE_A])
                    activity.updateSearchText()
                }
            }

            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                if (text.length < 30) {
                    // For example, KEYCODE_5 appends "5".
                    text.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                    activity.updateSearchText()
                }
            }

            KeyEvent.KEYCODE_DEL -> {
                // Empty text leaves updateSearchText uncalled, but Delete is still consumed.
                if (text.isNotEmpty()) {
                    text.deleteCharAt(text.length - 1)
                    activity.updateSearchText()
                }
                consumed = true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                consumed = true
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                val gv = activity.mRvKey
                // Up moves focus to the third-last child of mRvKey, so the grid needs at least
                // three children.
                gv[gv.childCount - 3].requestFocus()
                // e.g. with 30 attached key views, Up focuses child 27, and the key is then
                // consumed.
                consumed = true
            }
        }
        // Letter and digit keys return false so default handling still runs. Delete and D-pad
        // up/down are consumed.
        return consumed
    }
}
