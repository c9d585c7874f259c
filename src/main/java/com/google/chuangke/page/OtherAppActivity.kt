/*
 * Signs the device in with an account code passed in by another app, reports each outcome back to
 * that app by broadcast, and then follows the splash steps to the main screen. onResume reads the
 * code, checks the network and starts five base-URL fetches. The first BaseUrlEvent handled while
 * Config.baseUrl is null sets that URL and decides between reusing the stored token and calling
 * loginByCode. onLoginResult takes the sign-in outcome. onSplashLoadingEvent moves the progress
 * bar and starts LiveService or MainActivity.
 */
package com.google.chuangke.page

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.common.Config
import com.ifibrego.supertv.R
import app.doh.DohConfig
import app.media.AppUtils
import app.media.BaseUrlEvent
import app.media.BackgroundTasks
import network.RequestClient
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.common.LiveService
import app.media.UserInfoCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CustomSplashScreen")
class OtherAppActivity : BaseActivity() {

    /**
     * Read from the "code" extra in onResume. It is sent as loginCode and compared with the code
     * saved in the stored userInfo.
     */
    var loginCode: String? = null

    /**
     * Its maximum is set to 100 in initView, so each LoadInfo.percent is shown directly as a
     * percentage.
     */
    lateinit var mPb: ProgressBar

    lateinit var mTvInfo: TextView

    /**
     * Kept so that repeated resumes while offline reuse the dialog already showing instead of
     * stacking a new one.
     */
    var dialog: AlertDialog? = null


    override fun initData() {
    }

    override fun initView() {
        mPb = findViewById(R.id.pb_activity_splash)
        mTvInfo = findViewById(R.id.tv_activity_splash_info)
        mPb.max = 100
    }

    override fun usesEventBus() = true

    override fun getLayoutId(): Int = R.layout.activity_splash

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBaseUrlEvent(event: BaseUrlEvent) {
        // The first event wins. Later events from the other fetches only log, so one run uses one
        // base URL.
        if (Config.getInstance().baseUrl != null) {
            DohConfig.log("onBaseUrlEvent")
            return
        }
        Config.getInstance().baseUrl = event.url
        val userInfoStr = getSharedPreferences("traveler_cfg_data", MODE_PRIVATE)
            .getString("userInfo", "")
        // There are three paths. With no saved userInfo, the code is sent to loginByCode. If the
        // saved code equals loginCode and a token exists, the request is skipped and SUCCESS is
        // reported. In every other case loginByCode is called again.
        if (TextUtils.isEmpty(userInfoStr)) {
            val params = JSONObject()
            params["loginCode"] = loginCode
            RequestClient.getInstance().request("loginByCode", params, OtherAppLoginCallback(this))
        } else {
            // Parsing needs userInfoStr to be valid JSON. The saved "code" field is what gets
            // compared.
            val oldLoginCode = JSON.parseObject(userInfoStr).getString("code")
            if (!TextUtils.isEmpty(oldLoginCode) && oldLoginCode == loginCode) {
                onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
                val token = getSharedPreferences("traveler_cfg_data", MODE_PRIVATE)
                    .getString("token", null)
                if (TextUtils.isEmpty(token)) {
                    val params = JSONObject()
                    params["loginCode"] = loginCode
                    RequestClient.getInstance().request("loginByCode", params, OtherAppLoginCallback(this))
                } else {
                    onLoginResult(ResultInfo.SUCCESS)
                }
            } else {
                val params = JSONObject()
                params["loginCode"] = loginCode
                RequestClient.getInstance().request("loginByCode", params, OtherAppLoginCallback(this))
            }
        }
    }

