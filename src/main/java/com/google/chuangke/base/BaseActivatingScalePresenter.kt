/*
 * Inflates item views for subclasses and wires each view to a focus listener and a key listener
 * built on this presenter. It stores the bound item in the view's tag before handing it to
 * onBindItem. Because those listeners receive the presenter itself, activated and focusedView are
 * state shared by every view it creates.
 */
package com.google.chuangke.base

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * Like BaseScalePresenter, but a focused item zooms on both axes, and the item focus left for
 * another row stays marked activated (ScaleFocusListener); keys go to onItemKey (PageKeyListener).
 */
abstract class BaseActivatingScalePresenter<T> : Presenter() {
    abstract fun getLayoutId(): Int
    abstract fun getTextViewIds(): ArrayList<Int>
    abstract fun onItemKey(view: View, keyCode: Int, event: KeyEvent)
    abstract fun onBindItem(view: View, item: T)

    /**
     * Set on the first onCreateViewHolder; reading it before any view holder is created throws.
     */
    lateinit var context: Context
    /**
     * While false, ScaleFocusListener only clears the activated mark and never sets one.
     */
    var activated = false
    /**
     * The view last marked activated; ScaleFocusListener clears its mark when focus moves to
     * another item.
     */
    var focusedView: View? = null

    /**
     * The view-holder methods are final, so every subclass view always gets both listeners.
     */
    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        view.onFocusChangeListener = ScaleFocusListener(this)
        view.setOnKeyListener(PageKeyListener(this, 0))
        return ViewHolder(view)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The tag is replaced on every bind, so a recycled view holds only the item bound to it
        // last.
        viewHolder.view.tag = item
        // The cast to T is unchecked and erased, so a wrong item type fails only where onBindItem
        // uses it.
        @Suppress("UNCHECKED_CAST")
        onBindItem(viewHolder.view, item as T)
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // No impl.
    }

    val tagMap = LinkedHashMap<Boolean, Any?>()
}
