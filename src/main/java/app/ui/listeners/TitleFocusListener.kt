/*
 * Sets the name and description text views selected exactly while the listened view holds focus.
 */
package app.ui.listeners

import android.view.View
import android.widget.TextView

class TitleFocusListener(private val tvName: TextView, private val tvDesc: TextView) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        tvName.isSelected = hasFocus
        tvDesc.isSelected = hasFocus
    }
}
