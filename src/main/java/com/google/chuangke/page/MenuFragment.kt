/*
 * Shows a vertical menu of five entries beside a content frame, with one page for each entry.
 * Selecting an entry hides every page and then shows the chosen one, or creates it on first use.
 * The movie and series pages also stop live playback and set Config.vodItemType. When the menu is
 * hidden from another entry, it goes back to the channel entry; when shown, it takes focus again.
 * init fills menuTypes during construction, initView then binds them to the grid, and initData
 * attaches the selection handler, so initView must come first.
 */
package com.google.chuangke.page

import android.animation.LayoutTransition
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.google.chuangke.base.BaseFragment
import com.google.chuangke.common.Config
import com.google.chuangke.page.menu.ChannelFragment
import com.google.chuangke.page.menu.ChannelSelectListener
import com.google.chuangke.page.menu.MenuInfoFragment
import com.google.chuangke.page.menu.MenuSettingFragment
import com.google.chuangke.page.menu.VodFragment
import com.google.chuangke.page.presenter.MenuPresenter
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvPlayerManager
import com.ifibrego.supertv.R

class MenuFragment : BaseFragment {
    private lateinit var mRvMenu: VerticalGridView
    private lateinit var mMenuAdapter: ArrayObjectAdapter

    /**
     * Each page is created the first time its entry is selected and is kept afterwards; null means
     * that entry has never been selected.
     */
    var channelFragment: ChannelFragment? = null
    var movieFragment: VodFragment? = null
    var tvSeriesFragment: VodFragment? = null
    var infoFragment: MenuInfoFragment? = null
    var settingFragment: MenuSettingFragment? = null
    /**
     * Index of the entry selected last, from 0 to 4 in menuTypes order; onHiddenChanged reads it.
     */
    var currentPosition = 0

    /**
     * Emptied by clearCache, which onDestroyView calls.
     */
    private val fragmentCache: MutableMap<Any, Any?> = LinkedHashMap()
    /**
     * The order in which init adds entries fixes the positions that the selection handler switches
     * on.
     */
    private val menuTypes = ArrayList<MenuType>()
    private lateinit var mFlContent: FrameLayout

    // 是否是第一次触发onItemSelected回调。
    private var firstSelection = true

    /**
     * Public flag that onHiddenChanged sets to true on both hide and show.
     */
    var pendingFocus = true
    /**
     * Only the listener constructor sets this, so creating the channel page at position 0 needs
     * that constructor to have been used; otherwise reading it throws.
     */
    private lateinit var mOnProgramSelectListener: ChannelSelectListener

    constructor() : super()
    constructor(onProgramSelectListener: ChannelSelectListener) {
        this.mOnProgramSelectListener = onProgramSelectListener
    }

    override fun clearCache() {
        fragmentCache.clear()
    }

