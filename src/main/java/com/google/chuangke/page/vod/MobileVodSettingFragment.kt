/*
 * Settings overlay for the mobile player with two horizontal lists: a top-level menu from
 * menu_arr_vod and a submenu of entries from exo_size_mode_arr, which are attached only to the
 * first menu node. The first entry of each list starts selected, and tapping a menu entry makes it
 * the only selected one and swaps in its children. Every show or menu tap restarts a countdown
 * that, at zero, hides this fragment and makes the host activity's control bar visible again. The
 * host must be MobilePlayActivity, because the countdown casts to it.
 */
package com.google.chuangke.page.vod

import android.view.View
import app.listeners.ClickRouter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.chuangke.adapters.MobileMenuAdapter
import com.google.chuangke.adapters.MobileSubmenuAdapter
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.util.CountDownFlowUtil
import com.ifibrego.supertv.R
import kotlinx.coroutines.Job

class MobileVodSettingFragment : BaseFragment() {

    private lateinit var rvMenu: RecyclerView
    private lateinit var rvSubmenu : RecyclerView

    lateinit var menuAdapter: MobileMenuAdapter
    lateinit var submenuAdapter: MobileSubmenuAdapter

    /**
     * The one pending auto-hide countdown; it is cancelled before each restart so only the latest
     * one runs.
     */
    private var closeCountdownJob: Job? = null

    /**
     * The last tapped top-level position; it starts at the index that initView preselects.
     */
    var selectedIndex: Int = DEFAULT_INDEX

    override fun getLayoutId(): Int {
        return R.layout.fragment_vod_setting_mobile
    }

    override fun initView(view: View) {
        rvMenu = view.findViewById(R.id.rv_fragment_vod_setting_mobile_menu)
        rvSubmenu = view.findViewById(R.id.rv_fragment_vod_setting_mobile_submenu)

        rvMenu.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        menuAdapter = MobileMenuAdapter()
        rvMenu.adapter = menuAdapter

        rvSubmenu.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        submenuAdapter = MobileSubmenuAdapter()
        rvSubmenu.adapter = submenuAdapter

        val menus = resources.getStringArray(R.array.menu_arr_vod)
        val menuBeans = menus.map { VodTreeNode(it) }
        if (menuBeans.isNotEmpty()) menuBeans.first().selected = true

        val submenus = resources.getStringArray(R.array.exo_size_mode_arr)
        val submenuBeans = submenus.map { VodTreeNode(it) }
        if (submenuBeans.isNotEmpty()) submenuBeans.first().selected = true

        // Only the first top-level node receives the size-mode entries, and the submenu starts out
        // showing them.
        menuBeans[0].children = submenuBeans.toMutableList()
        menuAdapter.setNewInstance(menuBeans.toMutableList())
        submenuAdapter.setNewInstance(menuBeans[0].children)

        // Adding the fragment does not trigger onHiddenChanged, so the countdown for the first
        // display starts here.
        startCloseCountdown()
    }

    override fun initData() {
        // 切换一级菜单，显示其子菜单
        menuAdapter.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            // Exactly one node stays selected: the one that was tapped.
            menuAdapter.data.forEachIndexed { index, node -> node.selected = index == position }
            menuAdapter.notifyDataSetChanged()
            submenuAdapter.setNewInstance(menuAdapter.data[position].children)
            startCloseCountdown()
        }

        // 选中子菜单项: single selection, and the size mode while the scale entry is selected
        submenuAdapter.setOnItemClickListener(ClickRouter(this, 1))
    }

    fun startCloseCountdown() {
        // 重新开始倒计时，需要停止上一次倒计时任务
        closeCountdownJob?.cancel()
        closeCountdownJob = CountDownFlowUtil.countDown(lifecycleScope, {
            // When the countdown reaches 0, the panel closes on its own.
            if (it == 0) {
                // This cast ties the fragment to MobilePlayActivity; any other host throws
                // ClassCastException.
                val mobilePlayActivity = requireActivity() as MobilePlayActivity
                // Only a visible panel is hidden, so a panel that is already hidden does not
                // change the control bar again.
                if (mobilePlayActivity.vodSettingFragment != null && mobilePlayActivity.vodSettingFragment!!.isVisible) {
                    val ft = mobilePlayActivity.supportFragmentManager.beginTransaction()
                    ft.hide(mobilePlayActivity.vodSettingFragment!!)
                    ft.commit()
                    mobilePlayActivity.controlView.visibility = View.VISIBLE
                }
            }
        }) {

            // 重置倒计时任务
            closeCountdownJob = null
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each re-show through onInfoClick restarts the timer; hiding leaves it running.
        if (!hidden) {
            startCloseCountdown()
        }
    }

    private companion object {
        // 默认选中的一级菜单索引
        const val DEFAULT_INDEX = 0
    }
}
