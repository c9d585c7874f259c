package com.google.chuangke.page.menu

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class VodItemClickListener(
    val fragment: VodFragment,
    val mode: Int // 0 selects a category, any other value the kind filter
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (mode) {
            0 -> fragment.onCategorySelected(position)
            else -> {
                val kindAdapter = fragment.kindAdapter
                // Re-selecting the kind that is already selected does nothing, so the view model
                // is not asked to apply the same filter again.
                if (kindAdapter.selectedPosition != position) {
                    kindAdapter.clearSelection()
                    // Slot 1 of selectedValues and selectedIndices holds the kind. The whole
                    // selectedValues array is passed to filterVod.
                    fragment.selectedValues[1] = fragment.kindAdapter.getItem(position) as String
                    fragment.viewModel.filterVod(fragment.selectedValues)
                    fragment.kindAdapter.selectedPosition = position
                    fragment.selectedIndices[1] = position
                }
            }
        }
    }
}
