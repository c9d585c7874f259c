package app.listeners

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.common.Config
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.vod.ResetPositionListener
import com.google.chuangke.page.vod.VodInfoActivity
import com.google.chuangke.page.vod.VodPlayDialogListener
import com.google.chuangke.view.ControlView
import com.ifibrego.supertv.R
import app.data.ContentStore
import network.RequestClient
import app.listeners.FeedbackSubmitCallback
import com.google.chuangke.util.FormatUtils

class ControlClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
/* Library lambdas kept with this group (exoplayer-ui StyledPlayerControlView internals, private in the real library); no app code reaches them, so they stay out of the compile:
            0 -> {
                val obj = obj as StyledPlayerControlView
                StyledPlayerControlView.a(obj)
            }

            1 -> {
                val trackAdapter = obj as StyledPlayerControlView.i_2
                val owner = trackAdapter.`this$0$`
                val player = owner.r0
                if (player != null && player.E(29)) {
                    val parameters = owner.r0.L().toBuilder().clearOverridesOfType(3).resetTextSelection().build()
                    owner.r0.z(parameters)
                    owner.u.dismiss()
                }

            }

            2 -> {
                ClickDispatcher.handleClick(obj as ClickDispatcher, v)
            }
*/

            3 -> {
                val fragment = target as FeedbackFragment
                val feedbackAdapter = fragment.mFeedbackAdapter
                val selectedPosition = feedbackAdapter.selectedPosition
                if (selectedPosition == -1) {
                    Toast.makeText(fragment.requireActivity(), "Please select an option", Toast.LENGTH_SHORT).show()
                } else {
                    val item = feedbackAdapter.getItem(selectedPosition) as String
                    val vod = Config.getInstance().vod
                    val searchKeyword = Config.getInstance().searchKeyword
                    val jsonObject = JSONObject()
                    if (vod == null) {
                        val channel = Config.getInstance().getChannel()
                        jsonObject["channelId"] = channel.channelId
                        jsonObject["channelName"] = channel.name
                        jsonObject["content"] = item
                        jsonObject["type"] = 1
                    } else {
                        jsonObject["channelId"] = vod.id.toString()
                        if (searchKeyword == null) {
                            jsonObject["channelName"] = vod.name
                        } else {
                            jsonObject["channelName"] = vod.name + "-> " + searchKeyword
                        }
                        jsonObject["content"] = item
                        jsonObject["type"] = 0
                    }
                    RequestClient.getInstance().request("feedback", jsonObject, FeedbackSubmitCallback(fragment))
                    fragment.dismiss()
                }
            }

            4 -> {
                val activity = target as VodInfoActivity

                var customAlertDialog: AlertDialog?
                val list = activity.viewModel.vodItems.value
                if (list != null) {
                    val vodItemBean = list[0]
                    val instance = ContentStore.getInstance()
                    val vodHistoryItem = instance.getVodHistoryItem(list[0].id!!)
                    if (vodHistoryItem != null) {
                        vodItemBean.position = vodHistoryItem.position
                        val positionMs = vodItemBean.position!!
                        val hours = (positionMs / 3600000).toInt()
                        val remainder = (positionMs - (hours * 3600000)).toInt()
                        val minutes = remainder / 60000
                        val seconds = (remainder - (minutes * 60000)) / 1000
                        var timeText: String
                        if (hours > 0) {
                            timeText = FormatUtils.padZero(hours) + ":" + FormatUtils.padZero(minutes) + ":" + FormatUtils.padZero(seconds)
                        } else {
                            timeText = FormatUtils.padZero(minutes) + ":" + FormatUtils.padZero(seconds)
                        }

                        customAlertDialog = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                            .setMessage("Whether to restore the last playback progress? \n$timeText\n")
                            .setPositiveButton("Cancel", ResetPositionListener(vodItemBean, activity))
                            .setNegativeButton("Confirm",VodPlayDialogListener(vodItemBean, activity))
                            .setCancelable(false).create()
                        activity.dialog = customAlertDialog
                        activity.dialog!!.show()
                        val positiveButton = activity.dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
                        val negativeButton = activity.dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                        activity.setDialogButtonStyle(positiveButton)
                        activity.setDialogButtonStyle(negativeButton)
                        negativeButton.requestFocus()
                    } else {
                        activity.playVod(vodItemBean)
                    }
                }
            }
            else -> {
                val controlView = target as ControlView
                if (controlView.controlsEnabled) {
                    val progressBar = controlView.progressBar
                    var progress = progressBar.progress + 10000
                    if (progress > progressBar.max) {
                        progress = progressBar.max
                    }
                    progressBar.progress = progress
                    controlView.updateCurrentTime()

                    val callback = controlView.mOnInfoButtonClickListener
                    callback?.onFastForward(progress)
                }
            }
        }
    }
}
