/*
 * Routes clicks in the channel menu through a mode fixed at construction. Mode 0 asks the hosting
 * MainActivity to hide the menu. Any other mode plays a channel: it reads the selected TagBean
 * from tagAdapter at tagGrid's selected position and the ChannelBean from the clicked view's tag,
 * then passes both to the fragment's listener.
 */
package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.MainActivity

/**
 * One listener serves two click targets chosen by mode: 0 closes the menu, and any other value
 * plays the channel stored in the clicked view's tag.
 */
internal class ChannelClickListener(
    private val fragment: ChannelFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Both casts in the play branch throw ClassCastException when the adapter item or the view
        // tag holds another type.
        when (mode) {
            0 -> {
                // Only MainActivity can hide the menu; under any other host activity this click
                // does nothing.
                fragment.requireActivity().let {
                    if (it is MainActivity) {
                        it.hideMenuFragment()
                    }
                }
            }

            else -> {
                // Plays live, so the EPG argument is null.
                fragment.listener.onChannelSelected(
                    fragment.tagAdapter.get(fragment.tagGrid.selectedPosition) as TagBean,
                    v.tag as ChannelBean,
                    null
                )
            }
        }
    }
}