    override fun initData() {
        mRvMenu.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            // Example: when the menu first opens at position 0, muted stays as it was. A later
            // move to 1 sets muted to true, and so does every move after that.
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                if (firstSelection) {
                    firstSelection = false
                } else {
                    Config.getInstance().muted = true
                }
                currentPosition = position
                // One transaction hides every page that exists and then adds or shows the chosen
                // one, so at most one page is visible after commit.
                val fragmentManager = childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()

                if (channelFragment != null) {
                    fragmentTransaction.hide(channelFragment!!)
                }
                if (movieFragment != null) {
                    fragmentTransaction.hide(movieFragment!!)
                }
                if (tvSeriesFragment != null) {
                    fragmentTransaction.hide(tvSeriesFragment!!)
                }
                if (infoFragment != null) {
                    fragmentTransaction.hide(infoFragment!!)
                }
                if (settingFragment != null) {
                    fragmentTransaction.hide(settingFragment!!)
                }
                // A position outside 0 to 4 matches no branch and leaves every page hidden.
                when (position) {
                    0 -> {
                        // Only positions 0 and 1 set the background. Series, info and settings
                        // keep whatever background was set last, so moving from 1 to 2 stays
                        // black.
                        mFlContent.background = ContextCompat.getDrawable(requireActivity(), R.color.transparent)
                        if (channelFragment == null) {
                            // The page is built with this menu and the constructor's listener; the
                            // tag names it inside the child fragment manager.
                            channelFragment = ChannelFragment(this@MenuFragment, mOnProgramSelectListener)
                            fragmentTransaction.add(R.id.fl_fragment_menu_content, channelFragment!!, "mChannelFragment")
                        } else {
                            fragmentTransaction.show(channelFragment!!)
                        }
                    }
                    1 -> {
                        mFlContent.background = ContextCompat.getDrawable(requireActivity(), R.color.black)
                        // Live playback is stopped in both players before a video page appears.
                        TvPlayerManager.getInstance().stopPlayback()
                        PlayerController.getInstance().stopPlay()
                        PlayerController.getInstance().markDestroyed()
                        if (movieFragment == null) {
                            movieFragment = VodFragment()
                            fragmentTransaction.add(R.id.fl_fragment_menu_content, movieFragment!!, "mMovieFragment")
                        } else {
                            fragmentTransaction.show(movieFragment!!)
                        }
                        // vodItemType is 0 for the movie page and 1 for the series page, which is how
                        // the two VodFragment pages are told apart.
                        Config.getInstance().vodItemType = 0
                    }
                    // Same steps as position 1, except the content background is left unchanged.
                    2 -> {
                        TvPlayerManager.getInstance().stopPlayback()
                        PlayerController.getInstance().stopPlay()
                        PlayerController.getInstance().markDestroyed()
                        if (tvSeriesFragment == null) {
                            tvSeriesFragment = VodFragment()
                            fragmentTransaction.add(R.id.fl_fragment_menu_content, tvSeriesFragment!!, "mTvSeriesFragment")
                        } else {
                            fragmentTransaction.show(tvSeriesFragment!!)
                        }
                        Config.getInstance().vodItemType = 1
                    }
                    // The info and settings pages leave playback running.
                    3 -> {
                        if (infoFragment == null) {
                            infoFragment = MenuInfoFragment()
                            fragmentTransaction.add(R.id.fl_fragment_menu_content, infoFragment!!, "mMenuInfoFragment")
                        } else {
                            fragmentTransaction.show(infoFragment!!)
                        }
                    }
                    4 -> if (settingFragment == null) {
                        settingFragment = MenuSettingFragment()
                        fragmentTransaction.add(R.id.fl_fragment_menu_content, settingFragment!!, "mMenuSettingFragment")
                    } else {
                        fragmentTransaction.show(settingFragment!!)
                    }
                }
                // commit is carried out asynchronously on the main thread, so the page change
                // takes effect after this callback returns.
                fragmentTransaction.commit()
            }
        })
        // RIGHT moves the focus into the page of the selected entry.
        mRvMenu.setOnKeyInterceptListener(app.listeners.ClickRouter(this, 0))
    }

    override fun initView(view: View) {
        // Showing and hiding children of the root animate over 500 ms.
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(500)
        view.findViewById<ConstraintLayout>(R.id.root_fragment_menu).setLayoutTransition(layoutTransition)
        mRvMenu = view.findViewById(R.id.rv_fragment_menu_menu)
        mFlContent = view.findViewById(R.id.fl_fragment_menu_content)

        // menu
        val menuPresenter = MenuPresenter()
        menuPresenter.activated = true
        mMenuAdapter = ArrayObjectAdapter(menuPresenter)
        val menuItemBridgeAdapter = ItemBridgeAdapter(mMenuAdapter)
        menuItemBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                // An empty listener makes each item clickable, so clicks are consumed and do
                // nothing; moving the selection alone switches pages.
                viewHolder.itemView.setOnClickListener { }
            }
        })
        mRvMenu.setAdapter(menuItemBridgeAdapter)
        // menuTypes is already full by now because init runs during construction, so the grid gets
        // all five entries.
        mMenuAdapter.setItems(menuTypes, null)

        // Focus and position 0 make the channel page the first one shown.
        mRvMenu.requestFocus()
        mRvMenu.setSelectedPositionSmooth(0)
        val version = view.findViewById<TextView>(R.id.tv_fragment_menu_version)
        // This is the app's own package, so the lookup finds it. A null versionName leaves the
        // text empty.
        val info = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
        version.text = info?.versionName
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu
    }

    /**
     * Only the cache is emptied here; the page fields keep their fragments.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide from another page, the menu returns to position 0 and the channel page resets to
        // today; on position 0 the channel page is told and resets itself. On show, the grid takes
        // focus again.
        if (hidden) {
            pendingFocus = true
            if (currentPosition != 0) {
                // Example: hiding the menu while on the movie entry (1) moves the selection to 0.
                // The selection handler then runs, muting and showing the channel page, so the
                // menu reopens on channels.
                mRvMenu.setSelectedPositionSmooth(0)
                if (channelFragment != null) {
                    channelFragment!!.resetToToday()
                }
            }
        } else {
            pendingFocus = true
            mRvMenu.requestFocus()
        }
        // Hiding or showing the menu does not reach its pages, so the channel page is told here.
        if (currentPosition == 0) channelFragment?.onHiddenChanged(hidden)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Sets the positions: CHANNEL 0, MOVIE 1, TV_SERIES 2, INFO 3 and SETTING 4. The when branches
     * in the selection handler depend on this order.
     */
    init {
        // 增加菜单Item
        menuTypes.add(MenuType.CHANNEL)
        menuTypes.add(MenuType.MOVIE)
        menuTypes.add(MenuType.TV_SERIES)
        menuTypes.add(MenuType.INFO)
        menuTypes.add(MenuType.SETTING)
    }
}
