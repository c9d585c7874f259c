/*
 * Drives app start-up as a chain of LoadInfo steps, each handled by onSplashLoadingEvent. A step
 * either calls the next step directly or hands off to a background task or request callback.
 * onResume always restarts the chain at CHECK_NET_WORK. The steps run through the network check,
 * IP info, base-URL race, version check, device auth, user info and resources, and COMPLETE opens
 * MainActivity. The progress bar and tip text follow whichever step arrives last.
 */
package com.google.chuangke.page

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.base.PageKeyListener
import com.google.chuangke.common.Config
import com.google.chuangke.common.LiveService
import com.ifibrego.supertv.R
import com.wochuang.json.DeviceIdUtil
import com.wochuang.json.NativeLib
import app.media.AppUpdater
import app.media.AppUtils
import app.media.UserInfoCallback
import app.media.BackgroundTasks
import app.data.LocalContentDao
import network.RequestClient
import task.RequestTask
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    var alertDialog: AlertDialog? = null

    lateinit var mPb: ProgressBar

    lateinit var mTvInfo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch that only brought the existing task to the front closes at once, before any
        // init or file deletion.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        Config.getInstance().init()
        val epgDbPath = LocalContentDao.epgDbPath
        val dbFile = File(epgDbPath)
        // The whole directory holding the EPG database is deleted, not just the database file.
        val parentFile = dbFile.parentFile
        parentFile?.deleteRecursively()
    }

    /**
     * Both branches return the same layout.
     */
    override fun getLayoutId() = when (Config.platform) {
        Config.Platform.TC9_WINDOWS -> R.layout.activity_splash
        else -> R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun initView() {
        mPb = findViewById(R.id.pb_activity_splash)
        mTvInfo = findViewById(R.id.tv_activity_splash_info)
        mPb.max = 100
    }

    override fun usesEventBus() = true

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.releaseAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        // Every resume runs the whole chain again from the network check.
        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_NET_WORK))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSplashLoadingEvent(event: LoadInfoEvent) {
        val loadInfo = event.loadInfo
        mPb.progress = loadInfo.percent
        mTvInfo.text = loadInfo.tips
        when (loadInfo) {
            LoadInfo.CHECK_NET_WORK -> {
                val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = manager.activeNetwork
                val capabilities = manager.getNetworkCapabilities(network)
                if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    // While the dialog is already showing, the handler returns. The chain stays
                    // stopped until the dialog's buttons act.
                    if (alertDialog != null && alertDialog!!.isShowing) {
                        return
                    }
                    alertDialog = AlertDialog.Builder(this, R.style.XUpdate_DialogTheme)
                        .setMessage("Unable to access the Internet, please check the network and try again.")
                        .setNegativeButton("TRY AGAIN", MultiActionClickListener(this, 1))
                        .setPositiveButton("OPEN NETWORK SETTINGS", MultiActionClickListener(this, 0))
                        .setCancelable(false)
                        .create()
                    alertDialog!!.show()
                    val positiveButton = alertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = alertDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                    styleButton(positiveButton)
                    styleButton(negativeButton)
                    negativeButton.requestFocus()
                    return
                }
                // The next step is called directly, on the same call stack.
                onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_IP_INFO))
            }
            LoadInfo.GET_IP_INFO -> {
                BackgroundTasks.submit(SplashCheckTask(this, 0))
            }
            LoadInfo.GET_BASE_URL -> {
                val urlCount = 5
                // A resumed splash runs the race again, so the URL of an earlier run is dropped.
                Config.getInstance().baseUrl = null
                // A single lock is shared by all five tasks, giving them one object to coordinate
                // on.
                val lock = ReentrantLock()
                for (idx in 0 until urlCount) {
                    BackgroundTasks.submit(BaseUrlLockTask(this, idx, lock))
                }
            }
            LoadInfo.CHECK_VERSION -> {
                val updater = AppUpdater(this)
                val requestTask = RequestTask(1, false, updater)
                BackgroundTasks.submit(requestTask)
            }
            LoadInfo.CHECK_DEVICE_AUTH -> {
                val token = getSharedPreferences("traveler_cfg_data", MODE_PRIVATE)
                    .getString("token", "")
                // An empty token sends the chain to a device login. A "-1" from
                // NativeLib.getSystemInfo chooses the test login instead. A stored token skips
                // straight to the user info.
                if (TextUtils.isEmpty(token)) {
                    val usrInfo = NativeLib.getSystemInfo(this@SplashActivity)
                    Config.getInstance().deviceAuthSN = usrInfo
                    if (Config.getInstance().deviceAuthSN == "-1") {
                        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.TEST_LOGIN))
                    } else {
                        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.DEVICE_LOGIN))
                    }
                } else {
                    onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_USER_INFO))
                }
            }
            LoadInfo.DEVICE_LOGIN -> {
                // A serial shorter than 48 characters ends the chain here, with no request and no
                // further step.
                if (Config.getInstance().deviceAuthSN.length < 48) {
                    return
                }
                // Characters 8 to 13 (six characters) become the id, and characters 40 to 47
                // (eight characters) become the password.
                val username =
                    Config.getInstance().deviceAuthSN.substring(8, 14)
                val password = Config.getInstance().deviceAuthSN.substring(40, 48)
                val params = JSONObject()
                params["id"] = username
                params["password"] = password
                RequestClient.getInstance().request("getinfo", params, SplashTokenCallback(this))
            }
            LoadInfo.TEST_LOGIN -> {
                val client = RequestClient.getInstance()
                val mac = DeviceIdUtil.getMac()
                val cpuId = DeviceIdUtil.getCPUId()
                var sn = Settings.Secure.getString(contentResolver, "android_id")
                // The stored RANDOM_SN replaces android_id only when the MAC, the CPU id and
                // android_id are all empty.
                if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(cpuId) && TextUtils.isEmpty(sn)) {
                    sn = getSharedPreferences("data", MODE_PRIVATE)
                        .getString("RANDOM_SN", "")
                }
                val params = JSONObject()
                // The test login sends fixed "test" credentials together with the device
                // identifiers.
                params["id"] = "test"
                params["password"] = "test"
                params["testSn"] = sn
                params["testMac"] = mac
                params["testCpuId"] = cpuId
                client.request("logintest", params, SplashSaveTokenCallback(this))
            }
            LoadInfo.CHECK_TESTABLE -> {
                RequestClient.getInstance()
                    .request("testable", JSONObject(), SplashEnableCheckCallback(this))
            }
            LoadInfo.GET_USER_INFO -> {
                RequestClient.getInstance().request(
                    "userinfo", JSONObject(), UserInfoCallback(
                        this,
                        AppUtils.getInstance()
                    )
                )
            }
            LoadInfo.GET_RESOURCE -> {
                startService(Intent(this, LiveService::class.java))
            }
            LoadInfo.COMPLETE -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else -> {
            }
        }
    }

    fun styleButton(button: Button) {
        // The padding is given in pixels. The key listener is attached to each dialog button this
        // method styles.
        button.setTextColor(resources.getColorStateList(R.color.selector_dialog_text, null))
        button.setBackgroundResource(R.drawable.selector_dialog_button)
        button.setPadding(20, 0, 20, 0)
        button.setOnKeyListener(PageKeyListener(this, 1))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
