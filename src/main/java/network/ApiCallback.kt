package network

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.wochuang.json.NativeLib
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Answer of a backend call: the body goes through NativeLib.getResponseData and is parsed as
 * `{code, reData}`; the whole object reaches onSuccess (which hands it to onResponse), whatever
 * its code. Transport and parse failures reach onError. Runs on OkHttp's thread.
 */
open class ApiCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        onError(e.message ?: e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        val obj: JSONObject? = try {
            parse(response)
        } catch (e: Exception) {
            onError("api接口返回异常:${call.request().url}")
            return
        }
        if (obj == null) {
            onError("empty response:${call.request().url}")
            return
        }
        onSuccess(obj)
    }

    open fun onSuccess(obj: JSONObject) {
        onResponse(obj)
    }

    open fun onResponse(obj: JSONObject) {
    }

    open fun onError(err: String) {
    }

    companion object {
        /** The body through NativeLib.getResponseData, as `{code, reData}`; the response is closed. */
        fun parse(response: Response): JSONObject? = response.use {
            JSON.parseObject(NativeLib.getResponseData(MyApplication.context, it.body?.string()))
        }
    }
}
