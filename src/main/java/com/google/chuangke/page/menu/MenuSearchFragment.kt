/*
 * Search page of the menu, with an on-screen keyboard grid and a result list, both fed by LiveData
 * from MenuSearchViewModel. Listeners built with this fragment are attached to the keys, buttons
 * and lists and work on the shared inputText buffer. refreshSearch then shows the text and its
 * length and asks the view model to match channels by keyword. Observers set up in
 * onPostViewCreated push the matched channels into the result list and the letters into the
 * keyboard. initView must run before initData and the observers, since they use its lateinit views
 * and adapters.
 */
package com.google.chuangke.page.menu

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.MenuGridListeners
import app.ui.listeners.SearchKeyboardKeyListener
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.base.PageKeyListener
import com.google.chuangke.data.MenuSearchViewModel
import com.google.chuangke.page.presenter.SearchChannelPresenter
import com.google.chuangke.page.presenter.SearchKeyPresenter
import com.ifibrego.supertv.R
import app.listeners.KeyDispatcher
import org.koin.androidx.viewmodel.ext.android.viewModel

class MenuSearchFragment : BaseFragment() {
    // region Views.
    /**
     * 当前输入的搜索词.
     */
    lateinit var tvSearch: TextView
    lateinit var rvKey: VerticalGridView
    lateinit var rvResult: VerticalGridView
    lateinit var tvChar0: TextView
    lateinit var ivDelete: ImageView
    lateinit var ivClear: ImageView
    lateinit var tvCount: TextView
    // 搜索结果的数量.
    lateinit var tvResultCount: TextView
    lateinit var bottomCatcher: View
    lateinit var tvCharDot: TextView
    lateinit var tvCharSpace: TextView
    lateinit var tvBack: TextView
    // endregion

    // region ViewModel.
    val viewModel by viewModel<MenuSearchViewModel>()
    // endregion

    val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    lateinit var keyAdapter: ArrayObjectAdapter
    lateinit var channelAdapter: ArrayObjectAdapter
    /**
     * Mutable search text shared with the attached listeners; refreshSearch renders it and hiding
     * the fragment clears it.
     */
    val inputText = StringBuilder("")

    override fun getLayoutId() = R.layout.fragment_menu_search

    override fun initView(view: View) {
        tvSearch = view.findViewById(R.id.tv_fragment_menu_search_input)
        rvKey = view.findViewById(R.id.rv_fragment_menu_search_key)
        tvChar0 = view.findViewById(R.id.tv_fragment_menu_search_0)
        ivDelete = view.findViewById(R.id.iv_fragment_menu_search_delete)
        ivClear = view.findViewById(R.id.iv_fragment_menu_search_clear)
        tvCount = view.findViewById(R.id.tv_fragment_menu_search_count)
        rvResult = view.findViewById(R.id.rv_fragment_menu_search_result)
        tvResultCount = view.findViewById(R.id.tv_fragment_menu_search_result_count)
        val llKey = view.findViewById<LinearLayout>(R.id.ll_fragment_menu_search_key)
        bottomCatcher = view.findViewById(R.id.line_fragment_menu_search_result)
        tvCharDot = view.findViewById(R.id.tv_fragment_menu_search_dot)
        tvCharSpace = view.findViewById(R.id.tv_fragment_menu_search_space)
        tvBack = view.findViewById(R.id.tv_fragment_menu_search_back)

        // 键盘.
        rvKey.setNumColumns(5)
        rvKey.setGravity(Gravity.CENTER_HORIZONTAL)
        keyAdapter = ArrayObjectAdapter(SearchKeyPresenter())
        val keyBridgeAdapter = ItemBridgeAdapter(keyAdapter)
        keyBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                // Each key view created by the bridge adapter gets its own click listener bound to
                // this fragment, and recycled views keep that same handler.
                viewHolder.itemView.setOnClickListener(SearchEditListener(this@MenuSearchFragment, 1))
            }
        })
        rvKey.setAdapter(keyBridgeAdapter)

        // 结果.
        channelAdapter = ArrayObjectAdapter(SearchChannelPresenter())
        val listBridgeAdapter = ItemBridgeAdapter(channelAdapter)
        listBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(SearchResultClickListener(this@MenuSearchFragment, 2))
            }
        })
        rvResult.adapter = listBridgeAdapter
    }

    override fun initData() {
        rvResult.setOnKeyInterceptListener(MenuGridListeners(this, 7))
        tvBack.setOnClickListener(SearchClickListener(this, 1))
        tvBack.setOnKeyListener(DirectionKeyListener(0))
        rvKey.setOnKeyInterceptListener(SearchKeyboardKeyListener(this, 7))

        // Key listeners.
        ivDelete.setOnKeyListener(PageKeyListener(this, 2))
        ivClear.setOnKeyListener(SearchKeyListener(this, 1))
        tvChar0.setOnKeyListener(KeyDispatcher(this, 2))
        tvCharDot.setOnKeyListener(SearchRemoteKeyListener(this))
        tvCharSpace.setOnKeyListener(MenuPageKeyListener(this, 0))

        // Click listeners.
        tvChar0.setOnClickListener(SearchResultClickListener(this, 1))
        tvCharDot.setOnClickListener(SearchClickListener(this, 0))
        tvCharSpace.setOnClickListener(MenuClickListener(this, 1))
        ivDelete.setOnClickListener(SearchEditListener(this, 0))
        ivClear.setOnClickListener(SearchResultClickListener(this, 0))
        bottomCatcher.setOnKeyListener(SearchKeyListener(this, 0))
    }

    @SuppressLint("SetTextI18n")
    override fun onPostViewCreated() {
        // Every emission replaces the whole result list (no diff callback) and updates the count
        // label, e.g. 3 channels give the search-result string followed by 3; the first result is
        // selected only when there is one.
        viewModel.matchedChannels.observe(this) {
            tvResultCount.text = getString(R.string.menu_search_result) + it.size
            channelAdapter.setItems(it, null)
            if (it.isNotEmpty()) {
                rvResult.setSelectedPosition(0)
            }
        }
        viewModel.letters.observe(this) {
            keyAdapter.setItems(it, null)
            // The focus runnable is posted 100 ms after the new letters are set, so it runs on a
            // later pass of the main looper than the adapter update.
            rvKey.postDelayed(FocusFirstKeyRunnable(this@MenuSearchFragment), 100L)
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshSearch() {
        tvSearch.text = inputText
        // The counter shows length against 30, e.g. 4 typed characters give 4/30; this method does
        // not itself cap the length.
        tvCount.text = "${inputText.length}/30"
        // Each call starts a new lookup whose results come back through the matchedChannels
        // observer.
        viewModel.getChannelListByKeyword(inputText.toString())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding resets state: the text, counter, result label and list are cleared so the
        // page opens empty next time; showing it again does nothing here.
        if (hidden) {
            tvSearch.text = ""
            inputText.clear()
            tvCount.text = getString(R.string.menu_search_default_count)
            tvResultCount.text = getString(R.string.menu_search_result) + "0"
            channelAdapter.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleanup from BaseFragment runs after the view is torn down.
        clearCache()
    }

}
