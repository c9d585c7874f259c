package network

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import net.lingala.zip4j.ZipFile
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.ByteString.Companion.toByteString
import java.io.File
import java.io.IOException

/**
 * Answer of `getdata {db: dbName, md5}`: reData holds the md5 of the current zip and its `url`
 * (absolute, or relative to the base URL). When the md5 equals the stored one and the database is
 * on disk, nothing is fetched; otherwise the zip is downloaded, checked against the md5 and
 * unzipped into the databases folder. Then onSuccess(md5) runs, on OkHttp's thread.
 */
abstract class DbCallback(val dbName: String) : Callback {

    abstract fun onSuccess(md5: String)

    abstract fun onFailure(message: String)

    override fun onFailure(call: Call, e: IOException) {
        onFailure(e.message ?: e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        val context = MyApplication.context
        try {
            val json: JSONObject = ApiCallback.parse(response) ?: throw IOException("empty response")
            val reData = json.getJSONObject("reData")
            if (json.getInteger("code") != 1) {
                onFailure(reData?.getString("msg") ?: "code ${json.getInteger("code")}")
                return
            }
            val md5 = reData.getString("md5") ?: ""
            val dbFile = context.getDatabasePath(dbName.removeSuffix(".zip"))
            val oldMd5 = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString(dbName, "")
            if (md5.isNotEmpty() && md5 == oldMd5 && dbFile.exists()) {
                onSuccess(md5)
                return
            }
            var url = reData.getString("url") ?: throw IOException("no url for $dbName")
            if (!url.startsWith("http")) {
                url = Config.getInstance().baseUrl + url.removePrefix("/")
            }
            val zip = File(context.cacheDir, dbName)
            RequestClient.getInstance().client.newCall(Request.Builder().url(url).build()).execute().use {
                if (!it.isSuccessful) throw IOException("download $dbName: HTTP ${it.code}")
                zip.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
            }
            if (md5.isNotEmpty() && !md5.equals(zip.readBytes().toByteString().md5().hex(), ignoreCase = true)) {
                zip.delete()
                throw IOException("md5 mismatch for $dbName")
            }
            dbFile.parentFile?.mkdirs()
            ZipFile(zip).extractAll(dbFile.parent)
            zip.delete()
            onSuccess(md5)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(e.message ?: e.toString())
        }
    }
}
