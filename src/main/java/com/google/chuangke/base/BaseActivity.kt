/*
 * Base activity that fixes the setup order for subclasses: inflate getLayoutId, force full-screen
 * with hidden bars, then call initView, initData and initObserve in turn. After that it registers
 * a connectivity receiver, an optional EventBus subscription and a close-system-dialogs receiver,
 * and onDestroy releases the same ones before super.
 */
package com.google.chuangke.base

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.chuangke.common.HomeWatcherReceiver
import com.google.chuangke.common.NetworkReceiver
import com.google.chuangke.page.LoginActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    /** Registers the LiveData observers; runs right after initData. */
    open fun initObserve() {
    }

    val networkReceiver = NetworkReceiver()
    var homeWatcher: HomeWatcherReceiver? = null

    /**
     * Drives both the EventBus register and unregister calls; by default only LoginActivity
     * subscribes, and an override must return the same value at create and destroy time.
     */
    open fun usesEventBus(): Boolean {
        return this is LoginActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init()
        initView()
        initData()
        initObserve()
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
        if (usesEventBus()) {
            EventBus.getDefault().register(this)
        }
        // A new receiver is built each time onCreate runs and kept so that onDestroy unregisters
        // that same instance.
        homeWatcher = HomeWatcherReceiver()
        registerReceiver(homeWatcher, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    override fun onDestroy() {
        unregisterReceiver(networkReceiver)
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        homeWatcher?.let { unregisterReceiver(it) }
        super.onDestroy()
    }
}
