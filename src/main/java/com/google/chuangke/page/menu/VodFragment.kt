/*
 * A screen for browsing video on demand: a one-column category list, a five-column grid of movie
 * cards, and a filter panel with year, kind and country rows that can be opened and closed. A
 * category is chosen by focus on TV devices or by click on touch devices, and either way
 * onCategorySelected passes it to VodViewModel. The model's tags and vodList LiveData then refill
 * the category and card adapters in initObserve. D-pad key listeners move focus between the header
 * buttons, categories, filter rows and cards, and return true to consume a press. initData and
 * initObserve use the lateinit adapters, so they depend on initView having created them first.
 */
package com.google.chuangke.page.menu

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.chuangke.adapters.FilterAdapter
import com.google.chuangke.adapters.MovieCardAdapter
import com.google.chuangke.adapters.VodCategoryAdapter
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.common.Config
import com.google.chuangke.data.VodViewModel
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodTagBean
import com.google.chuangke.page.KeyEventDispatcher
import com.google.chuangke.page.vod.VodFavoriteActivity
import com.google.chuangke.page.vod.VodHistoryActivity
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodSearchActivity
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.util.TvDeviceUtil
import com.google.chuangke.view.OnItemClickListener
import com.google.chuangke.view.OnItemFocusChangeListener
import com.google.chuangke.view.OnItemKeyListener
import com.ifibrego.supertv.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnClickListener so the four header buttons share a single onClick that dispatches on
 * the view id.
 */
class VodFragment : BaseFragment(), OnClickListener {

    private lateinit var mSearchSt: TextView
    lateinit var mFilterSt: TextView
    lateinit var mFavSt: TextView
    private lateinit var mHisSt: TextView
    private lateinit var mVodName: TextView
    private lateinit var mVodTotal: TextView
    lateinit var mRvVodCategory: VerticalGridView
    lateinit var mRvMovieCard: VerticalGridView

    private lateinit var mVodCategoryAdapter: VodCategoryAdapter
    private lateinit var mMovieCardAdapter: MovieCardAdapter

    lateinit var mLlFilterRoot: LinearLayout

    lateinit var mRvFilterYear: HorizontalGridView
    lateinit var mRvFilterKind: HorizontalGridView
    lateinit var mRvFilterCountry: HorizontalGridView

    lateinit var yearAdapter: FilterAdapter
    lateinit var kindAdapter: FilterAdapter
    lateinit var countryAdapter: FilterAdapter

    lateinit var mFilterYearRoot: LinearLayout
    lateinit var mFilterKindRoot: LinearLayout
    lateinit var mFilterCountryRoot: LinearLayout

    private lateinit var mTvCurrentCategory: TextView
    /**
     * Set true only by a Filter click and false only in onCategorySelected; the card grid's UP
     * handler reads it to send focus to the filter panel instead of the Fav button.
     */
    var filterExpanded = false

    val viewModel: VodViewModel by viewModel()

    // Filter state: [year, kind, country]
    val selectedIndices: Array<Int?> = arrayOfNulls(3)
    /**
     * Holds the chosen item text per row, indexed like selectedIndices. For example, a click on
     * kind item 2 stores 2 in selectedIndices[1] and that item's text here; a reset puts back
     * three empty strings.
     */
    var selectedValues: Array<String> = arrayOf("", "", "")

