/*
 * Uploads a spoken command text to the saveVoiceCommand endpoint as a form POST. The request is
 * sent asynchronously through the shared OkHttp client, with the device language in a LANG header.
 * The reply goes to VoiceCommandUploadCallback, and nothing is sent if Config cannot build the
 * URL.
 */
package com.google.chuangke.page

import com.google.chuangke.common.Config
import network.RequestClient
import okhttp3.FormBody
import okhttp3.Request
import java.util.LinkedHashMap
import java.util.Locale

/**
 * action 0 uploads text as a voice command. Any other value does nothing.
 */
class VoiceCommandTask(private val text: String, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // LinkedHashMap keeps the form fields in insertion order.
                val map: MutableMap<String, String> = LinkedHashMap()
                map["voiceCommand"] = text
                val requestClient = RequestClient.getInstance()
                val uploadCallback = VoiceCommandUploadCallback()

                Config.getInstance().let { config ->
                    val url = config.buildApiUrl("saveVoiceCommand")
                    // A null URL skips the request silently.
                    url?.let {
                        val requestBodyBuilder = FormBody.Builder()
                        map.keys.forEach { key ->
                            requestBodyBuilder.add(key, map[key] ?: "")
                        }
                        // clientData is appended after the command fields on every upload.
                        requestBodyBuilder.add("clientData", RequestClient.clientData())
                        val formBody = requestBodyBuilder.build()
                        val okHttpClient = requestClient.client
                        val request = Request.Builder()
                            .url(url)
                            .header("LANG", Locale.getDefault().language)
                            .method("POST", formBody)
                            .build()
                        // enqueue returns at once, and the callback runs later on an OkHttp
                        // dispatcher thread.
                        okHttpClient.newCall(request).enqueue(uploadCallback)
                    }
                }
            }
            else -> {
                // No caller uses any other action.
            }
        }
    }
}
