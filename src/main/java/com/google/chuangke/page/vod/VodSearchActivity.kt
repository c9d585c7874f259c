/*
 * On-screen search for on-demand titles, made of a letter key grid, a row of extra keys and a
 * five-column result grid. Click listeners edit the shared inputText buffer in place and then call
 * updateSearchText, which refreshes the query text and the counter and runs a search in
 * VodSearchViewModel. The view model's letters and searchResults LiveData fill the two
 * ArrayObjectAdapters, so both grids update whenever data arrives. initData wires listeners onto
 * views that initView binds, so it needs initView to have run first.
 */
package com.google.chuangke.page.vod

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import app.listeners.CallbackRouter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.base.KeyEventListener
import com.google.chuangke.base.PageKeyListener
import com.google.chuangke.data.VodSearchViewModel
import com.google.chuangke.page.menu.MenuPageKeyListener
import com.google.chuangke.page.presenter.SearchKeyPresenter
import com.google.chuangke.page.vod.presenter.VodPresenter
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import app.listeners.KeyDispatcher
import app.listeners.ViewClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class VodSearchActivity : BaseActivity() {

    lateinit var mTvSearch: TextView
    lateinit var mTvChar0: TextView
    lateinit var mTvCharDot: TextView
    lateinit var mTvCharSpace: TextView

    lateinit var mRvKey: VerticalGridView

    lateinit var mRvResult: VerticalGridView

    lateinit var mIvDelete: ImageView
    lateinit var mIvClear: ImageView
    lateinit var mTvCount: TextView

    lateinit var mTvResultCount: TextView
    lateinit var mTvBack: TextView

    lateinit var mKeyAdapter: ArrayObjectAdapter
    lateinit var mMovieAdapter: ArrayObjectAdapter

    /**
     * Koin supplies this lazily on first access, scoped to this activity.
     */
    private val viewModel: VodSearchViewModel by viewModel()
    val letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * Changes made here reach the screen and the search only when a caller then invokes
     * updateSearchText.
     */
    internal val inputText = StringBuilder("") // 搜索框内文字内容


    override fun getLayoutId(): Int {
        return R.layout.activity_vod_search
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_activity_vod_search_input).also { mTvSearch = it }
        findViewById<VerticalGridView>(R.id.rv_activity_vod_search_key).also { mRvKey = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_0).also { mTvChar0 = it }
        findViewById<ImageView>(R.id.iv_activity_vod_search_delete).also { mIvDelete = it }
        findViewById<ImageView>(R.id.iv_activity_vod_search_clear).also { mIvClear = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_count).also { mTvCount = it }
        findViewById<VerticalGridView>(R.id.rv_activity_vod_search_result).also { mRvResult = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_result_count).also { mTvResultCount = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_back).also { mTvBack = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_dot).also { mTvCharDot = it }
        findViewById<TextView>(R.id.tv_activity_vod_search_space).also { mTvCharSpace = it }

        // Both branches give five columns. VodScaleAndResultListener relies on that when it uses index
        // % 5 to find the left edge of the result grid.
        if (!TvDeviceUtil.isTvDevice(this)) {
            // Non-TV devices get a plain GridLayoutManager, while TV devices keep the leanback
            // grid's own layout and only set its column count.
            mRvKey.layoutManager = GridLayoutManager(this, 5)
            mRvResult.layoutManager = GridLayoutManager(this, 5)
        } else {
            mRvKey.setNumColumns(5)
            mRvResult.setNumColumns(5)
        }
        mRvKey.setGravity(Gravity.CENTER_HORIZONTAL)

        mKeyAdapter = ArrayObjectAdapter(SearchKeyPresenter())
        val keyBridgeAdapter = ItemBridgeAdapter(mKeyAdapter)
        // The click listener is attached in onCreate, which runs once per new holder, so a
        // recycled holder keeps a single listener instead of gaining one on every bind.
        keyBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(ViewClickListener(this@VodSearchActivity, 7))
            }
        })
        mRvKey.adapter = keyBridgeAdapter

        mMovieAdapter = ArrayObjectAdapter(VodPresenter())
        val movieBridgeAdapter = ItemBridgeAdapter(mMovieAdapter)
        movieBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                // Type 2 falls to the else branch of VodSearchClickListener, which opens the
                // detail screen for the VodBean in the clicked view's tag.
                viewHolder.itemView.setOnClickListener(VodSearchClickListener(this@VodSearchActivity, 2))
            }
        })
        mRvResult.adapter = movieBridgeAdapter

        // 监听搜索键盘按键变化
        viewModel.letters.observe(this) { chars ->
            mKeyAdapter.setItems(chars, null)
            // Each new key list schedules FocusFirstItemRunnable on the key grid 100 ms later,
            // after setItems has handed the new keys to the adapter.
            mRvKey.postDelayed(FocusFirstItemRunnable(this), 100)
        }
        // 监听搜索结果变化，更新搜索列表
        viewModel.searchResults.observe(this) { result ->
            mTvResultCount.text = getString(R.string.menu_search_result) + result.size
            // With a null diff callback, setItems replaces the whole list and reports a full
            // change rather than item-by-item updates.
            mMovieAdapter.setItems(result, null)
        }
    }

    override fun initData() {
        mTvBack.setOnClickListener(VodSearchClickListener(this, 0))
        // Key events on the key grid reach CallbackRouter before the grid handles them itself.
        mRvKey.setOnKeyInterceptListener(CallbackRouter(this, 15))

        // Each extra key gets its own key listener, separate from the click listener set on it
        // below.
        mIvDelete.setOnKeyListener(KeyEventListener(this))
        mIvClear.setOnKeyListener(MenuPageKeyListener(this, 2))
        mTvChar0.setOnKeyListener(PageKeyListener(this, 4))
        mTvCharDot.setOnKeyListener(VodSearchInputKeyListener(this))
        mTvCharSpace.setOnKeyListener(KeyDispatcher(this, 3))

        // 数字键盘点击事件
        mTvChar0.setOnClickListener(VodSearchClickListener(this, 1))
        mTvCharDot.setOnClickListener(SearchEditClickListener(this, 1))
        mTvCharSpace.setOnClickListener(SearchClearClickListener(this, 1))
        mIvDelete.setOnClickListener(SearchEditClickListener(this, 0))
        mIvClear.setOnClickListener(SearchClearClickListener(this, 0))

        mRvResult.setOnKeyInterceptListener(VodScaleAndResultListener(this)) // 处理点播列表跳转左侧列表
    }

    @SuppressLint("SetTextI18n")
    fun updateSearchText() {
        mTvSearch.text = inputText // 更新显示文字内容
        mTvCount.text = inputText.length.toString() + "/30" // 刷新文字数量
        viewModel.searchByKeyword(inputText.toString())
    }

}
