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
        var consumed = false
        val text = activity.inputText
        when (keyCode) {
            in 29..54 -> {
                if (text.length < 30) {
                    // Key codes 29..54 are KEYCODE_A..KEYCODE_Z, so keyCode - 29 indexes letters
                    // from 0 to 25. For example, KEYCODE_C (31) picks index 2.
                    text.append(activity.letters[event.keyCode - 29])
                    activity.updateSearchText()
                }
            }

            in 7..16 -> {
                if (text.length < 30) {
                    // Key codes 7..16 are KEYCODE_0..KEYCODE_9. For example, code 12 appends "5".
                    text.append((event.keyCode - 7).toString())
                    activity.updateSearchText()
                }
            }

            KeyEvent.KEYCODE_DEL -> {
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
                consumed = true
            }
        }
        // Letter and digit keys return false so default handling still runs. Delete and D-pad
        // up/down are consumed.
        return consumed
    }
}
