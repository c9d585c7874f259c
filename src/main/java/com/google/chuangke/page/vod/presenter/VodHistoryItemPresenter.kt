/*
 * Binds one row of the viewing history, where the item is a Pair of a title and a list of entries.
 * Each bind builds a fresh horizontal grid adapter that renders entries with VodPresenter. Every
 * created cell gets a ScreenClickListener tied to this presenter. A VodHistoryKeyListener
 * intercepts keys on the grid. historyListener is a public callback slot that bindView itself does
 * not touch.
 */
package com.google.chuangke.page.vod.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import callback.OnEmptyListener
import com.google.chuangke.page.presenter.BasePresenter
import com.ifibrego.supertv.R
import app.history.VodHistoryKeyListener
import kotlin.jvm.internal.Ref
import app.listeners.ScreenClickListener

/**
 * VOD 浏览记录项目 Presenter。
 */
class VodHistoryItemPresenter : BasePresenter<Any>() {

    var historyListener: OnEmptyListener? = null

    override fun getLayoutId(): Int = R.layout.item_vod_history

    override fun bindView(itemView: View, item: Any) {
        // The casts throw ClassCastException unless the item is a Pair whose first element is a
        // CharSequence and whose second is a List.
        item as Pair<*, *>
        val tvItemVodHistoryTitle: TextView = itemView.findViewById(R.id.tv_item_vod_history_title)
        tvItemVodHistoryTitle.text = item.first as CharSequence
        // The adapter sits in a Ref so that the key listener and the final setItems call read the
        // same holder.
        val adapterRef = Ref.ObjectRef<ArrayObjectAdapter>()
        val rvItemVodHistory: HorizontalGridView = itemView.findViewById(R.id.rv_item_vod_history)
        val historyArrayAdapter = ArrayObjectAdapter(VodPresenter())
        adapterRef.element = historyArrayAdapter
        val historyItemAdapter = ItemBridgeAdapter(historyArrayAdapter)
        historyItemAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                super.onCreate(viewHolder)
                viewHolder.itemView.setOnClickListener(ScreenClickListener(this@VodHistoryItemPresenter,6))
            }
        })
        rvItemVodHistory.setAdapter(historyItemAdapter)
        rvItemVodHistory.setOnKeyInterceptListener(VodHistoryKeyListener(adapterRef,rvItemVodHistory,this@VodHistoryItemPresenter))
        // setItems with a null diff callback replaces the whole list on every bind.
        adapterRef.element!!.setItems(item.second as List<*>,null)
    }

    override fun handleKey(itemView: View, keyCode: Int, event: KeyEvent) {
    }
}
