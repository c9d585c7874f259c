/*
 * Shows one vod's detail page. It reads the vod id from the launching intent and asks the view
 * model to load the favorite flag, the vod, its description and its items. Observers then fill the
 * title, favorite icon, recommendation row, description and series grid. A single item is treated
 * as a movie with a play button; more items are shown as a series grid. Playing stores the item
 * name in Config and opens a TV or mobile player; a later VodPlayedEvent copies saved progress
 * into the matching items. Config.vod and Config.searchKeyword are shared state that onDestroy
 * clears. initView must run before initData, since initData uses views that initView assigns.
 */
package com.google.chuangke.page.vod

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ControlClickListener
import app.listeners.SwitchClickListener
import app.listeners.ViewClickListener
import app.listeners.ScreenClickListener
import app.media.VodPlayedEvent
import app.data.ContentStore
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.base.PageKeyListener
import com.google.chuangke.common.Config
import com.google.chuangke.data.VodInfoViewModel
import com.google.chuangke.entity.InfoBean
import com.google.chuangke.entity.VodBean
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.menu.RecommendVodsObserver
import com.google.chuangke.page.menu.FavoriteObserver
import com.google.chuangke.page.menu.VodItemsObserver
import com.google.chuangke.page.vod.presenter.VodItemPresenter
import com.google.chuangke.page.vod.presenter.VodPresenter
import com.google.chuangke.util.TvDeviceUtil
import com.ifibrego.supertv.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 点播信息页面
 * Video recommend and Series page
 */
class VodInfoActivity : BaseActivity() {

    companion object {
        const val DEFAULT_ID = 0
    }

    lateinit var mTvTitle: TextView
    lateinit var mTvDescription: TextView
    lateinit var mTvRecommend: TextView
    lateinit var mTvFeedback: TextView
    lateinit var mTvPlay: TextView
    lateinit var mTvInfo: TextView
    lateinit var mTvFavorite: TextView
    lateinit var mRvMovie: HorizontalGridView
    lateinit var mRvSeries: VerticalGridView
    var dialog: AlertDialog? = null

    lateinit var mMovieAdapter: ArrayObjectAdapter
    lateinit var mSeriesAdapter: ArrayObjectAdapter

    @JvmField
    var vodId: Long = -1

