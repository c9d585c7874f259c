/*
 * Two listeners in one class, bound to whichever fragment is passed in. As an item click listener
 * it changes the country filter of the VOD page: slot 2 of selectedValues gets the clicked item,
 * filterVod reruns with the whole array, and then countryAdapter and selectedIndices record the
 * new position. As a key interceptor on a ChannelFragment grid, it routes D-pad Left to the EPG
 * list or the channel list.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.BaseGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.chuangke.base.BaseFragment
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * onItemClick assumes a VodFragment and onInterceptKeyEvent a ChannelFragment; either cast throws
 * with the other fragment.
 */
class CountryFilterAndWeekKeyListener(
    private val fragment: BaseFragment
) : BaseGridView.OnKeyInterceptListener, OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val vodFragment = fragment as VodFragment
        // Clicking the already selected country changes nothing and does not re-apply the filter.
        // Index 2 holds the country choice.
        if (vodFragment.countryAdapter.selectedPosition != position) {
            // The old highlight is cleared before filterVod and the new position is set after it,
            // so no country is marked selected while the filter runs.
            vodFragment.countryAdapter.clearSelection()
            vodFragment.selectedValues[2] = vodFragment.countryAdapter.getItem(position)
            vodFragment.viewModel.filterVod(vodFragment.selectedValues)
            vodFragment.countryAdapter.selectedPosition = position
            vodFragment.selectedIndices[2] = position
        }
    }

    override fun onInterceptKeyEvent(
        event: KeyEvent?
    ): Boolean {
        val channelFragment = fragment as ChannelFragment
        // Only key-down is handled; key-up passes through. event must not be null.
        if (event!!.action == KeyEvent.ACTION_UP) {
            return false
        }
        return if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left goes to the EPG list when it has entries, otherwise back to the channel list;
            // either way the key is consumed.
            if (channelFragment.epgAdapter.size() > 0) {
                channelFragment.epgGrid.requestFocus()
            } else {
                // weekPresenter is reset before focus goes back to channelGrid, and only on this
                // empty-EPG path.
                channelFragment.weekPresenter.reset()
                channelFragment.channelGrid.requestFocus()
            }
            true
        } else {
            false
        }
    }
}
