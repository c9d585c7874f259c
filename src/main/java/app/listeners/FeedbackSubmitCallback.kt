package app.listeners

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.google.chuangke.page.feedback.FeedbackFragment
import com.wochuang.json.NativeLib
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import app.doh.DohConfig as LogUtil

class FeedbackSubmitCallback(val fragment: FeedbackFragment) : Callback {
    /**
     * Runs on OkHttp's worker thread. The body passes through NativeLib.getResponseData before
     * parsing; a body that can't be read is logged with the request URL and told as a failure.
     */
    override fun onResponse(call: Call, response: Response) {
        val jsonObj = try {
            val decrypt = response.body?.string()
            JSON.parseObject(NativeLib.getResponseData(MyApplication.context, decrypt))
        } catch (e: Exception) {
            LogUtil.log("api接口返回异常:${call.request().url.toString()}")
            return onFailure(call, IOException(e))
        }
        val code = jsonObj?.getInteger("code") ?: return onFailure(call, IOException("no code in the answer"))
        // Only code 1 clears isSubmitReq; any other code leaves it set.
        if (code == 1) {
            // Update the UI on the main thread
            Handler(Looper.getMainLooper()).post {
                fragment.isSubmitReq = false
                fragment.showSubmitSuccess()
            }
        }
    }

    /**
     * A failed request clears isSubmitReq and tells the user.
     */
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post {
            fragment.isSubmitReq = false
            fragment.showSubmitFailed()
        }
    }
}
