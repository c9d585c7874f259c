/*
 * Menu info page that shows the app version. For accounts not flagged as test, it also shows the
 * account ID and expiry date from stored preferences. initView looks up and fills the text views,
 * and initData attaches a listener to each action row, so initView must run first to set the
 * lateinit fields. A back-event filter is rebuilt with each view, and mItems is emptied when the
 * view is destroyed.
 */
package com.google.chuangke.page.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseFragment
import com.ifibrego.supertv.R
import app.listeners.ScreenClickListener
import app.listeners.SwitchClickListener
import app.listeners.ViewClickListener
import app.media.BackEventFilter
import java.text.SimpleDateFormat
import java.util.LinkedHashMap

class MenuInfoFragment : BaseFragment() {
    lateinit var mTvVersion: TextView
    lateinit var mTvUpdate: TextView
    lateinit var mTvLogin: TextView
    lateinit var mTvFeedback: TextView
    lateinit var mTvFaq: TextView
    lateinit var mTvContact: TextView
    lateinit var mTvAccount: TextView
    var mLogoutFilter: BackEventFilter? = null
    /**
     * Emptied through clearCache each time the view is destroyed.
     */
    private val mItems = LinkedHashMap<Int, Any>()
    override fun clearCache() {
        mItems.clear()
    }

    override fun initData() {
        // Each action row gets a listener built from this fragment and an integer argument, and
        // these rows use different listener classes.
        mTvUpdate.setOnClickListener(app.listeners.MenuPageClickListener(this, 3))
        mTvLogin.setOnClickListener(ViewClickListener(this, 4))
        mTvFeedback.setOnClickListener(MenuClickListener(this, 0))
        mTvFaq.setOnClickListener(SwitchClickListener(this, 3))
        mTvContact.setOnClickListener(ScreenClickListener(this, 3))
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initView(v: View) {
        mTvVersion = v.findViewById(R.id.version_detail_tv)
        mTvUpdate = v.findViewById(R.id.tv_fragment_menu_info_update)
        mTvLogin = v.findViewById(R.id.tv_fragment_menu_info_login)
        mTvFeedback = v.findViewById(R.id.tv_fragment_menu_info_feedback)
        mTvFaq = v.findViewById(R.id.tv_fragment_menu_info_faq)
        mTvContact = v.findViewById(R.id.tv_fragment_menu_info_contact)
        mTvAccount = v.findViewById(R.id.account_detail_tv)
        // If the package lookup throws, the version field shows the not-available string and view
        // setup carries on.
        val versionName = try {
            val info = requireActivity().packageManager.getPackageInfo(
                requireActivity().packageName, 0
            )
            info.versionName
        } catch (e: Exception) {
            getString(R.string.menu_info_not_available)
        }
        mTvVersion.text = versionName
        // Every initView call builds a fresh BackEventFilter, replacing any earlier
        // mLogoutFilter.
        val builder = BackEventFilter.Builder()
        builder.mode = 1
        builder.timeout = 2000
        mLogoutFilter = BackEventFilter(builder)
        // Account details come from the JSON stored under "userInfo" in the traveler_cfg_data
        // preferences; none stored reads as an empty object.
        val userInfo = JSON.parseObject(
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("userInfo", "")
        ) ?: JSONObject()
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val isTest = userInfo.getInteger("isTest")
        // A missing isTest key, or any value other than 1, counts as a regular account: the login
        // row then reads Logout and the account line is filled in. With isTest 1, both keep their
        // layout text. A missing accountName is concatenated as the text null, giving "Account ID:
        // null".
        if (isTest == null || isTest != 1) {
            mTvLogin.text = "Logout"
            mTvAccount.text = "Account ID: " + userInfo.getString("accountName") +
                    "\nExpiry Date: " + userInfo.getString("endDate_str")
        }
    }

    override fun getLayoutId() = R.layout.fragment_menu_info

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties mItems once the base class has torn down the view.
        clearCache()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
