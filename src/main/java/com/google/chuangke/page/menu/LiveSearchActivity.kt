/*
 * Shows the search page by adding a new MenuSearchFragment to the layout's container in one
 * committed transaction during initView.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.base.BaseActivity
import com.ifibrego.supertv.R

class LiveSearchActivity : BaseActivity() {
    override fun initData() {}
    override fun getLayoutId() = R.layout.activity_live_search

    override fun initView() {
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(R.id.fl_activity_live_search, MenuSearchFragment(), "mMenuSearchFragment")
        fragmentTransaction.commit()
    }
}
