package com.google.chuangke.page.menu

import com.google.chuangke.base.BaseActivity
import com.ifibrego.supertv.R

class LiveLockActivity : BaseActivity() {
    override fun initData() {}
    override val layoutId: Int
        protected get() = R.layout.activity_lock

    override fun initView() {
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        // Hosts MenuLockFragment in the fl_activity_live_search container under the tag
        // "mMenuSearchFragment", so tag lookups must use that string.
        fragmentTransaction.add(R.id.fl_activity_live_search, MenuLockFragment(), "mMenuSearchFragment")
        fragmentTransaction.commit()
    }
}