    override fun initView(view: View) {
        mSearchSt = view.findViewById(R.id.search_st)
        mFilterSt = view.findViewById(R.id.filter_st)
        mFavSt = view.findViewById(R.id.fav_st)
        mHisSt = view.findViewById(R.id.his_st)
        mVodName = view.findViewById(R.id.vod_name)
        mVodTotal = view.findViewById(R.id.tv_fragment_vod_total)
        mRvVodCategory = view.findViewById(R.id.rv_vod_category)
        mRvMovieCard = view.findViewById(R.id.rv_movie_card)

        mLlFilterRoot = view.findViewById(R.id.filter_ll)

        mRvFilterYear = view.findViewById<HorizontalGridView>(R.id.filter_year_vg)
        mRvFilterKind = view.findViewById<HorizontalGridView>(R.id.filter_kind_vg)
        mRvFilterCountry = view.findViewById<HorizontalGridView>(R.id.filter_country_vg)

        mFilterYearRoot = view.findViewById<LinearLayout>(R.id.filter_year_root_v)
        mFilterKindRoot = view.findViewById<LinearLayout>(R.id.filter_kind_root_v)
        mFilterCountryRoot = view.findViewById<LinearLayout>(R.id.filter_country_root_v)

        mTvCurrentCategory = view.findViewById(R.id.tv_fragment_vod_category)

        // Title depends on whether movies or series are shown; falls back to a blank
        mVodName.text =
            if (Config.getInstance().vodItemType == 0) context?.resources?.getString(R.string.vod_movies) ?: " " else context?.resources?.getString(
                R.string.vod_series
            ) ?: " "

        // The adapter receives the grid itself, and the spacing comes from a dimension resource.
        mRvVodCategory.apply {
            setNumColumns(1)
            val space = context.resources.getDimension(R.dimen.vod_category_spacing).toInt()
            setVerticalSpacing(space)
            mVodCategoryAdapter = VodCategoryAdapter(this)
            adapter = mVodCategoryAdapter
        }
        // The five columns must match the card key handler, which treats positions below 5 as the
        // first row and position % 5 == 0 as the left column.
        mRvMovieCard.apply {
            setNumColumns(5)
            val space = context.resources.getDimension(R.dimen.vod_movie_spacing).toInt()
            setVerticalSpacing(space)
            mMovieCardAdapter = MovieCardAdapter()
            adapter = mMovieCardAdapter
        }

        // Non-TV devices get standard RecyclerView layout managers, still five columns for cards.
        // Focus does not drive selection there, so a click listener selects the category.
        if (!TvDeviceUtil.isTvDevice(requireActivity())) {
            mRvVodCategory.layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            mRvMovieCard.layoutManager = GridLayoutManager(requireActivity(), 5)
            mVodCategoryAdapter.setOnItemClickListener { _, _, position ->
                // Touch devices select a category by clicking it
                onCategorySelected(position)
            }
        }

        // Runs last because it needs the filter grids and row roots found above.
        initFilters()
    }

    override fun getLayoutId(): Int = R.layout.fragment_vod

