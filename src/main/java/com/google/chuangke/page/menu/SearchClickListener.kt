/*
 * Handles two search-screen buttons, chosen by mode: 0 appends "." to MenuSearchFragment's query
 * and refreshes the results, and any other value finishes the hosting activity.
 */
package com.google.chuangke.page.menu

import android.view.View

class SearchClickListener(
    val searchFragment: MenuSearchFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fun onInputDot() {
                    val text = searchFragment.inputText
                    // As with the other search inputs, appending stops at 30 characters and leaves
                    // the results unchanged.
                    if (text.length < 30) {
                        text.append(".")
                        searchFragment.refreshSearch()
                    }
                }
                onInputDot()
            }
            else -> {
                fun onBack() {
                    // This finishes the whole activity, not just the fragment.
                    searchFragment.requireActivity()
                        .finish()
                }
                onBack()
            }
        }
    }
}
