/*
 * Shows the title and description of a video-on-demand item. initView finds the two text views and
 * binds each to one of the view model's live data streams. It then reads an id from the launching
 * intent and asks the view model to load both the item and its info by that id.
 */
package com.google.chuangke.page.vod

import android.widget.TextView
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.data.VodIntroductionViewModel
import com.ifibrego.supertv.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class VodIntroductionActivity : BaseActivity() {

    private val viewModel by viewModel<VodIntroductionViewModel>()

    /**
     * Set in initView; reading it before then throws.
     */
    lateinit var mTvTitle: TextView

    lateinit var mTvDescription: TextView

    override fun initData() {
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.tv_activity_vod_introduction_title)
        mTvDescription = findViewById(R.id.tv_activity_vod_introduction_description)
        viewModel.vodLiveData.observe(this) {
            mTvTitle.text = it.name
        }
        viewModel.infoLiveData.observe(this) {
            mTvDescription.text = it.info
        }

        intent?.let {
            // If the intent has no "intent_data" extra, -1 is passed to both loads.
            val dataId = it.getLongExtra(DATA_ID, DEFAULT_VALUE_LONG)
            viewModel.loadVodById(dataId)
            viewModel.loadVodInfoById(dataId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_introduction
    }

    companion object {
        private const val DATA_ID = "intent_data"
        private const val DEFAULT_VALUE_LONG = -1L
        const val DEFAULT_VALUE = 0

    }

}