    /**
     * Back releases AppUtils before the default handling closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.releaseAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        // The code is read only for the START_OUTSIDE action. If the extra is missing or empty,
        // EMPTY_CODE (401) is broadcast and nothing else runs.
        if (intent != null && intent.action != null && "com.google.chuangke.intent.START_OUTSIDE" == intent.action) {
            loginCode = intent.extras?.getString("code")
            DohConfig.log(loginCode.toString())
            if (TextUtils.isEmpty(loginCode)) {
                sendResult(ResultInfo.EMPTY_CODE)
                return
            }
        }
        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_NET_WORK))
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork
        val capabilities = manager.getNetworkCapabilities(network)
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // A dialog is built only when none is showing. NO_NETWORK is still broadcast on every
            // offline resume.
            if (dialog == null || !dialog!!.isShowing) {
                dialog = AlertDialog.Builder(this, R.style.XUpdate_DialogTheme)
                    .setMessage("Unable to access the Internet, please check the network and try again.")
                    .setNegativeButton("TRY AGAIN", RetryOrExitClickListener(this, 0))
                    .setPositiveButton("OPEN NETWORK SETTINGS", OtherAppDialogClickListener(this, 0))
                    .setCancelable(false)
                    .create()
                dialog!!.show()
                val positiveButton = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton = dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                FocusHelper.applyFocusStyle(this, positiveButton)
                positiveButton.setOnKeyListener(KeyEventDispatcher(this, 0))
                FocusHelper.applyFocusStyle(this, negativeButton)
                negativeButton.setOnKeyListener(KeyEventDispatcher(this, 0))
                // "TRY AGAIN" gets the first focus, so a confirm key press retries rather than
                // opening the settings.
                negativeButton.requestFocus()
            }
            // NO_NETWORK is code 301. That is below 401, so sendResult broadcasts it without
            // releasing AppUtils.
            sendResult(ResultInfo.NO_NETWORK)
            return
        }
        fetchBaseUrls()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSplashLoadingEvent(event: LoadInfoEvent) {
        val loadInfo = event.loadInfo
        // The handler is reached both by direct calls and through sticky EventBus delivery on the
        // main thread. Only GET_RESOURCE and COMPLETE do more than update the bar and the text.
        mPb.progress = loadInfo.percent
        mTvInfo.text = loadInfo.tips
        // After the sign-in, the same steps as the splash: catalogue, then the main screen.
        when (loadInfo) {
            LoadInfo.GET_RESOURCE -> startService(Intent(this, LiveService::class.java))
            LoadInfo.COMPLETE -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else -> {}
        }
    }

    /**
     * Outcome of loginByCode, told from OkHttp's thread: the launching app is told, and a signed-in
     * device goes on to the user info (UserInfoCallback posts GET_RESOURCE).
     */
    fun onLoginResult(resultInfo: ResultInfo) {
        runOnUiThread {
            // Every outcome is broadcast, failures included. Only SUCCESS goes on to fetch the
            // user info.
            sendResult(resultInfo)
            if (resultInfo == ResultInfo.SUCCESS) {
                onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_USER_INFO))
                RequestClient.getInstance().request("userinfo", JSONObject(), UserInfoCallback(this, AppUtils.getInstance()))
            }
        }
    }

    fun sendResult(resultInfo: ResultInfo) {
        val intent = Intent()
        intent.action = "com.google.chuangke.intent.RESULT"
        intent.putExtra("code", resultInfo.code)
        intent.putExtra("msg", resultInfo.msg)
        this@OtherAppActivity.sendBroadcast(intent)
        // Error codes 401 to 405 release AppUtils after the broadcast. For example, INVALID_CODE
        // (402) releases them, while SUCCESS (202) and EXIT_APP (203) do not.
        if(resultInfo.code>400){
            AppUtils.releaseAll()
        }
    }

    fun fetchBaseUrls() {
        // Posted as a sticky event, so a subscriber that registers later still sees the
        // GET_BASE_URL step.
        EventBus.getDefault().postSticky(LoadInfoEvent(LoadInfo.GET_BASE_URL))
        // A URL kept from an earlier start would make onBaseUrlEvent ignore every fetch.
        Config.getInstance().baseUrl = null
        val urlCount = 5
        // Five tasks are submitted, one for each index from 0 to 4, and they run at the same time.
        for (idx in 0 until urlCount) {
            BackgroundTasks.submit(BaseUrlFetchTask(idx))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
