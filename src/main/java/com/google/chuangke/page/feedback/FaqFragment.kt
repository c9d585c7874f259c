package com.google.chuangke.page.feedback

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ifibrego.supertv.R

/**
 * FAQ dialog (menu info page): a list of static question/answer entries.
 */
class FaqFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_faq, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_fragment_faq)
        val adapter = FaqAdapter()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.setList(resources.getStringArray(R.array.views_faq).toList())
        recyclerView.post { recyclerView.requestFocus() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The rows consume every key-up (FaqKeyListener), so BACK is taken here, before the rows.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }
    }
}
