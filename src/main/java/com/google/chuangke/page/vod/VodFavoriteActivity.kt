/*
 * Shows the user's favorite videos in a six-column grid and opens a detail screen when one is
 * clicked. The view model's favoriteVods LiveData feeds an ArrayObjectAdapter bound to the grid
 * through an ItemBridgeAdapter. onResume asks the view model for the favorites again, so the grid
 * is refreshed whenever the screen comes back to the front.
 */
package com.google.chuangke.page.vod

import android.content.Intent
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.data.VodFavoriteViewModel
import com.google.chuangke.entity.VodBean
import com.google.chuangke.page.vod.presenter.VodPresenter
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class VodFavoriteActivity : BaseActivity() {

    private lateinit var mRvFavorite: VerticalGridView
    private lateinit var mAdapter: ArrayObjectAdapter

    private val viewModel by viewModel<VodFavoriteViewModel>()

    override fun getLayoutId() = R.layout.activity_vod_favorite

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_activity_vod_favorite_title)

        mRvFavorite = findViewById(R.id.rv_activity_vod_favorite)
        mAdapter = ArrayObjectAdapter(VodPresenter())
        mRvFavorite.run {
            adapter = ItemBridgeAdapter(mAdapter).apply {
                setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                    // Runs once per created view holder, so one click listener is reused across
                    // rebinds; the item is looked up at click time so it matches whatever VodBean
                    // is currently bound.
                    override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                        super.onCreate(viewHolder)
                        // Open the details of the clicked favorite
                        viewHolder.itemView.setOnClickListener {
                            val item = (mRvFavorite.getChildViewHolder(it) as ItemBridgeAdapter.ViewHolder).item as VodBean
                            val intent = Intent(this@VodFavoriteActivity, VodInfoActivity::class.java)
                            // The detail screen receives only the video id under "intent_data",
                            // not the whole bean.
                            intent.putExtra("intent_data", item.id)
                            startActivity(intent)
                        }
                    }
                })
            }
            // Non-TV devices swap in a plain six-column GridLayoutManager in place of the grid's
            // own leanback layout manager; TV devices keep it and just set six columns.
            if (!TvDeviceUtil.isTvDevice(this@VodFavoriteActivity)) {
                layoutManager = GridLayoutManager(this@VodFavoriteActivity, 6)
            } else {
                setNumColumns(6)
            }
        }
        // Returning false consumes no key, so every key event continues to the grid's normal
        // handling.
        mRvFavorite.setOnKeyInterceptListener {
            return@setOnKeyInterceptListener false
        }
    }

    override fun initObserve() {
        viewModel.favoriteVods.observe(this) {
            // A null diff callback makes setItems replace the whole list rather than diffing old
            // and new items.
            mAdapter.setItems(it, null)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getFavorite()
    }

    companion object {
        const val initialPage = 0
    }
}
