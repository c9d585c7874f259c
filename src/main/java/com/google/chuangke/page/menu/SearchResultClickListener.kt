/*
 * Handles three kinds of click on the search screen, chosen by mode: 0 clears the query, 1 appends
 * "0", and any other value treats the view as a result row. Modes 0 and 1 call refreshSearch after
 * editing. A result click posts a TagChannelPair on the default EventBus and then closes the
 * activity.
 */
package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import org.greenrobot.eventbus.EventBus
import app.media.TagChannelPair

class SearchResultClickListener(
    val searchFragment: MenuSearchFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                fun onInputLeft() {
                    // Clearing always triggers a refresh, even if the query was already empty.
                    searchFragment.inputText.delete(0, searchFragment.inputText.length)
                    searchFragment.refreshSearch()
                }
                onInputLeft()
            }
            1 -> {
                fun onInputZero() {
                    val text = searchFragment.inputText
                    if (text.length < 30) {
                        text.append("0")
                        searchFragment.refreshSearch()
                    }
                }
                onInputZero()
            }
            else -> {
                fun onChannelClick() {
                    // The row view's tag must hold its ChannelBean or the cast throws, and every
                    // search result is posted with the same TagBean(-1).
                    EventBus.getDefault().post(
                        TagChannelPair(
                            TagBean(-1),
                            view.tag as ChannelBean
                        )
                    )
                    // The event is posted before the activity finishes.
                    searchFragment.requireActivity()
                        .finish()
                }
                onChannelClick()
            }
        }
    }
}
