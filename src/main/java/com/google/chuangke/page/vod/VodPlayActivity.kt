/*
 * Plays one VOD item passed in the launching intent and lays a remote-driven menu over the player.
 * initView wires the player view into PlayerController, builds the two menu grids, resolves a
 * stream URL and hands it to LibtvcarManager, resuming from a stored position when there is one.
 * initData then attaches focus and key handlers to the menu adapters. Key presses on the activity
 * show the info dialog, toggle pause, open the menu, or build up a seek that is committed when the
 * key is released. Playback state events toggle the loading dialog, and onDestroy saves progress
 * and releases the player.
 */
package com.google.chuangke.page.vod

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.leanback.widget.HorizontalGridView

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.chuangke.MyApplication
import com.google.chuangke.adapters.MenuAdapter
import com.google.chuangke.adapters.SubMenuAdapter
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.common.Config
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodItemBean
import com.google.chuangke.page.dialog.VodInfoDialogHelper
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.player.LibtvcarManager
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.TvPlayerManager
import com.google.chuangke.util.FocusHelper
import com.google.chuangke.util.TvDeviceUtil
import com.google.chuangke.view.OnItemFocusChangeListener
import com.google.chuangke.view.OnItemKeyEventListener
import com.google.chuangke.view.LoadingDialogVodHelper
import com.ifibrego.supertv.R
import com.wochuang.json.NativeLib

import app.data.ContentStore
import app.media.AppUtils
import app.media.BackEventFilter
import app.media.PlaybackStateEvent
import app.media.VodPlayedEvent
import app.media.VodStopEvent

import util.showToast

