/*
 * Collects an account and a password and posts them as a "login" request through RequestClient. A
 * loading dialog stays up and the button stays disabled until LoginResultCallback handles the
 * reply. Progress after login arrives as a sticky LoadInfoEvent on the main thread: GET_RESOURCE
 * starts LiveService, and COMPLETE opens MainActivity and closes this screen. initView must run
 * before initData, because initData uses the lateinit views and the click filter.
 */
package com.google.chuangke.page

import android.content.Intent
import android.graphics.Paint
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.chuangke.base.BaseActivity
import com.google.chuangke.common.LiveService
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LivePlayHelper
import com.ifibrego.supertv.R

import app.media.AppUtils
import app.media.BackEventFilter
import com.alibaba.fastjson.JSONObject
import network.RequestClient

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {
    /**
     * Null until initView builds it. While it is null, the safe call gives null rather than false,
     * so clicks are not throttled.
     */
    private var loginClickFilter: BackEventFilter? = null
    lateinit var mTvLogin: TextView
    private lateinit var mIvBack: ImageView
    private lateinit var mEtInput: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mTvTips: TextView
    private lateinit var tvFailed: TextView
    /**
     * When firstPlay is set, everything is released through AppUtils.releaseAll; otherwise the
     * activity finishes. In both cases the base back handling runs afterward.
     */
    override fun onBackPressed() {
        if (LivePlayHelper.getInstance().firstPlay)
            AppUtils.releaseAll()
        else
            finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loading dialog is a shared singleton, so it is dismissed here in case a login reply
        // never came back before the activity went away.
        LoadingDialogHelper.Holder.instance.dismissDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * sticky = true delivers an event posted before this activity subscribed. MAIN runs the
     * handler on the UI thread, which startActivity and finish need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSplashLoadingEvent(event: LoadInfoEvent) {
        // Any LoadInfo value other than GET_RESOURCE and COMPLETE is ignored.
        when (event.loadInfo) {
            LoadInfo.GET_RESOURCE -> startService(Intent(this@LoginActivity, LiveService::class.java))
            LoadInfo.COMPLETE -> {
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                // Finishing drops this screen from the back stack, so Back from MainActivity does
                // not return to login.
                finish()
            }
            else -> {}
        }
    }

    override fun initData() {
        // Unlike onBackPressed, this always finishes, after releasing everything when firstPlay is
        // set.
        mIvBack.setOnClickListener {
            if (LivePlayHelper.getInstance().firstPlay)
                AppUtils.releaseAll()
            finish()
        }
        mTvLogin.setOnClickListener {
            // The fields are not checked, so empty inputs are sent as empty strings.
            val accountNumber = mEtInput.editableText.toString()
            val password = mEtPassword.editableText.toString()
            // One login request at a time: the filter lets a click through once a second, and the
            // button stays off until the answer (app.runnables.ToastLogRunnables kind 8 gives it back).
            if (loginClickFilter?.handle() == false) return@setOnClickListener
            mTvLogin.isClickable = false
            // This is the same singleton dialog that onDestroy dismisses.
            LoadingDialogHelper.Holder.instance.show(this)
            // The body carries two keys, for example {"id":"1234","password":"abcd"}.
            val params = JSONObject()
            params["id"] = accountNumber
            params["password"] = password
            // The callback receives this activity, so it can act on the screen when the reply
            // arrives.
            RequestClient.getInstance().request("login", params, LoginResultCallback(this))
        }
    }

    override fun initView() {
        mTvLogin = findViewById(R.id.tv_activity_login_login)
        mIvBack = findViewById(R.id.iv_activity_login_back)
        mEtInput = findViewById(R.id.et_activity_login_account_number)
        mEtPassword = findViewById(R.id.et_activity_login_account_number2)
        mTvTips = findViewById(R.id.tv_activity_login_tips)
        tvFailed = findViewById(R.id.tv_activity_login_failed)
        // setPaintFlags replaces every flag, leaving the tips text underlined and anti-aliased
        // with no other flag set.
        mTvTips.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        //默认获取焦点
        mEtInput.requestFocus()
        // The filter is built here, after the views, so the click handler set in initData finds it
        // ready.
        val builder = BackEventFilter.Builder()
        builder.type = 1
        builder.timeout = 1000
        loginClickFilter = builder.build()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
