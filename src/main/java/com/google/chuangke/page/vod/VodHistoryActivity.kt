/*
 * Shows watch history as a single-column list and opens a detail screen when an entry is clicked.
 * Clicks are handled inside VodHistoryItemPresenter, which reports back through an
 * OnEmptyListener. The view model's history LiveData fills the adapter, and loadHistory is called
 * both on resume and when the presenter calls onEmpty, so either event refreshes the list.
 */
package com.google.chuangke.page.vod

import android.content.Intent
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import callback.OnEmptyListener
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.data.VodHistoryViewModel
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.vod.presenter.VodHistoryItemPresenter
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class VodHistoryActivity : BaseActivity() {

    private lateinit var mRvHistory: VerticalGridView
    private lateinit var mAdapter: ArrayObjectAdapter

    private val viewModel by viewModel<VodHistoryViewModel>()

    override fun getLayoutId() = R.layout.activity_vod_history

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_activity_vod_history_title)

        mRvHistory = findViewById(R.id.rv_activity_vod_history)
        val itemPresenter = VodHistoryItemPresenter()
        // The presenter calls back here: onEmpty reloads history from the view model, and
        // onItemClick opens the details for the given bean.
        itemPresenter.historyListener = object : OnEmptyListener {
            override fun onEmpty() {
                viewModel.loadHistory()
            }

            override fun onItemClick(data: VodBean) {
                val intent = Intent(this@VodHistoryActivity, VodInfoActivity::class.java)
                // Only the video id is passed to the detail screen, under the same "intent_data"
                // key the favorites screen uses.
                intent.putExtra("intent_data", data.id)
                startActivity(intent)
            }

        }
        mAdapter = ArrayObjectAdapter(itemPresenter)
        mRvHistory.run {
            adapter = ItemBridgeAdapter(mAdapter)
            // Non-TV devices get a one-column GridLayoutManager in place of the leanback one; TV
            // devices keep it and just set one column.
            if (!TvDeviceUtil.isTvDevice(this@VodHistoryActivity)) {
                layoutManager = GridLayoutManager(this@VodHistoryActivity, 1)
            } else {
                setNumColumns(1)
            }
        }
    }

    override fun initObserve() {
        viewModel.history.observe(this) {
            // setItems with a null diff callback replaces the whole list on every emission.
            mAdapter.setItems(it, null)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadHistory()
    }

    companion object {
        const val initialPage = 0
    }
}
