/*
 * Click handler for the search screen whose type code picks the action: 0 closes the screen, 1
 * appends the digit 0 to the query and refreshes it, and any other value opens the detail screen
 * for the clicked result.
 */
package com.google.chuangke.page.vod

import android.content.Intent
import android.view.View
import com.google.chuangke.entity.VodBean

internal class VodSearchClickListener(private val activity: VodSearchActivity, private val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity.finish()
            }

            1 -> {
                val sb = activity.inputText
                // A 30-character query ignores further presses and skips the refresh, so the text
                // never exceeds the 30 shown in the counter.
                if (sb.length < 30) {
                    sb.append("0")
                    activity.updateSearchText()
                }
            }

            else -> {
                v!!.tag?.let {
                    activity.startActivity(
                        Intent(
                            activity, VodInfoActivity::class.java
                        ).putExtra("intent_data", (it as VodBean).id)
                    )
                }
            }
        }
    }
}
