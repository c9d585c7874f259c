/*
 * Turns hardware key presses into edits of MenuSearchFragment's query, using the same letter,
 * digit and DEL handling as SearchKeyListener's non-zero mode. It differs in two ways: DPAD_RIGHT
 * is not handled, and UP focuses the third-from-last keypad child instead of the last.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get

class SearchRemoteKeyListener(val searchFragment: MenuSearchFragment) :
    View.OnKeyListener {

    override fun onKey(v: View, code: Int, event: KeyEvent): Boolean {
        // Only key-down events edit the query, so each press counts once.
        if (event.action == KeyEvent.ACTION_UP) {
            return false
        }
        val text = searchFragment.inputText
        if (code >= KeyEvent.KEYCODE_A
            && code <= KeyEvent.KEYCODE_Z
        ) {
            if (text.length < 30) {
                val index = event.keyCode - KeyEvent.KEYCODE_A
                // For example, KEYCODE_C gives index 2 into alphabet.
                text.append(searchFragment.alphabet[index])
                searchFragment.refreshSearch()
            }
            return false
        } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
            if (text.length < 30) {
                val num = event.keyCode - KeyEvent.KEYCODE_0
                text.append(num.toString())
                searchFragment.refreshSearch()
            }
            return false
        } else if (code == KeyEvent.KEYCODE_DEL) {
            if (text.length > 0) {
                text.deleteCharAt(text.lastIndex)
                searchFragment.refreshSearch()
            }
            return true
        } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN is consumed, so focus stays on this view.
            return true
        } else if (code != KeyEvent.KEYCODE_DPAD_UP) {
            return false
        }
        // For example, with 12 keypad children UP focuses index 9; rvKey needs at least 3
        // children, or the negative index throws.
        searchFragment.rvKey[searchFragment.rvKey.childCount
                - 3]
            .requestFocus()
        return true
    }
}
