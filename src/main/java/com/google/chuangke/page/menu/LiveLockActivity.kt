/*
 * Shows the lock-code page. initView adds a new MenuLockFragment to the layout's container in one
 * committed transaction, and initData does nothing.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.base.BaseActivity
import com.ifibrego.supertv.R

class LiveLockActivity : BaseActivity() {
    override fun initData() {}
    override fun getLayoutId() = R.layout.activity_lock

    override fun initView() {
        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        // Hosts MenuLockFragment in the fl_activity_live_search container under the tag
        // "mMenuLockFragment".
        fragmentTransaction.add(R.id.fl_activity_live_search, MenuLockFragment(), "mMenuLockFragment")
        fragmentTransaction.commit()
    }
}