    override fun initData() {
        mSearchSt.setOnClickListener(this)
        mFilterSt.setOnClickListener(this)
        mFavSt.setOnClickListener(this)
        mHisSt.setOnClickListener(this)

        mSearchSt.setOnKeyListener(DirectionKeyListener(1))
        mFavSt.setOnKeyListener(MenuPageKeyListener(this, 1))

        // Category interactions
        mVodCategoryAdapter.selectListener = OnItemKeyListener { _, position, event, key ->
            if (event.action == KeyEvent.ACTION_UP) return@OnItemKeyListener false
            // Only ACTION_DOWN is acted on. Returning true consumes the key; false lets the grid's
            // default navigation run.
            when (key) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // UP on the first category is consumed, and a posted call puts focus back on
                    // the list at position 0, so focus does not leave the list upward.
                    if (position == 0) {
                        mFilterSt.post(Runnable { focusCategoryList() })
                        return@OnItemKeyListener true
                    }
                    false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT is consumed while the card grid is empty, so focus cannot enter an
                    // empty grid.
                    !(mMovieCardAdapter.itemCount > 0)
                }
                else -> false
            }
        }
        // On TV, focusing a category loads it, so every category the focus passes through is
        // selected in turn.
        mVodCategoryAdapter.itemSelectListener = OnItemFocusChangeListener { _, position, hasFocus ->
            if (hasFocus) {
                onCategorySelected(position)
            }
        }
        // Movie card interactions
        mMovieCardAdapter.selectListener = OnItemKeyListener { _, position, event, key ->
            if (event.action == KeyEvent.ACTION_UP) return@OnItemKeyListener false
            when (key) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Only the first row (positions 0 to 4) is handled here. With filterExpanded
                    // set, a hidden panel is shown again and focus jumps to the country row;
                    // otherwise focus goes to the Fav button. Positions 5 and above fall through
                    // to default navigation.
                    if (position < 5 && filterExpanded) {
                        if (mLlFilterRoot.isGone) {
                            mLlFilterRoot.visibility = View.VISIBLE
                        }
                    }
                    if (position < 5 && !filterExpanded) {
                        FocusHelper.getInstance().setVisibleFocus(mFavSt, focusable = true, request = true)
                        return@OnItemKeyListener true
                    }
                    if (position < 5) {
                        FocusHelper.getInstance().setVisibleFocus(mRvFilterCountry, focusable = true, request = true)
                        return@OnItemKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Positions 0, 5, 10 and so on form the left column, and LEFT from any of them
                    // moves focus to the category list.
                    if (position % 5 == 0) {
                        FocusHelper.getInstance().setVisibleFocus(mRvVodCategory, focusable = true, request = true)
                        return@OnItemKeyListener true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // DOWN from the first row hides the panel but is not consumed, so the grid
                    // still moves down. filterExpanded stays true, so UP from the first row brings
                    // the panel back.
                    if (position < 5) {
                        if (mLlFilterRoot.isVisible) {
                            mLlFilterRoot.visibility = View.GONE
                        }
                    }
                }
            }
            false
        }
        // The chosen VodBean is stored in Config and searchKeyword is cleared before
        // VodInfoActivity starts with the bean's id under "intent_data".
        mMovieCardAdapter.itemClickListener = OnItemClickListener { position, view ->
            Config.getInstance().vod = mMovieCardAdapter.getItem(position)
            Config.getInstance().searchKeyword = null
            startActivity(
                Intent(activity, VodInfoActivity::class.java).putExtra(
                    "intent_data",
                    mMovieCardAdapter.getItem(position).id
                )
            )
        }
        mFilterSt.onFocusChangeListener = MenuFocusChangeListener(this, 0)
        mFilterSt.setOnKeyListener(KeyEventDispatcher(this, 1))
    }

    override fun initObserve() {
        // In movie mode (vodItemType == 0), tags whose name starts with "Series " are dropped. A tag
        // with a null name is kept.
        viewModel.tags.observe(this) {
            // Filtering happens only in movie mode, and the filtered list replaces the adapter
            // data through setNewInstance.
            if (Config.getInstance().vodItemType == 0) {
                val filtered = mutableListOf<VodTagBean>()
                it.forEach { tag ->
                    val name = tag.name ?: ""
                    if (name.startsWith("Series ")) {
                        return@forEach
                    } else {
                        filtered.add(tag)
                    }
                }
                mVodCategoryAdapter.setNewInstance(filtered)
                return@observe
            }
            // In other modes every tag is shown, in a mutable copy of the emitted list.
            mVodCategoryAdapter.setNewInstance(it.toMutableList())
        }
        viewModel.vodList.observe(this) {
            // The label shows the size of the new list. The grid scrolls back to the top so each
            // new result starts at its first card.
            mVodTotal.text = "(Total:${it.size})"
            mMovieCardAdapter.setNewInstance(it as MutableList<VodBean>)
            mRvMovieCard.scrollToPosition(0)
        }
    }

    /**
     * Builds fresh adapters and listeners for all three filter rows. onCategorySelected calls it
     * again, so each call replaces the previous adapters. Year and country items come from string
     * arrays; kind items are the names of the repository's vodTags, with nulls dropped by
     * mapNotNull.
     */
    private fun initFilters() {

        // With a cache size of 0, items scrolled out of view are not kept as cached views and are
        // rebound by the adapter when they return.
        mRvFilterYear.setItemViewCacheSize(0)
        yearAdapter = FilterAdapter(mRvFilterYear)
        mRvFilterYear.adapter = yearAdapter
        val yearArr = requireActivity().resources.getStringArray(R.array.filter_year_arr)
        yearAdapter.setNewInstance(yearArr.toMutableList())

        mRvFilterKind.setItemViewCacheSize(0)
        kindAdapter = FilterAdapter(mRvFilterKind)
        mRvFilterKind.adapter = kindAdapter
        val genresList =
            viewModel.repository.dbApi.vodTags.mapNotNull {
                it.name
            }
        kindAdapter.setNewInstance(genresList.toMutableList())

        mRvFilterCountry.setItemViewCacheSize(0)
        countryAdapter = FilterAdapter(mRvFilterCountry)
        mRvFilterCountry.adapter = countryAdapter
        val countryArr = requireActivity().resources.getStringArray(R.array.filter_country_arr)
        countryAdapter.setNewInstance(countryArr.toMutableList())

        // Posted so it runs after the pending layout. It starts the panel with the kind row
        // blocked and the year row interactive, with year position 0 selected.
        mRvFilterYear.post {
            configureFocus(mFilterKindRoot, mFilterYearRoot, mRvFilterYear)
        }

        yearAdapter.selectListener = VodYearKeyHandler(this)
        // A year click records the choice and passes focus handling to the kind row, blocking the
        // year row's items.
        yearAdapter.setOnItemClickListener { _, _, position ->
            selectedIndices[0] = position
            selectedValues[0] = yearAdapter.getItem(position)
            yearAdapter.selectedPosition = position
            configureFocus(mFilterYearRoot, mFilterKindRoot, mRvFilterKind)
        }
        kindAdapter.selectListener = VodKindKeyHandler(this)
        // A kind click does the same, moving focus handling on to the country row.
        kindAdapter.setOnItemClickListener { _, _, position ->
            selectedIndices[1] = position
            selectedValues[1] = kindAdapter.getItem(position)
            kindAdapter.selectedPosition = position
            configureFocus(mFilterKindRoot, mFilterCountryRoot, mRvFilterCountry)
        }
        countryAdapter.selectListener = VodCountryKeyHandler(this)
        countryAdapter.setOnItemClickListener(CountryFilterAndWeekKeyListener(this))
    }

    /**
     * Sets the category label and the view model's tag from the adapter item at position, so
     * position must be a valid index. Only if the panel is visible does it collapse it, clear any
     * selections and rebuild the rows. If the panel was already hidden, filterExpanded and the
     * selections stay as they were.
     */
    fun onCategorySelected(position: Int) {
        mTvCurrentCategory.text = mVodCategoryAdapter.getItem(position).name
        viewModel.selectTag(mVodCategoryAdapter.getItem(position))
        if (mLlFilterRoot.visibility == View.VISIBLE) {
            mLlFilterRoot.visibility = View.GONE
            filterExpanded = false
            // reset filter selections
            if (yearAdapter.selectedPosition != -1 || kindAdapter.selectedPosition != -1 || countryAdapter.selectedPosition != -1) {
                yearAdapter.clearSelection()
                yearAdapter.selectedPosition = -1
                kindAdapter.clearSelection()
                kindAdapter.selectedPosition = -1
                countryAdapter.clearSelection()
                countryAdapter.selectedPosition = -1
                selectedIndices.fill(null)
                selectedValues = arrayOf("", "", "")
            }
            initFilters()
        }
    }

    /**
     * Used by the category UP handler. It gives the category list focus and returns it to its
     * first item.
     */
    fun focusCategoryList() {
        FocusHelper.getInstance().setVisibleFocus(
            mRvVodCategory,
            focusable = true,
            request = true
        )
        mRvVodCategory.scrollToPosition(0)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.search_st -> startActivity(Intent(requireActivity(), VodSearchActivity::class.java))
            // A click on Filter while it holds the focus opens the panel as the focus does.
            R.id.filter_st -> {
                mLlFilterRoot.visibility = View.VISIBLE
                // With this set, UP from the first card row goes to the country row instead of the
                // Fav button.
                filterExpanded = true
            }
            R.id.fav_st -> startActivity(
                Intent(
                    requireActivity(),
                    VodFavoriteActivity::class.java
                )
            )
            R.id.his_st -> startActivity(Intent(requireActivity(), VodHistoryActivity::class.java))
        }
    }

    /**
     * configureFocus uses no fragment state and works only on the views passed to it.
     */
    companion object {
        /**
         * Moves focus styling from one filter row to another.
         *
         * @param hideLayout Row that stops taking focus.
         * @param showLayout Row that becomes interactive.
         * @param targetGrid Grid that is selected afterwards.
         */
        fun configureFocus(
            hideLayout: LinearLayout,
            showLayout: LinearLayout,
            targetGrid: HorizontalGridView
        ) {
            FocusHelper.getInstance().setVisibleFocus(hideLayout, focusable = false, request = false)
            // FOCUS_BLOCK_DESCENDANTS keeps the old row's items from taking focus.
            // FOCUS_AFTER_DESCENDANTS lets the new row's items take focus first, and the row
            // itself only if none of them can.
            hideLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            showLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            FocusHelper.getInstance().setVisibleFocus(showLayout, focusable = true, request = false)
            // Posted so the selection applies after pending layout. A row entered this way always
            // starts at position 0, whatever was selected before.
            targetGrid.post { targetGrid.setSelectedPosition(0) }
        }
    }
}
