/*
 * Shows a TV menu of four leanback grids (tags, channels, programmes and dates) and moves focus
 * and data between them. Picking a tag asks channelViewModel for that tag's channels, unless the
 * tag is password-protected, in which case the lock panel replaces the channel list. Picking a
 * channel loads its programmes for the current tag and the present moment. Picking a date reloads
 * the programmes for that day. The LiveData observers registered in onPostViewCreated fill the
 * adapters and pick the row to select. setTagMode switches between the tag view and the
 * programme-and-date view, and the adapters that the observers and listeners write to are created
 * in onViewCreated.
 */
package com.google.chuangke.page.menu

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.common.Config
import com.google.chuangke.data.ChannelViewModel
import com.google.chuangke.data.MenuFavoriteViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.MenuFragment
import com.google.chuangke.page.NoOpClickListener
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.google.chuangke.page.presenter.ChannelPresenter
import com.google.chuangke.page.presenter.EpgPresenter
import com.google.chuangke.page.presenter.TagPresenter
import com.google.chuangke.page.presenter.WeekPresenter
import com.google.chuangke.util.TvDeviceUtil
import app.listeners.CallbackRouter
import app.listeners.MenuGridListeners
import app.listeners.SwitchClickListener
import app.listeners.ViewClickListener
import app.listeners.ScreenClickListener
import app.listeners.KeyDispatcher
import app.listeners.ChannelLockMenuListeners
import com.ifibrego.supertv.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class ChannelFragment : BaseFragment {

    lateinit var tagGrid: VerticalGridView
    lateinit var channelGrid: VerticalGridView
    lateinit var epgGrid: VerticalGridView
    lateinit var weekGrid: VerticalGridView
    private lateinit var leftIcon: ImageView
    private lateinit var rightIcon: ImageView
    private lateinit var lockLayout: LinearLayout
    private lateinit var arrowLayout: LinearLayout
    lateinit var passwordView: TextView
    private lateinit var describeText: TextView
    private lateinit var noFavNoticeText: TextView
    private lateinit var bgView: View

    var dialog: LockKeyboardDialog? = null

    lateinit var tagAdapter: ArrayObjectAdapter
    lateinit var channelAdapter: ArrayObjectAdapter
    lateinit var epgAdapter: ArrayObjectAdapter
    private lateinit var weekAdapter: ArrayObjectAdapter

    val channelViewModel: ChannelViewModel by viewModel()
    val favoriteViewModel: MenuFavoriteViewModel by viewModel()

    /**
     * Tag-grid row whose selection was interrupted by the lock panel. It is set both when BACK is
     * pressed in the tag list and when a protected tag is selected.
     */
    var pendingPosition: Int? = null

    // -4 is the id of the favorites tag, 0 stands for any other tag
    private var selectedTagId = 0L
    /**
     * Stays true until the first channel list arrives after creation or after resetToToday. That
     * list is scrolled by a delayed ChannelScrollRunnable instead of jumping to row 0.
     */
    private var firstLoad = true
    var epgActive = false
    private lateinit var menuFragment: MenuFragment
    lateinit var listener: ChannelSelectListener
    lateinit var channelPresenter: ChannelPresenter
    val textBuffer = StringBuilder("")
    lateinit var weekPresenter: WeekPresenter

    /**
     * Only the two-argument constructor sets menuFragment and listener, and onHiddenChanged reads
     * menuFragment.
     */
    constructor() : super()

    constructor(menuFragment: MenuFragment, listener: ChannelSelectListener) : super() {
        this.menuFragment = menuFragment
        this.listener = listener
    }

    override fun initView(view: View) {
        // The 400 ms LayoutTransition animates the visibility changes that setTagMode and
        // setLocked make inside this root layout.
        view.findViewById<ConstraintLayout>(R.id.root_fragment_channel).apply {
            val transition = LayoutTransition()
            transition.setDuration(400L)
            layoutTransition = transition
        }
        tagGrid = view.findViewById(R.id.rv_fragment_channel_tag)
        channelGrid = view.findViewById(R.id.rv_fragment_channel_channel)
        epgGrid = view.findViewById(R.id.rv_fragment_channel_program)
        weekGrid = view.findViewById(R.id.rv_fragment_channel_date)
        leftIcon = view.findViewById(R.id.iv_fragment_channel_left)
        rightIcon = view.findViewById(R.id.iv_fragment_channel_right)
        lockLayout = view.findViewById(R.id.ll_fragment_channels_channel_lock)
        arrowLayout = view.findViewById(R.id.ll_fragment_channel_arrow)
        passwordView = view.findViewById(R.id.tv_fragment_channels_channel_password)
        describeText = view.findViewById(R.id.tv_fragment_channel_describe)
        noFavNoticeText = view.findViewById(R.id.no_favorite_notice_tv)
        bgView = view.findViewById(R.id.bg_view)

        // A tap on the background beside the lists closes the menu.
        view.findViewById<View>(R.id.bg_fragment_channel).setOnClickListener(ChannelClickListener(this, 0))
        view.findViewById<View>(R.id.root_fragment_channel).setOnKeyListener(KeyDispatcher(this, 1))
    }

    override fun initData() {
        passwordView.setOnClickListener(ViewClickListener(this, 3))
        rightIcon.setOnClickListener(ChannelEpgClickListener(this, 0))
        leftIcon.setOnClickListener(SwitchClickListener(this, 2))
        // BACK in the tag list is consumed and shows the lock panel instead of leaving the menu;
        // RIGHT is consumed while the channel list is empty.
        val tagKeys = ChannelLockMenuListeners(this, 0)
        tagGrid.setOnKeyInterceptListener {
            if (KeyEvent.KEYCODE_BACK == it.keyCode && it.action == KeyEvent.ACTION_UP) {
                // The current tag row is kept before showing the lock panel, the same way the
                // selection listener below does it for protected tags.
                pendingPosition = tagGrid.selectedPosition
                setLocked(true)
                true
            } else {
                tagKeys.onInterceptKeyEvent(it)
            }
        }
        tagGrid.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Position 0, the search tag, loads its empty list too; the tag observer falls back
                // to it when the configured tag is missing.
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Only the favorites tag is told apart here; the channels observer uses this value
                // to choose between an empty grid and the no-favorites notice.
                selectedTagId =
                    if ((child!!.itemView.tag as TagBean).id == -4L) -4L
                    else 0L
                // A tag with passwordAccess 1 shows the lock panel and loads nothing while Config
                // reports no loading in progress, so the hidden channel grid keeps its previous
                // items. Any other value, or a load in progress, unlocks and loads the channels
                // for this position. A null passwordAccess throws here.
                if ((child.itemView.tag as TagBean).passwordAccess!! == 1 && !Config.getInstance().isLoading) {
                    pendingPosition = position
                    setLocked(true)
                } else {
                    setLocked(false)
                    channelViewModel.loadChannels(position)
                }
            }
        })
        // LEFT and RIGHT switch between the tag and programme panels, PAGE UP/DOWN jump 7 rows.
        channelGrid.setOnKeyInterceptListener(MenuGridListeners(this, 6))
        channelGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            @SuppressLint("SetTextI18n")
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // An empty list (the search tag's, an empty history) selects no row.
                if (child == null) return
                // Programmes are requested for the tag at the tag grid's current selection, the
                // selected channel, and the current time.
                channelViewModel.loadEpg(
                    tagAdapter.get(tagGrid.selectedPosition) as TagBean,
                    child.itemView.tag as ChannelBean,
                    Date()
                )
            }
        })
        epgGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {})
        epgGrid.setOnKeyInterceptListener(CallbackRouter(this, 12))
        weekGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            @SuppressLint("SetTextI18n")
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Each week row carries its Date as the view tag, and only that date is passed on.
                channelViewModel.loadEpg(child!!.itemView.tag as Date)
            }
        })
        // Left from the dates goes to the programmes, or back to the channels when there are none.
        val weekKeys = CountryFilterAndWeekKeyListener(this)
        weekGrid.setOnKeyInterceptListener {
            // BACK is handled on key down and consumed. It returns to today and to tag mode, then
            // hands focus to the channel list.
            if (KeyEvent.KEYCODE_BACK == it.keyCode && KeyEvent.ACTION_DOWN == it.action) {
                resetToToday()
                channelGrid.requestFocus()
                true
            } else {
                weekKeys.onInterceptKeyEvent(it)
            }
        }
    }

    override fun onPostViewCreated() {
        // Focus goes to the tag grid before its items are replaced. Selecting the matched row
        // triggers the tag selection listener, which loads that tag's channels. For example, with
        // tag ids [5, -4, 9] and a configured tag of 9, the loop selects index 2; with no match,
        // or no configured tag, it selects 0.
        channelViewModel.tags.observe(this) {
            tagGrid.requestFocus()
            tagAdapter.setItems(it, null)
            if (it.isNotEmpty()) {
                var index = 0
                for (i in it.indices) {
                    if (it[i].id == Config.getInstance().tag?.id) {
                        index = i
                        break
                    }
                }
                tagGrid.setSelectedPositionSmooth(index)
            }
        }
        channelViewModel.channels.observe(this) {
            channelAdapter.setItems(it, null)
            // Only an empty favorites list hides the grid behind the notice; an empty list for any
            // other tag keeps the grid visible.
            if (it.isEmpty() && selectedTagId == -4L) {
                channelGrid.visibility = View.GONE
                noFavNoticeText.visibility = View.VISIBLE
            } else {
                channelGrid.visibility = View.VISIBLE
                noFavNoticeText.visibility = View.GONE
            }
            // The first list of a session is scrolled by a runnable posted 100 ms later on the
            // current looper. Every later non-empty list resets the selection to row 0.
            if (firstLoad) {
                firstLoad = false
                Handler(Looper.myLooper()!!).postDelayed(
                    ChannelScrollRunnable(it, this@ChannelFragment), 100L
                )
            } else if (it.isNotEmpty()) {
                channelGrid.setSelectedPositionSmooth(0)
            }
        }
        channelViewModel.epgs.observe(this) {
            epgAdapter.setItems(it, null)
            if (it.isNotEmpty()) {
                if (it.isEmpty()) throw IllegalArgumentException()
                // select the program that is on air now
                val now = (System.currentTimeMillis() / 1000).toInt()
                var index = 0
                for (i in it.indices) {
                    if (it[i].beginTime!! <= now && it[i].endTime!! > now) {
                        index = i
                        break
                    }
                }
                epgGrid.setSelectedPositionSmooth(index)
            }
        }
        channelViewModel.dates.observe(this) {
            weekAdapter.setItems(it, null)
            // Every new date list selects row 7, the same row that resetToToday and the favorites
            // click select.
            weekGrid.setSelectedPosition(7)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_channel

    /**
     * Acts only when the menu has set pendingFocus, and clears it so each request is handled once.
     * Hiding resets to today. Showing with no channels reloads the tags from scratch. Otherwise
     * the selected tag and channel are compared with Config to decide how much to reload: the tags
     * (tag changed and not locked), this tag's channels (channel changed), or nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!menuFragment.pendingFocus) return
        menuFragment.pendingFocus = false
        if (hidden) {
            resetToToday()
        } else if (channelAdapter.size() == 0) {
            channelViewModel.loadTags()
        } else {
            val tagBean = tagAdapter[tagGrid.selectedPosition] as TagBean
            // channelGrid.selectedPosition is read here; the branch above has already ruled out an
            // empty channel adapter.
            val channelBean = channelAdapter[channelGrid.selectedPosition] as ChannelBean
            if ((Config.getInstance().tag?.id != tagBean.id && !Config.getInstance().isLocked)) {
                channelViewModel.loadTags()
            } else {
                if (Config.getInstance().channel?.id != channelBean.id) {
                    channelViewModel.loadChannels(tagGrid.selectedPosition)
                } else {
                    // Nothing changed, so the delayed first-load scroll is skipped. Every row is
                    // rebound so the presenter redraws it with the current state.
                    firstLoad = false
                    channelGrid.requestFocus()
                    channelAdapter.notifyArrayItemRangeChanged(0, channelAdapter.size())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On non-TV devices the channel grid scrolls only as far as needed to show the focused
        // item, instead of using the default alignment strategy.
        if (!TvDeviceUtil.isTvDevice(requireContext())) {
            channelGrid.focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
        }
        tagGrid.adapter = ItemBridgeAdapter(TagPresenter().let {
            it.keepActivatedOnLeave = true
            tagAdapter = ArrayObjectAdapter(it)
            tagAdapter
        }).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener {
                        // The favorites tag switches to the program view, moves the week to
                        // position 7 and loads; the search tag opens the search screen.
                        if ((it.tag as TagBean).id == -4L) {
                            describeText.gravity = Gravity.END
                            setTagMode(false)
                            weekGrid.selectedPosition = 7
                            channelViewModel.loadTags()
                        } else {
                            ScreenClickListener(this@ChannelFragment, 2).onClick(it)
                        }
                    }
                }
            })
        }
        channelGrid.adapter = ItemBridgeAdapter(ChannelPresenter().let {
            it.keepActivatedOnLeave = false
            channelPresenter = it
            channelAdapter = ArrayObjectAdapter(it)
            channelAdapter
        }).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(ChannelClickListener(this@ChannelFragment, 1))
                    // A long press toggles the favourite and redraws the row at once.
                    viewHolder.itemView.setOnLongClickListener(ChannelLongClickListener(this@ChannelFragment, viewHolder, this@apply))
                }
            })
        }
        epgGrid.adapter = ItemBridgeAdapter(EpgPresenter().let {
            epgAdapter = ArrayObjectAdapter(it)
            epgAdapter
        }).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(ChannelEpgClickListener(this@ChannelFragment, 1))
                }
            })
        }
        // The presenter is kept in a field so that resetToToday can call reset on it.
        weekPresenter = WeekPresenter()
        weekGrid.adapter = ItemBridgeAdapter(weekPresenter.let {
            weekAdapter = ArrayObjectAdapter(it)
            weekAdapter
        }).apply {
            setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                    super.onCreate(viewHolder)
                    viewHolder.itemView.setOnClickListener(NoOpClickListener(1))
                }
            })
        }
        // Dates are requested once per created view; the dates observer fills the week grid when
        // they arrive.
        channelViewModel.loadDates()
    }

    /**
     * Tag mode shows the tag list and the right icon. The other mode shows the left icon, the
     * programmes and the dates. The label's text and alignment flip with the mode.
     */
    fun setTagMode(tagMode: Boolean) {
        tagGrid.visibility = if (tagMode) View.VISIBLE else View.GONE
        leftIcon.visibility = if (!tagMode) View.VISIBLE else View.GONE
        rightIcon.visibility = if (tagMode) View.VISIBLE
        else View.GONE
        epgGrid.visibility = if (tagMode) View.GONE
        else View.VISIBLE
        weekGrid.visibility = if (tagMode) View.GONE
        else View.VISIBLE
        if (!tagMode) {
            describeText.text = getString(R.string.txt_category)
            describeText.gravity = Gravity.START
        } else {
            describeText.text = getString(R.string.txt_epg)
            describeText.gravity = Gravity.END
        }
    }

    /**
     * Returns to tag mode and clears epgActive, then resets the week presenter and selects row 7.
     * Setting firstLoad makes the next channel list use the delayed scroll again.
     */
    fun resetToToday() {
        firstLoad = true
        epgActive = false
        setTagMode(true)
        weekPresenter.reset()
        weekGrid.setSelectedPositionSmooth(7)
    }

    /**
     * Showing the lock panel hides the channel list, the arrows and the background view. Unlocking
     * restores them and gives focus back to the tag list.
     */
    fun setLocked(visible: Boolean) {
        if (visible) {
            lockLayout.visibility = View.VISIBLE
            arrowLayout.visibility = View.GONE
            channelGrid.visibility = View.GONE
            bgView.visibility = View.GONE
        } else {
            // If the arrows are already visible the panel is not locked, so this returns early.
            // That way an ordinary tag selection does not pull focus back to the tag grid each
            // time.
            if (arrowLayout.visibility == View.VISIBLE) return
            lockLayout.visibility = View.GONE
            arrowLayout.visibility = View.VISIBLE
            channelGrid.visibility = View.VISIBLE
            bgView.visibility = View.VISIBLE
            tagGrid.requestFocus()
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
