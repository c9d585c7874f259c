package network

import android.content.Context
import android.provider.Settings
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.wochuang.json.DeviceIdUtil
import app.util.AppHelper
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The one client of the backend: `POST <baseUrl>api/<name>.htm` with every param as a form field
 * plus `clientData`, header `LANG` = the device language; the answer goes to the callback.
 */
class RequestClient private constructor() {

    val client: OkHttpClient = OkHttpClient.Builder()
        .dns(AppHelper)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Without a base URL nothing is sent and the callback is not called, as in VoiceCommandTask.
     * The params are read here, on the caller's thread, so the caller may reuse the object.
     */
    fun request(name: String, params: JSONObject, callback: Callback) {
        val url = Config.getInstance().buildApiUrl(name) ?: return
        val bodyBuilder = FormBody.Builder()
        for ((key, value) in params) {
            bodyBuilder.add(key, value?.toString() ?: "")
        }
        bodyBuilder.add("clientData", clientData())
        val request = Request.Builder()
            .url(url)
            .header("LANG", Locale.getDefault().language)
            .post(bodyBuilder.build())
            .build()
        client.newCall(request).enqueue(callback)
    }

    fun post(name: String, params: JSONObject, callback: Callback) {
        request(name, params, callback)
    }

    object InstanceHolder {
        @JvmField
        val INSTANCE = RequestClient()
    }

    companion object {
        @JvmStatic
        fun getInstance(): RequestClient = InstanceHolder.INSTANCE

        /**
         * Who is asking: the session token and the device and app identity, as one JSON text.
         */
        @JvmStatic
        fun clientData(): String {
            val context = MyApplication.context
            val data = JSONObject()
            data["token"] = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("token", "")
            data["androidId"] = Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
            data["mac"] = DeviceIdUtil.getMac() ?: ""
            data["cpuId"] = DeviceIdUtil.getCPUId() ?: ""
            data["package"] = context.packageName
            data["versionCode"] = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: Exception) {
                0
            }
            data["platform"] = Config.platform.name
            return data.toJSONString()
        }
    }
}
