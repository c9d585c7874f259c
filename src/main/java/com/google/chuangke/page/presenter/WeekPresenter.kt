/*
 * Shows one day per item as its day of month and English weekday name, with the today string in
 * place of the number for the current date. reset clears keepActivatedOnLeave, the last focused
 * view and the cached views.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ifibrego.supertv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeekPresenter : BasePresenter<Any>() {
    override fun bindView(view: View, item: Any) {
        val date = item as Date

        // Parsing "dd" as an Int drops the leading zero, so "05" becomes 5.
        val day = SimpleDateFormat("dd", Locale.ENGLISH).format(date).toInt()
        val week = SimpleDateFormat("EEEE", Locale.ENGLISH).format(date)
        val dayText = view.findViewById<TextView>(R.id.tv_item_week_day)
        val currentDay = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Dates are compared as yyyy-MM-dd strings, so any time on the same calendar day counts as
        // today.
        dayText.text = when (currentDay == today) {
            true -> context.getString(R.string.week_day_today)
            else -> day.toString()
        }
        view.findViewById<TextView>(R.id.tv_item_week_week).text = week
    }

    override fun getLayoutId() = R.layout.item_week

    override fun handleKey(view: View, keyCode: Int, event: KeyEvent) {
        // There is no ACTION_UP check, so both key-down and key-up on left set keepActivatedOnLeave.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> keepActivatedOnLeave = true
        }
    }

    fun reset() {
        keepActivatedOnLeave = false

        // The view is deactivated before its reference is dropped, so that row does not stay
        // activated after reset.
        lastFocusedView?.isActivated = false
        lastFocusedView = null
        cachedViews.clear()
    }
}
