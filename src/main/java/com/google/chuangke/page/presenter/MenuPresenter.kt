/*
 * Binds a main-menu row from a MenuType value. Each of the five handled types gets its own
 * drawable and string, and a right key-down sets activated. The class extends
 * BaseActivatingScalePresenter instead of BasePresenter, so it overrides onBindItem and onItemKey
 * rather than bindView and handleKey.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.chuangke.base.BaseActivatingScalePresenter
import com.google.chuangke.page.MenuType
import com.ifibrego.supertv.R

class MenuPresenter : BaseActivatingScalePresenter<Any>() {

    override fun getLayoutId() = R.layout.item_menu
    /**
     * An empty list is returned, so no text view ids are given to the base class.
     */
    override fun getTextViewIds() = arrayListOf<Int>()

    override fun onBindItem(view: View, item: Any) {
        val menuType = item as MenuType
        // The row's root must be a LinearLayout whose child 0 is the ImageView and child 1 the
        // TextView, or these casts throw.
        val menu = view as LinearLayout
        val imageView = menu.getChildAt(0) as ImageView
        val textView = menu.getChildAt(1) as TextView
        // Any other MenuType takes the empty branch and leaves whatever icon and text the view
        // already had.
        when (menuType) {
            MenuType.CHANNEL -> {
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.selector_menu_channel
                    )
                )
                textView.text = context.getString(R.string.menu_live)
            }

            MenuType.MOVIE -> {
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.selector_menu_movie
                    )
                )
                textView.text = context.getString(R.string.menu_movies)
            }

            MenuType.TV_SERIES -> {
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.selector_menu_tv
                    )
                )
                textView.text = context.getString(R.string.menu_tv_series)
            }

            MenuType.INFO -> {
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.selector_menu_info
                    )
                )
                textView.text = context.getString(R.string.menu_info)
            }

            MenuType.SETTING -> {
                imageView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.selector_menu_setting
                    )
                )
                textView.text = context.getString(R.string.menu_setting)
            }

            else -> {}
        }
    }

    override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
        // Only key-down counts. Right sets activated to true, and nothing in this class sets it
        // back to false.
        if (event.action == KeyEvent.ACTION_UP) return

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                activated = true
            }
        }
    }
}
