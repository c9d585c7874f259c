/*
 * Handles a search keypad button: action 0 deletes the last input character, and any other action
 * appends a period while under 30 characters; updateSearchText runs only after the text actually
 * changes.
 */
package com.google.chuangke.page.vod

import android.view.View

internal class SearchEditClickListener(
    private val activity: VodSearchActivity, private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val text = activity.inputText
                // Guarding on emptiness keeps deleteCharAt from receiving index -1.
                if (text.isNotEmpty()) {
                    text.deleteCharAt(text.length - 1)
                    activity.updateSearchText()
                }
            }

            else -> {
                val text = activity.inputText
                if (text.length < 30) {
                    text.append(".")
                    activity.updateSearchText()
                }
            }
        }
    }
}
