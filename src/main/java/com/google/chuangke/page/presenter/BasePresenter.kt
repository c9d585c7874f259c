/*
 * Base for the Leanback presenters in this package. onCreateViewHolder inflates the subclass
 * layout and attaches focus and key listeners, and onBindViewHolder tags the view with its item
 * before handing it to bindView.
 */
package com.google.chuangke.page.presenter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.google.chuangke.page.KeyEventDispatcher
import com.google.chuangke.page.menu.MenuFocusChangeListener

abstract class BasePresenter<T> : Presenter() {
    lateinit var context: Context
    val cachedViews = mutableMapOf<Any, Any?>()
    var lastFocusedView: View? = null
    var keepActivatedOnLeave: Boolean = false

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // The bound item stays on the view as its tag, so code holding only the view can read it
        // back.
        viewHolder.view.tag = item
        bindView(viewHolder.view, item as T)
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // context is first set here, so subclasses can only use it after a view holder has been
        // created.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        view.onFocusChangeListener = MenuFocusChangeListener(this, 1)
        view.setOnKeyListener(KeyEventDispatcher(this, 2))
        return ViewHolder(view)
    }
    abstract fun handleKey(view: View, keyCode: Int, event: KeyEvent)
    abstract fun bindView(view: View, item: T)
    abstract fun getLayoutId(): Int
}
