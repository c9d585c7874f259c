/*
 * Shows an on-screen numeric keypad in a three-column grid. The twelve labels are built at
 * construction time, digits 0-9 followed by the delete and done strings, so they exist before
 * onCreate hands them to the adapter. Clicks on keys go to ChannelLockMenuListeners. Hardware
 * digit and delete keys reach keyListener through KeyboardCallback.
 */
package com.google.chuangke.page.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ChannelLockMenuListeners
import com.google.chuangke.base.ImmersionDialog
import com.ifibrego.supertv.R

class LockKeyboardDialog(
    activity: FragmentActivity,
) : ImmersionDialog(activity) {

    lateinit var recyclerView: RecyclerView
    lateinit var keyboardAdapter: MenuLockKeyboardAdapter

    var keyListener: KeyInputListener? = null

    val keys = ArrayList<String>()
    /**
     * Kept as a field so KeyboardCallback sends exactly the same string as the on-screen delete
     * key.
     */
    val deleteLabel: String

    init {
        for (i in 0 until 10) {
            keys.add("$i")
        }
        deleteLabel = context.getString(R.string.key_board_del)
        val doneLabel = context.getString(R.string.key_board_done)
        keys.add(deleteLabel)
        keys.add(doneLabel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_menu_lock_keyboard)

        recyclerView = findViewById(R.id.rv_dialog_menu_lock_keyboard)
        // Twelve keys over three columns make four rows: 0-2, 3-5, 6-8, then 9, delete and done.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        keyboardAdapter = MenuLockKeyboardAdapter()
        recyclerView.adapter = keyboardAdapter
        keyboardAdapter.setList(keys)
        keyboardAdapter.setOnItemClickListener(ChannelLockMenuListeners(this, 2))
        keyboardAdapter.keyListener = KeyboardCallback(this)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
