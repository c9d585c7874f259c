/*
 * Menu page for typing a four-character lock code on a keyboard dialog. showKeyboard opens the
 * dialog and sends each key to the new-code or old-code buffer depending on mStep, copying that
 * buffer into its text view. onResume reloads the stored code and adjusts the layout, and showing
 * the page again clears both buffers. initView must run before initData, since the listeners
 * attach to the views it looks up.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.base.FocusChangeListener
import com.google.chuangke.base.ScaleFocusListener
import com.google.chuangke.page.dialog.KeyInputListener
import com.google.chuangke.page.dialog.LockKeyboardDialog
import com.ifibrego.supertv.R
import app.listeners.ScreenClickListener
import app.listeners.SwitchClickListener
import java.util.LinkedHashMap

class MenuLockFragment : BaseFragment() {
    lateinit var mTvOld: TextView
    lateinit var mTvInput: TextView
    lateinit var mTvSubmit: TextView
    /**
     * Created on the first showKeyboard call and reused after that; dismissed in onDestroy.
     */
    var mKeyboardDialog: LockKeyboardDialog? = null
    /**
     * Reloaded from the lock preference on every onResume; whether it is empty decides if the
     * old-code field is made visible.
     */
    var mLockPassword: String? = null
    private val mItems = LinkedHashMap<Int, Any>()
    // STEP_NEW: keyboard input goes to the new code, otherwise to the old one
    var mStep = STEP_NEW
    /**
     * With single-character keys, each buffer holds at most four characters; both are cleared when
     * the page is shown again.
     */
    val mInputBuffer = StringBuilder("")
    val mOldBuffer = StringBuilder("")
    override fun clearCache() {
        mItems.clear()
    }

    override fun getLayoutId() = R.layout.fragment_menu_lock

    override fun initData() {
        mTvOld.onFocusChangeListener = ScaleFocusListener(this)
        mTvOld.setOnClickListener(ScreenClickListener(this, 4))
        mTvInput.setOnClickListener(app.listeners.MenuPageClickListener(this, 4))
        mTvInput.onFocusChangeListener = FocusChangeListener(this)
        mTvSubmit.onFocusChangeListener = LockFocusListener(this)
        mTvSubmit.setOnClickListener(SwitchClickListener(this, 4))
        mTvSubmit.setOnKeyListener(DownKeyListener())
    }

    override fun initView(v: View) {
        mTvOld = v.findViewById(R.id.tv_fragment_menu_lock_old)
        mTvInput = v.findViewById(R.id.tv_fragment_menu_lock_input)
        mTvSubmit = v.findViewById(R.id.tv_fragment_menu_lock_submit)
        val mTvTips = v.findViewById<TextView>(R.id.tv_fragment_menu_lock_tips)
    }

    /**
     * Worked trace for the new code: with 123 typed, a 5 key gives 1235 and a further key is
     * ignored. Delete returns it to 123. Done with fewer than four characters shows the lock alert
     * and leaves the dialog open.
     */
    fun showKeyboard() {
        if (mKeyboardDialog == null) {
            mKeyboardDialog = LockKeyboardDialog(requireActivity())
            mKeyboardDialog!!.keyListener = object : KeyInputListener {
                override fun onKeyInput(word: String) {
                    if (mStep == STEP_NEW) {
                        if (mInputBuffer.length <= 4) {
                            if (word == getString(R.string.key_board_del)) {
                                if (mInputBuffer.length > 0) {
                                    mInputBuffer.deleteCharAt(mInputBuffer.length - 1)
                                    mTvInput.text = mInputBuffer
                                }
                            } else if (word == getString(R.string.key_board_done)) {
                                if (mInputBuffer.length < 4) {
                                    Toast.makeText(context, getString(R.string.menu_lock_alert), Toast.LENGTH_SHORT).show()
                                } else {
                                    mKeyboardDialog?.dismiss()
                                }
                            } else if (mInputBuffer.length < 4) {
                                mInputBuffer.append(word)
                                mTvInput.text = mInputBuffer
                            }
                        }
                    } else {
                        if (mOldBuffer.length <= 4) {
                            if (word == getString(R.string.key_board_del)) {
                                if (mOldBuffer.length > 0) {
                                    mOldBuffer.deleteCharAt(mOldBuffer.length - 1)
                                    mTvOld.text = mOldBuffer
                                }
                            } else if (word == getString(R.string.key_board_done)) {
                                if (mOldBuffer.length < 4) {
                                    Toast.makeText(context, getString(R.string.menu_lock_alert), Toast.LENGTH_SHORT).show()
                                } else {
                                    mKeyboardDialog?.dismiss()
                                }
                            } else if (mOldBuffer.length < 4) {
                                mOldBuffer.append(word)
                                mTvOld.text = mOldBuffer
                            }
                        }
                    }
                }
            }
        }
        // Copying the mutable field into a local val lets the null check smart-cast it.
        val dialog = mKeyboardDialog
        if (dialog != null) {
            dialog.show()
        }
    }

    /**
     * Dismisses the keyboard dialog so it does not stay on screen after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mKeyboardDialog != null) mKeyboardDialog!!.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Hiding reruns onResume, which rereads the stored code and margin. Showing resets both
     * buffers and their text views, so a fresh code is typed each time.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onResume()
        } else {
            mInputBuffer.setLength(0)
            mOldBuffer.setLength(0)
            mTvOld.text = ""
            mTvInput.text = ""
        }
    }

    /**
     * The stored code defaults to 0000, so the old-code field is made visible unless an empty
     * string is stored. In that case the input keeps the larger top margin and mTvOld keeps its
     * layout visibility.
     */
    override fun onResume() {
        super.onResume()
        mLockPassword = requireActivity().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            .getString("lock", "0000")
        var margin = 70
        if (!TextUtils.isEmpty(mLockPassword)) {
            mTvOld.visibility = View.VISIBLE
            margin = 25
        }
        // The cast requires mTvInput's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        val params = mTvInput.layoutParams as LinearLayout.LayoutParams
        // The margin is in dp and is converted to pixels with rounding: at density 2.0, 25 gives
        // 25*2+0.5 = 50.5, truncated to 50 px.
        params.setMargins(0, (margin * requireActivity().resources.displayMetrics.density + 0.5f).toInt(), 0, 0)
        mTvInput.layoutParams = params
    }

    companion object {
        const val DEFAULT_STATE = 0
        private const val STEP_NEW = 1
    }
}