    val viewModel by viewModel<VodInfoViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_info
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.tv_activity_vod_info_title)
        mTvDescription = findViewById(R.id.tv_activity_vod_info_description)
        mTvPlay = findViewById(R.id.tv_activity_vod_info_play)
        mTvInfo = findViewById(R.id.tv_activity_vod_info_introduce)
        mTvFavorite = findViewById(R.id.tv_activity_vod_info_favorite)
        mRvMovie = findViewById(R.id.rv_activity_vod_info_movie)
        mRvSeries = findViewById(R.id.rv_activity_vod_info_series)
        mTvRecommend = findViewById(R.id.tv_activity_vod_info_recommend)
        mTvFeedback = findViewById(R.id.tv_activity_vod_info_feedback)

        // Off TV, the leanback grids get plain RecyclerView managers: a horizontal list for
        // recommendations and a 6-column series grid. On TV the series grid uses 8 columns
        // instead.
        if (!TvDeviceUtil.isTvDevice(this)) {
            mRvMovie.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            mRvSeries.layoutManager = GridLayoutManager(this, 6)
            val params = mTvTitle.layoutParams as ConstraintLayout.LayoutParams
            // Converts 10dp to pixels, with the +0.5 rounding to the nearest pixel; at density 2.0
            // this gives 10*2+0.5=20.5, which truncates to 20.
            params.topMargin = (10 * resources.displayMetrics.density + 0.5f).toInt()
            mTvTitle.layoutParams = params
        } else {
            mRvSeries.setNumColumns(8)
        }

        // The ArrayObjectAdapter holds the items and the ItemBridgeAdapter binds them through the
        // presenter. Listeners are set in onCreate, so each view holder gets one listener when
        // created, not one on every bind.
        mMovieAdapter = ArrayObjectAdapter(VodPresenter())
        //点播详情点击事件
        val movieItemBridgeAdapter = ItemBridgeAdapter(mMovieAdapter)
        movieItemBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(VodActionClickListener(this@VodInfoActivity, 1))
            }
        })
        mRvMovie.adapter = movieItemBridgeAdapter

        mSeriesAdapter = ArrayObjectAdapter(VodItemPresenter())
        //电视剧列表点击事件
        val seriesItemBridgeAdapter = ItemBridgeAdapter(mSeriesAdapter)
        seriesItemBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(ViewClickListener(this@VodInfoActivity, 5))
            }
        })
        mRvSeries.adapter = seriesItemBridgeAdapter

        // The observer hands the value over untyped, so the lambda casts it to VodBean before use.
        viewModel.vodLiveData.observe(this, VodBeanObserver({ vodBean ->
            mTvTitle.text = (vodBean as VodBean).name
            // Feedback and error reports read the vod from Config, whatever page opened this one.
            Config.instance.vod = vodBean
        }, 0))

        // A true flag shows the selected icon as the left drawable; the zeros leave the other
        // three sides empty.
        viewModel.favoriteLiveData.observe(this, FavoriteObserver({ favorite -> favorite as Boolean
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    if (favorite) R.mipmap.ic_vod_info_favorite_selected else R.mipmap.ic_vod_info_favorite, 0, 0, 0)
        }, 1))

        // A null diff callback makes setItems replace the whole row rather than diff it.
        viewModel.recommendVods.observe(this, RecommendVodsObserver({ vods ->
            mMovieAdapter.setItems(vods as List<*>, null)
        }, 2))

        viewModel.infoLiveData.observe(this, VodDescriptionObserver({ infoBean ->
            mTvDescription.text = (infoBean as InfoBean).info
        }, 0))

        viewModel.vodItems.observe(this, VodItemsObserver({ vodItems -> vodItems as List<*>
            // An empty list changes no visibility or text.
            if (vodItems.isNotEmpty()) {
                // For example, 12 items show the series grid. Exactly one item is treated as a
                // movie: the play button and recommendation row appear and the play button takes
                // focus.
                if (vodItems.size > 1) {
                    mTvRecommend.text = getString(R.string.txt_vod_series)
                    mRvSeries.visibility = View.VISIBLE
                    mSeriesAdapter.setItems(vodItems, null)
                } else {
                    mTvRecommend.text = getString(R.string.txt_vod_recommend)
                    mTvPlay.visibility = View.VISIBLE
                    mRvMovie.visibility = View.VISIBLE
                    mTvPlay.requestFocus()
                }
            }
        }, 3))

        val intent = intent
        if (intent != null) {
            // A missing extra yields -1, which is still passed to all three loads below.
            vodId = intent.getLongExtra("intent_data", -1L)
            viewModel.run {
                loadFavoriteStatus(vodId)
                loadVodById(vodId)
                loadVodInfoById(vodId)
            }

        }
    }

    override fun initData() {
        mTvPlay.setOnClickListener(ControlClickListener(this, 4))
        mTvInfo.setOnClickListener(SwitchClickListener(this, 5))
        mTvFavorite.setOnClickListener(ScreenClickListener(this, 5))
        mTvFeedback.setOnClickListener(VodActionClickListener(this, 0))
        mRvSeries.setOnKeyInterceptListener(app.listeners.CallbackRouter(this, 14))
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * The padding of 20 is in raw pixels, not dp.
     */
    fun setDialogButtonStyle(button: Button) {
        button.setTextColor(resources.getColorStateList(R.color.selector_dialog_text, null))
        button.setBackgroundResource(R.drawable.selector_dialog_button)
        button.setPadding(20, 0, 20, 0)
        button.setOnKeyListener(PageKeyListener(this, 3))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared fields so pages opened later do not see this page's vod or keyword.
        Config.instance.vod = null
        Config.instance.searchKeyword = null
    }

    /**
     * The keyword is set before launch, so the player can read it from Config. The item travels as
     * the "vodItemBean" extra, so VodItemBean must be Serializable or Parcelable.
     */
    fun playVod(vodItemBean: VodItemBean) {
        Config.instance.searchKeyword = vodItemBean.name
        startActivity(
                Intent(this, if (TvDeviceUtil.isTvDevice(this)) VodPlayActivity::class.java else MobilePlayActivity::class.java)
                        .apply {
                            putExtra("vodItemBean", vodItemBean)
                        })
    }

    /**
     * Runs on the main thread, so the item fields are not written while the UI reads them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVodSaveHistoryEvent(event: VodPlayedEvent) {
        viewModel.run {
            val vodId = event.vodId
            // If the items have not loaded yet, the event is ignored.
            vodItems.value?.let {
                val contentStore = ContentStore.getInstance()
                val historyItem = contentStore.getVodHistoryItem(vodId)
                // With no history record, the items stay unchanged but are still reposted.
                if (historyItem != null) {
                    // The loop does not stop at the first match, so every item with that id is
                    // updated, in place on the existing objects. For example, vodId 42 with
                    // position 120000 and duration 3600000 copies both values into item 42.
                    for (i in it.indices) {
                        if (vodId == it[i].id) {
                            it[i].position = historyItem.position
                            it[i].duration = historyItem.duration
                        }
                    }
                }
                // Reposts the same list so the vodItems observer runs again and rebinds the series
                // grid with the new progress.
                vodItems.postValue(it)
            }
        }
    }
}
