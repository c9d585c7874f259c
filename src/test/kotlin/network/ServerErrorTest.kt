package network

import com.alibaba.fastjson.JSONObject
import com.google.chuangke.BackendRule
import com.google.chuangke.common.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServerErrorTest {
    @get:Rule
    val backend = BackendRule()

    private val messages = LinkedBlockingQueue<String>()

    private fun dbCallback() = object : DbCallback("other.db.zip") {
        override fun onSuccess(md5: String) {
            messages.add("success $md5")
        }

        override fun onFailure(message: String) {
            messages.add(message)
        }
    }

    private fun apiCallback() = object : ApiCallback() {
        override fun onSuccess(obj: JSONObject) {
            messages.add("success $obj")
        }

        override fun onError(err: String) {
            messages.add(err)
        }
    }

    private fun next() = messages.poll(20, TimeUnit.SECONDS) ?: "nothing"

    @Test
    fun serverErrorsReachOnFailureAndOnErrorWithTheirMessage() {
        val app = RuntimeEnvironment.getApplication()
        Config.getInstance().baseUrl = backend.baseUrl
        val client = RequestClient.getInstance()

        // the catalogue refused to a device that is not signed in: the server's message, nothing written
        client.request("getdata", JSONObject().fluentPut("db", "other.db.zip").fluentPut("md5", ""), dbCallback())
        assertEquals("Please sign in again", next())
        assertFalse(app.getDatabasePath("other.db").exists())

        // an answer that is not the API's JSON (the server failed on the request)
        client.request("checkversion", JSONObject().fluentPut("package", app.packageName).fluentPut("versionCode", "x"), apiCallback())
        assertEquals("api接口返回异常:${backend.baseUrl}api/checkversion.htm", next())

        // the server is gone: both callbacks get the connection's message
        backend.server.stop()
        client.request("getdata", JSONObject().fluentPut("db", "other.db.zip").fluentPut("md5", ""), dbCallback())
        client.request("userinfo", JSONObject(), apiCallback())
        for (i in 1..2) {
            val message = next()
            assertTrue(message, message.startsWith("Failed to connect to api.supertv.test"))
        }
    }
}
