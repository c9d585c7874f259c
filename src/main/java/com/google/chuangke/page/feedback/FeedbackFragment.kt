package com.google.chuangke.page.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ControlClickListener
import app.listeners.SwitchClickListener
import app.listeners.FeedbackItemListener
import app.listeners.FeedbackItemKeyListener
import app.listeners.KeyDispatcher
import com.google.chuangke.MyApplication
import com.google.chuangke.adapters.FeedbackAdapter
import com.ifibrego.supertv.R

/**
 * Feedback dialog: the user picks one reason from the list and presses Submit, which sends the
 * "feedback" request for the channel or VOD playing now (ControlClickListener flag 3). type 0 lists
 * the VOD reasons (opened from the VOD screens), any other type the live ones (main menu).
 */
class FeedbackFragment() : DialogFragment() {

    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt(KEY_TYPE, type) }
    }

    lateinit var mFeedbackAdapter: FeedbackAdapter
    lateinit var mFeedbackRv: RecyclerView
    lateinit var mSubmitBt: View

    var isSubmitReq = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        mFeedbackRv = view.findViewById(R.id.rv_fragment_feedback)
        mSubmitBt = view.findViewById(R.id.tv_fragment_feedback_submit)

        mFeedbackAdapter = FeedbackAdapter()
        mFeedbackRv.layoutManager = LinearLayoutManager(requireContext())
        mFeedbackRv.adapter = mFeedbackAdapter
        val reasons = if (arguments?.getInt(KEY_TYPE, 1) == 0) R.array.views_feedback_vod else R.array.views_feedback_live
        mFeedbackAdapter.setList(resources.getStringArray(reasons).toList())
        mFeedbackAdapter.itemClickListener = FeedbackItemListener(this)
        mFeedbackAdapter.onItemKeyListener = FeedbackItemKeyListener(this)

        mSubmitBt.setOnClickListener(ControlClickListener(this, 3))
        mSubmitBt.setOnKeyListener(KeyDispatcher(this, 0))
        view.findViewById<View>(R.id.tv_fragment_feedback_close).setOnClickListener(SwitchClickListener(this, 1))
        // the first reason takes the focus once the rows are laid out
        mFeedbackRv.post { mFeedbackRv.requestFocus() }
        return view
    }

    /**
     * These run after the answer of the feedback request, when this dialog is already closed, so
     * the toast goes through the application context.
     */
    fun showSubmitSuccess() {
        Toast.makeText(MyApplication.context, R.string.views_feedback_success, Toast.LENGTH_SHORT).show()
    }

    fun showSubmitFailed() {
        Toast.makeText(MyApplication.context, R.string.views_feedback_failed, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        private const val KEY_TYPE = "type"
    }
}
