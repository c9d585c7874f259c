/*
 * Handles the delete button (mode 0) and the digit buttons (any other mode) of the search keypad,
 * editing MenuSearchFragment's shared inputText and calling refreshSearch only when the text
 * actually changed.
 */
package com.google.chuangke.page.menu

import android.view.View

class SearchEditListener(
    val searchFragment: MenuSearchFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                fun onInputDel() {
                    val text = searchFragment.inputText
                    // Deleting from an empty query does nothing and skips the refresh.
                    if (text.length > 0) {
                        text.deleteCharAt(text.lastIndex)
                        searchFragment.refreshSearch()
                    }
                }
                onInputDel()
            }
            else -> {
                fun onInputNum() {
                    val text = searchFragment.inputText
                    if (text.length < 30) {
                        // The character comes from the clicked view's tag, so each button must
                        // carry its text as its tag; for example, tag "7" on query "12" gives
                        // "127".
                        text.append(view.tag)
                        searchFragment.refreshSearch()
                    }
                }
                onInputNum()
            }
        }
    }
}
