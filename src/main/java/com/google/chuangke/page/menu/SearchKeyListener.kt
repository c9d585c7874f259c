/*
 * Key listener for the search screen with two roles, chosen by mode. Mode 0 moves focus down into
 * the result list at rvResult's selected position. Any other mode turns hardware keys into query
 * edits: a letter goes through the fragment's alphabet table, a digit is added as its value, and
 * DEL removes the last character. The arrow keys move focus between the keypad and the results.
 * Each edit calls refreshSearch so the results follow the query.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get

class SearchKeyListener(
    val searchFragment: MenuSearchFragment,
    val mode: Int
) : View.OnKeyListener {

    override fun onKey(v: View?, code: Int, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                fun onKeyRemote(): Boolean {
                    // DPAD_DOWN is handled the same on key down and every other action: focus goes
                    // to the selected result and the key is consumed. The row of selectedPosition is
                    // found among the attached rows, whatever their scroll.
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // If the selected row is not attached, findViewByPosition returns
                                // null and no view takes focus, but the key is still consumed.
                                searchFragment.rvResult.layoutManager?.findViewByPosition(searchFragment.rvResult.selectedPosition)
                                    ?.requestFocus()
                                return true
                            }
                        }
                        else -> {
                            if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                                searchFragment.rvResult.layoutManager?.findViewByPosition(searchFragment.rvResult.selectedPosition)
                                    ?.requestFocus()
                                return true
                            }
                        }
                    }
                    // Keys other than DPAD_DOWN are left to the default handling.
                    return false
                }
                return onKeyRemote()
            }
            else -> {
                fun onKeySearch(): Boolean {
                    // Key-up is ignored so that each press edits the query once, on key down.
                    if (event.action == KeyEvent.ACTION_UP) {
                        return false
                    }
                    val text = searchFragment.inputText
                    if (code >= KeyEvent.KEYCODE_A
                        && code <= KeyEvent.KEYCODE_Z
                    ) {
                        if (text.length < 30) {
                            // The index counts from KEYCODE_A: A gives 0, C gives 2 and Z gives
                            // 25, so alphabet needs at least 26 entries.
                            val index = event.keyCode - KeyEvent.KEYCODE_A
                            text.append(searchFragment.alphabet[index])
                            searchFragment.refreshSearch()
                        }
                        // Returning false lets the default handling also see the letter after the
                        // query has changed.
                        return false
                    } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
                        if (text.length < 30) {
                            // For example, KEYCODE_7 minus KEYCODE_0 gives 7, which is appended as
                            // "7".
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
                        // DEL is always consumed, even on an empty query, so the default handler
                        // does not act on it.
                        return true
                    } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // DOWN is consumed, so focus does not move from this view.
                        return true
                    } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // When there are results, the first attached child of rvResult takes focus
                        // and the key passes on; with none, the key is swallowed and focus stays.
                        if (searchFragment.channelAdapter.size() != 0) {
                            searchFragment.rvResult.getChildAt(0)
                                .requestFocus()
                            return false
                        }
                        return true
                    } else if (code != KeyEvent.KEYCODE_DPAD_UP) {
                        return false
                    }
                    // UP focuses the last child of rvKey, using the indexed child access from
                    // androidx.core.view.
                    searchFragment.rvKey[searchFragment.rvKey.childCount
                            - 1]
                        .requestFocus()
                    return true
                }
                return onKeySearch()
            }
        }
    }
}
