/*
 * Logs the voice command upload outcome at debug level, the response code on success or the error
 * text on failure, and does nothing else.
 */
package com.google.chuangke.page

import android.util.Log
import com.alibaba.fastjson.JSONObject
import app.doh.DohConfig
import network.ApiCallback

class VoiceCommandUploadCallback : ApiCallback() {
    
    override fun onSuccess(obj: JSONObject) {
        val code = obj.getInteger("code")
        DohConfig.logger.log(Log.DEBUG, "search upload :$code")
    }

    override fun onError(err: String) {
        DohConfig.logger.log(Log.DEBUG, "search upload failed:$err")
    }
}
