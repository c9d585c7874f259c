/*
 * Hardware-key handling for three search or browse views, chosen by mode. Mode 0 and the default
 * mode share one scheme on key-down: letters A to Z and digits 0 to 9 are appended to the target's
 * input text while it is under 30 characters, Delete removes the last character, Down is
 * swallowed, and Up jumps into the on-screen key grid. Each actual edit calls the target's refresh
 * method. Mode 1 only redirects Left to the movie cards of VodFragment.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.vod.VodSearchActivity

/**
 * The target type depends on mode: 0 is MenuSearchFragment, 1 is VodFragment, and any other is
 * VodSearchActivity. A mismatch throws ClassCastException.
 */
class MenuPageKeyListener(val target: Any, val mode: Int) : View.OnKeyListener {

    /**
     * Each branch declares a local function and returns its result at once; true means the key is
     * consumed and the view does no further handling.
     */
    override fun onKey(v: View?, code: Int, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                fun onKeySearch(): Boolean {
                    val searchFragment = target as MenuSearchFragment
                    // Key-down repeats are handled too, so holding a letter key types it again and
                    // again until the 30-character cap.
                    if (event.action == KeyEvent.ACTION_UP) {
                        return false
                    }
                    val text = searchFragment.inputText
                    // A..Z index alphabet at 0..25, e.g. KEYCODE_C gives 2. Input is capped at 30
                    // and the key is left unconsumed.
                    if (code >= KeyEvent.KEYCODE_A
                        && code <= KeyEvent.KEYCODE_Z
                    ) {
                        // At 30 characters the letter is dropped with no refresh, yet the key
                        // still returns false.
                        if (text.length < 30) {
                            val index = event.keyCode - KeyEvent.KEYCODE_A
                            text.append(
                                searchFragment.alphabet[index]
                            )
                            searchFragment.refreshSearch()
                        }
                        return false
                    } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
                        if (text.length < 30) {
                            // KEYCODE_0..KEYCODE_9 map to their digit, e.g. KEYCODE_7 appends "7".
                            val num = event.keyCode - KeyEvent.KEYCODE_0
                            text.append(num.toString())
                            searchFragment.refreshSearch()
                        }
                        return false
                    } else if (code == KeyEvent.KEYCODE_DEL) {
                        // Delete on empty text skips refreshSearch but is still consumed.
                        if (text.length > 0) {
                            text.deleteCharAt(text.lastIndex)
                            searchFragment.refreshSearch()
                        }
                        return true
                    } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down is consumed without any action, so focus does not move down from
                        // this view.
                        return true
                    } else if (code != KeyEvent.KEYCODE_DPAD_UP) {
                        // Every key other than those above and DPAD_UP is left unconsumed.
                        return false
                    }
                    // DPAD_UP here focuses the second-to-last key, so rvKey needs at least 2
                    // children. The other search listeners use the last or third-from-last.
                    searchFragment.rvKey[searchFragment.rvKey.childCount
                            - 2]
                        .requestFocus()
                    // Consuming Up stops the default focus search after the manual move; e.g. with
                    // 40 attached key views, child 38 gets focus.
                    return true
                }
                return onKeySearch()
            }
            1 -> {
                fun onKeyRemote(): Boolean {
                    val vodFragment = target as VodFragment
                    // Only a non-up DPAD_LEFT is consumed, sending focus to mRvMovieCard. Every other
                    // key passes through.
                    if (event.action != KeyEvent.ACTION_UP
                        && code == KeyEvent.KEYCODE_DPAD_LEFT
                    ) {
                        vodFragment.mRvMovieCard.requestFocus()
                        return true
                    }
                    return false
                }
                return onKeyRemote()
            }
            else -> {
                // Same typing, Delete and Down rules as mode 0, applied to VodSearchActivity's
                // inputText, letters and updateSearchText.
                fun onKeySearch(): Boolean {
                    val searchActivity = target as VodSearchActivity
                    if (event.action == KeyEvent.ACTION_UP) {
                        return false
                    }
                    val text = searchActivity.inputText
                    if (code >= KeyEvent.KEYCODE_A
                        && code <= KeyEvent.KEYCODE_Z
                    ) {
                        if (text.length < 30) {
                            // letters is indexed 0..25 and needs 26 entries. updateSearchText runs
                            // only when a character was actually added.
                            val index = event.keyCode - KeyEvent.KEYCODE_A
                            text.append(searchActivity.letters[index])
                            searchActivity.updateSearchText()
                        }
                        return false
                    } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
                        if (text.length < 30) {
                            // e.g. KEYCODE_3 appends "3", unless the text already holds 30
                            // characters.
                            val num = event.keyCode - KeyEvent.KEYCODE_0
                            text.append(num.toString())
                            searchActivity.updateSearchText()
                        }
                        return false
                    } else if (code == KeyEvent.KEYCODE_DEL) {
                        if (text.length > 0) {
                            text.deleteCharAt(text.lastIndex)
                            searchActivity.updateSearchText()
                        }
                        return true
                    } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // As in mode 0, Down is swallowed without action.
                        return true
                    } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // DPAD_RIGHT is consumed only when mMovieAdapter is empty. With movies it
                        // is left to default focus handling.
                        return searchActivity.mMovieAdapter.size() == 0
                    } else if (code != KeyEvent.KEYCODE_DPAD_UP) {
                        // Keys not matched above, DPAD_UP aside, pass through unconsumed.
                        return false
                    }
                    // DPAD_UP focuses rvKey's last child; this runs only for UP, since every other
                    // key returned earlier.
                    searchActivity.mRvKey[searchActivity.mRvKey.childCount
                            - 1]
                        .requestFocus()
                    // e.g. with 40 attached key views, Up focuses child 39, and the key is then
                    // consumed.
                    return true
                }
                return onKeySearch()
            }
        }
    }
}
