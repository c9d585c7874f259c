/*
 * Settings page of the menu: a five-column grid showing a fixed list of two entries, lock settings
 * and clear history, each wired to a MenuPageClickListener bound to this fragment.
 */
package com.google.chuangke.page.menu

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.page.presenter.MenuSettingPresenter
import com.google.chuangke.page.presenter.MenuSettingType
import com.ifibrego.supertv.R

class MenuSettingFragment : BaseFragment() {

    lateinit var recyclerView: VerticalGridView
    lateinit var adapter: ArrayObjectAdapter

    override fun getLayoutId() = R.layout.fragment_menu_setting

    /**
     * Nothing to load here: all content is static and set up in initView.
     */
    override fun initData() {}

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.vg_fragment_menu_setting)
        recyclerView.setNumColumns(5)
        adapter = ArrayObjectAdapter(MenuSettingPresenter())
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        bridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(
                    app.listeners.MenuPageClickListener(
                        this@MenuSettingFragment,
                        5
                    )
                )
            }
        })
        recyclerView.setAdapter(bridgeAdapter)
        // Items are set once at view creation, with no diff callback; the order here is the grid
        // order, so LOCK_SETTING is position 0.
        adapter.setItems(listOf(MenuSettingType.LOCK_SETTING, MenuSettingType.CLEAR_HISTORY), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