import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VodPlayActivity : BaseActivity() {

    private lateinit var playerView: StyledPlayerView

    private lateinit var menuGrid: HorizontalGridView
    private lateinit var submenuGrid: HorizontalGridView
    private lateinit var menuRoot: LinearLayout

    /**
     * Index into exo_size_mode_arr of the last scale chosen in the submenu. It starts at 0 and
     * preselects that entry whenever the scale menu item gains focus.
     */
    var scaleMode = 0
    lateinit var menuAdapter: MenuAdapter
    private lateinit var submenuAdapter: SubMenuAdapter

    private lateinit var backEventFilter: BackEventFilter
    var vodItem: VodItemBean? = null
    /**
     * Seek state shared by down and up events. seekPosition holds the target in ms while seeking
     * is true. seekSpeed is the fraction of the duration added per step; it grows by 0.001 on each
     * step and is reset on release.
     */
    private var seekPosition: Long = 0
    private var seeking = false
    private var seekSpeed = 0.001F

    override fun usesEventBus(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_vod_play

    override fun initData() {
        // When a menu item gains focus, the submenu is refilled to match it. Scale gets the
        // size-mode labels with scaleMode preselected, and feedback gets an empty list. Any other
        // item leaves the submenu list as it was but still resets its selection to 0.
        menuAdapter.menuSelectListener = OnItemFocusChangeListener { _, position, hasFocus ->
            if (hasFocus) {
                var submenuPosition = 0
                val curMenuName = menuAdapter.getItem(position) as String
                when (curMenuName) {
                    resources.getString(R.string.scale) -> {
                        submenuAdapter.setList(resources.getStringArray(R.array.exo_size_mode_arr).toList())
                        submenuPosition = scaleMode
                    }

                    resources.getString(R.string.info_feedback) -> {
                        submenuAdapter.setList(mutableListOf())
                    }
                }
                // Posted so the selection is applied on a later pass of the main loop, after the
                // new list has been handed to the grid.
                submenuGrid.post {
                    submenuGrid.selectedPosition = submenuPosition
                }

            }
        }
        menuAdapter.setOnItemClickListener { _, _, _ ->
            menuRoot.visibility = View.GONE
        }
        // Handles remote keys on a focused top menu item. Left and right move focus by one item
        // with bounds checks, so focus stays put at either end.
        menuAdapter.itemSelectListener = OnItemKeyEventListener { itemView, position, event, keyCode ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    menuRoot.visibility = View.GONE
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val next = position + 1
                    if (next <= menuAdapter.itemCount - 1) {
                        val nextView = menuAdapter.getViewByPosition(next, R.id.ll_menu_root)
                        nextView?.requestFocus()
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val pre = position - 1
                    if (pre >= 0) {
                        val preView = menuAdapter.getViewByPosition(pre, R.id.ll_menu_root)
                        preView?.requestFocus()
                    }
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // An empty submenu, as for feedback, has nothing to focus, so up is ignored.
                    if (submenuAdapter.itemCount == 0) {
                        return@OnItemKeyEventListener
                    }
                    submenuGrid.post {
                        submenuGrid.requestFocus()
                    }
                }

                // Center on the feedback item opens FeedbackFragment at once with showNow; center
                // on any other item does nothing here.
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    val curMenuName = menuAdapter.getItem(position) as String
                    if (curMenuName == resources.getString(R.string.info_feedback)) {
                        val mFeedbackFragment  = FeedbackFragment(0)
                        mFeedbackFragment.showNow(
                            supportFragmentManager,
                            "mFeedbackFragment"
                        )
                    }
                }
            }
        }

        submenuAdapter.setOnItemClickListener(VodScaleAndResultListener(this))
        // Submenu key handling mirrors the top menu, except that down returns focus to menuGrid.
        submenuAdapter.itemSelectListener = OnItemKeyEventListener { itemView, position, event, keyCode ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    menuRoot.visibility = View.GONE
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val next = position + 1
                    if (next <= submenuAdapter.itemCount - 1) {
                        val nextView = submenuAdapter.getViewByPosition(next, R.id.ll_submenu_root)
                        nextView?.requestFocus()
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val pre = position - 1
                    if (pre >= 0) {
                        val preView = submenuAdapter.getViewByPosition(pre, R.id.ll_submenu_root)
                        preView?.requestFocus()
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    FocusHelper.getInstance().requestFocus(menuGrid, true, true)
                }

                // The chosen submenu index becomes both the player's aspect ratio and scaleMode,
                // so reopening the scale item later preselects the same entry.
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    val curMenuName =
                        menuAdapter.getItem(menuAdapter.selectedPosition) as String
                    if (curMenuName == resources.getString(R.string.scale)) {
                        PlayerController.getInstance().aspectRatio =
                            position
                        scaleMode = position
                    }
                }
            }
        }

        // Only add the click listener on non-TV devices.
        if (!TvDeviceUtil.isTvDevice(MyApplication.context)) {
            // On non-TV devices the player view takes clicks and opens the menu, the same as the
            // menu key does on a remote.
            playerView.isFocusable = true
            playerView.setOnClickListener {
                menuRoot.visibility = View.VISIBLE
                menuGrid.post { menuGrid.requestFocus() }
            }
        }
    }

    /**
     * menuAdapter and submenuAdapter are lateinit and assigned only here, so initView must run
     * before initData touches them.
     */
    override fun initView() {
        playerView = findViewById(R.id.spv_activity_vod_play)
        menuGrid = findViewById(R.id.rv_menu)
        submenuGrid = findViewById(R.id.rv_submenu)
        menuRoot = findViewById(R.id.ll_menu_root)

        menuAdapter = MenuAdapter()
        menuGrid.adapter = menuAdapter
        submenuAdapter = SubMenuAdapter(submenuGrid)
        submenuGrid.adapter = submenuAdapter

        // The controller is given the view before setupView is called.
        PlayerController.getInstance().apply {
            this.playerView = this@VodPlayActivity.playerView
            this.setupView()
        }

        backEventFilter = BackEventFilter(
            BackEventFilter.Options().apply {
                mode = 0
                interval = 2000
                count = 2
            }
        )
        // The item arrives serialized under vodItemBean in the intent extras.
        vodItem = intent.extras?.getSerializable("vodItemBean") as VodItemBean

        // Without a uid no URL can be requested, so the activity shows a toast and finishes. The
        // menu list below is still filled.
        vodItem?.let { bean ->
            if (bean.uid == null) {
                Toast.makeText(this, "Invalid source", Toast.LENGTH_SHORT).show()
                finish()
                return@let
            }
            LoadingDialogVodHelper.instance.show(this@VodPlayActivity)
            VodInfoDialogHelper.instance.show(this@VodPlayActivity, bean)

            // The token may be null when none is stored; it is passed as is to NativeLib along
            // with the uid.
            val cfg = getSharedPreferences("traveler_cfg_data", MODE_PRIVATE)
            val token = cfg.getString("token", null)
            val url = NativeLib.getVodUrlById(this@VodPlayActivity, bean.uid, token)

            // Stops TvPlayerManager playback before LibtvcarManager starts the VOD stream.
            TvPlayerManager.getInstance().stopPlayback()

            // Play VOD
            val position = bean.position
            // A stored position above zero resumes from that point and seeds the info dialog's
            // progress with the stored duration. A null or zero position starts at 0.
            if (position != null && position > 0) {
                LibtvcarManager.getInstance().start(url, position)
                VodInfoDialogHelper.instance.updateProgress(bean.duration!!, position)
            } else {
                LibtvcarManager.getInstance().start(url, 0)
            }
            Config.getInstance().pageIndex = 2

            // Save to vod history and record event.
            bean.vodId?.let { id ->
                ContentStore.getInstance().addVodHistory(id.toLong())
            }
            // History is added and the play recorded only when vodId is set.
            bean.vodId?.let { AppUtils.recordVodPlay(bean) }
        }

        menuAdapter.setList(resources.getStringArray(R.array.menu_arr_vod).toList())
    }

    override fun onDestroy() {
        // Progress is saved under the item id only when both duration and position are positive,
        // so nothing is written for an item that never got playing.
        vodItem?.let { item ->
            if (PlayerController.getInstance().duration > 0 && PlayerController.getInstance().position > 0) {
                // Save history
                ContentStore.getInstance().vodHistoryItemBox.put(VodHistoryItemBean().apply {
                    this.id = item.id
                    this.duration = PlayerController.getInstance().duration
                    this.position = PlayerController.getInstance().position
                })
            }
        }

        // VodPlayedEvent is posted before release and stop, and VodStopEvent after them.
        // super.onDestroy runs last, once both dialogs are dismissed.
        EventBus.getDefault().post(VodPlayedEvent(vodItem?.id!!))
        LibtvcarManager.getInstance().release()
        PlayerController.getInstance().stop()
        PlayerController.getInstance().disableKeepContent()
        EventBus.getDefault().post(VodStopEvent())
        VodInfoDialogHelper.instance.dismiss()
        LoadingDialogVodHelper.instance.dismissDialog()
        super.onDestroy()
    }

    /**
     * Each handled key returns true so the event is consumed; any other key falls through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) { // pause handler
            // Refreshes the info dialog with the current duration and position, then toggles
            // between play and pause.
            VodInfoDialogHelper.instance.show(this@VodPlayActivity, vodItem!!)
            VodInfoDialogHelper.instance.updateProgress(
                PlayerController.getInstance().duration,
                PlayerController.getInstance().position
            )
            PlayerController.getInstance().togglePlayPause()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) { // menu handler
            // Both dialogs are closed before the menu is shown. Focus is posted so it lands after
            // the visibility change.
            VodInfoDialogHelper.instance.dismiss()
            LoadingDialogVodHelper.instance.dismissDialog()
            menuRoot.visibility = View.VISIBLE
            menuGrid.post { menuGrid.requestFocus() }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == 2007) { // show info
            VodInfoDialogHelper.instance.show(this@VodPlayActivity, vodItem!!)
            VodInfoDialogHelper.instance.updateProgress(
                PlayerController.getInstance().duration,
                PlayerController.getInstance().position
            )
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // seek
            // Each down event, including key repeats while the key is held, adds one seek step.
            // The actual seekTo happens in onKeyUp.
            VodInfoDialogHelper.instance.show(this@VodPlayActivity, vodItem!!)
            handleSeekKey(keyCode, event)
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Releasing left or right commits the seek built up by the down events.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            handleSeekKey(keyCode, event)
            return true
        } else {
            return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Does nothing while duration is 0. Each down step moves by the larger of duration times
     * seekSpeed and 5000 ms. Example: for a 3,600,000 ms video the first step is max(3600, 5000) =
     * 5000. The second step, at speed 0.002, is 7200, and the third is 10800.
     */
    private fun handleSeekKey(code: Int, event: KeyEvent) {
        val duration = PlayerController.getInstance().duration
        if (duration == 0L) {
            return
        }
        if (code == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
            // seek forward.
            if (!seeking) {
                // The first down of a run starts from the player's current position; later ones
                // keep adding to seekPosition.
                seekPosition = PlayerController.getInstance().position
            }
            seekPosition += max((duration * seekSpeed).toInt(), 5000).toLong()
            // Forward steps that reach the end are pulled back to 10 seconds before the end.
            if (seekPosition >= duration) seekPosition = duration - 10000
            VodInfoDialogHelper.instance.updateProgress(duration, seekPosition)
            seekSpeed += 0.001F
            seeking = true
        } else if (code == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
            // seek backward.
            if (!seeking) {
                seekPosition = PlayerController.getInstance().position
            }
            seekPosition -= max((duration * seekSpeed).toInt(), 5000).toLong()
            // Backward steps at or below zero are clamped to 10 ms.
            if (seekPosition <= 0) seekPosition = 10L
            VodInfoDialogHelper.instance.updateProgress(duration, seekPosition)
            seekSpeed += 0.001F
            seeking = true
        } else if (code == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_UP || code == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_UP) {
            // do seek to the position.
            if (!seeking && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // If no down step ran, the release alone jumps a fixed 5000 ms from the current
                // position.
                seekPosition = PlayerController.getInstance().position + 5000
            }
            if (!seeking && code == KeyEvent.KEYCODE_DPAD_LEFT) {
                seekPosition = PlayerController.getInstance().position - 5000
            }
            VodInfoDialogHelper.instance.updateProgress(duration, seekPosition)
            // Speed and the seeking flag are reset here so the next press starts a new run from
            // the live position.
            seekSpeed = 0.001F
            seeking = false
            PlayerController.getInstance().seekTo(seekPosition)
        }
    }

    /**
     * Sticky, so the last PlaybackStateEvent posted before registration is still delivered.
     * Buffering shows the loading dialog, ready hides it, and other states are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlaybackStateChangedEvent(event: PlaybackStateEvent) {
        when(event.state) {
            Player.STATE_BUFFERING -> {
                LoadingDialogVodHelper.instance.show(this)
            }
            Player.STATE_READY -> {
                LoadingDialogVodHelper.instance.dismissDialog()
            }
        }
    }

    override fun onBackPressed() {
        // finish runs only when the filter's shouldExit allows it. Otherwise the exit hint toast
        // is shown and the activity stays.
        if (backEventFilter.shouldExit()) {
            finish()
        } else {
            showToast(this, getString(R.string.main_exit_app))
        }
    }
}
