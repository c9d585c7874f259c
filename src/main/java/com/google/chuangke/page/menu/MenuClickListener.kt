/*
 * Handles clicks for two menu fragments, chosen by mode: 0 opens the feedback dialog from the info
 * fragment, and any other value adds a space to the search fragment's query. The fragment is cast
 * according to mode, so a mode that does not match the fragment type throws ClassCastException.
 */
package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.page.feedback.FeedbackFragment

class MenuClickListener(
    val fragment: BaseFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val infoFragment = fragment as MenuInfoFragment
                // showNow commits the dialog transaction immediately rather than queueing it.
                FeedbackFragment(1)
                    .showNow(
                        infoFragment.requireActivity()
                            .supportFragmentManager,
                        "mFeedbackDialogFragment"
                    )
            }
            else -> {
                val searchFragment = fragment as MenuSearchFragment
                fun onShowSearch() {
                    val text = searchFragment.inputText
                    // The query is capped at 30 characters, so at 30 the click is ignored and no
                    // refresh runs.
                    if (text.length < 30) {
                        text.append(" ")
                        searchFragment.refreshSearch()
                    }
                }
                onShowSearch()
            }
        }
    }
}
