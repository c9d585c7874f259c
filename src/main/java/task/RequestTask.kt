package task

import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import network.ApiCallback
import network.RequestClient

/**
 * A backend call run off the UI thread. kind 1: the version check (`checkversion` with the app's
 * package and versionCode; manual = asked by the user rather than at start).
 */
class RequestTask(private val kind: Int, private val manual: Boolean, private val callback: ApiCallback) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val context = MyApplication.context
                val params = JSONObject()
                params["package"] = context.packageName
                params["versionCode"] = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                params["manual"] = if (manual) 1 else 0
                RequestClient.getInstance().request("checkversion", params, callback)
            }
        }
    }
}
