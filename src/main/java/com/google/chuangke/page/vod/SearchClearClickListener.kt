/*
 * Handles a search keypad button: action 0 empties the activity's input text, and any other action
 * appends a space while the text is under 30 characters; each change is shown again through
 * updateSearchText.
 */
package com.google.chuangke.page.vod

import android.view.View

internal class SearchClearClickListener(
    private val activity: VodSearchActivity, private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val text = activity.inputText
                text.delete(0, text.length)
                activity.updateSearchText()
            }

            else -> {
                val text = activity.inputText
                // The length check caps input at 30 characters, so at 29 one more space is added
                // and at 30 the click does nothing.
                if (text.length < 30) {
                    text.append(" ")
                    activity.updateSearchText()
                }
            }
        }
    }
}
