/*
 * Toggles a channel's favourite state on long press. Collection 1 becomes 0 and any other value
 * becomes 1; the new state is saved through the view model and the row is redrawn.
 */
package com.google.chuangke.page.menu

import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import com.google.chuangke.entity.ChannelBean

internal class ChannelLongClickListener(
    private val fragment: ChannelFragment,
    private val viewHolder: ItemBridgeAdapter.ViewHolder,
    private val itemBridgeAdapter: ItemBridgeAdapter
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val channel = v.tag as ChannelBean
        channel.collection = if (channel.collection == 1) 0 else 1
        fragment.favoriteViewModel.saveChannelCollection(channel.id!!, channel.collection == 1)
        if (viewHolder.itemView.tag != null) {
            val position = fragment.channelAdapter.indexOf(viewHolder.itemView.tag)
            itemBridgeAdapter.notifyItemChanged(position)
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
