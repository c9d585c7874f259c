/*
 * Leanback presenter base that inflates getLayoutId for each item and attaches a
 * FocusChangeListener and KeyEventListener bound to this presenter, so focus styling and key
 * handling call back into getTextViewIds and onItemKey. Binding stores the item in the view tag
 * before passing it, cast to T, to onBindItem.
 */
package com.google.chuangke.base

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

abstract class BaseScalePresenter<T> : Presenter() {
    abstract fun getLayoutId(): Int
    abstract fun getTextViewIds(): ArrayList<Int>
    abstract fun onItemKey(view: View, keyCode: Int, event: KeyEvent)
    abstract fun onBindItem(view: View, item: T)

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        view.onFocusChangeListener = FocusChangeListener(this)
        view.setOnKeyListener(KeyEventListener(this))
        return ViewHolder(view)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        viewHolder.view.tag = item
        @Suppress("UNCHECKED_CAST")
        onBindItem(viewHolder.view, item as T)
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // No impl.
    }

    /**
     * Filled by FocusChangeListener: key true holds the tag of the last item to gain focus, false
     * the last to lose it.
     */
    val tagMap = LinkedHashMap<Boolean, Any?>()
}
