/*
 * Resolves host names for OkHttp in two steps: first a DoH answer from Gojson through a reflective
 * static call, then, on any exception, the system resolver. The Gojson class object is looked up
 * once in the companion and reused by every lookup.
 */
package app.doh

import androidx.annotation.NonNull
import gojson.gojson.Gojson
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * OkHttp resolver: asks Gojson's getDohAnswer for a single address and falls back to the system
 * resolver if that path throws.
 */
class GojsonDns() : Dns {

    @NonNull
    override fun lookup(hostname: String): List<InetAddress> {
        // A null result also fails the String cast, so it goes to the system fallback as well.
        try {
            // Called reflectively as a static method. The result is cast to one String, so this
            // path yields at most one address.
            val ip = gojsonClass.getMethod("getDohAnswer", String::class.java)
                .invoke(null, hostname) as String
            return ArrayList<InetAddress>().apply {
                add(InetAddress.getByName(ip))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the first path lands here, including one from
            // InetAddress.getByName on the returned text.
            try {
                // The fallback returns every address the system reports, so it can give more than
                // one address where the DoH path gives one.
                val addresses = InetAddress.getAllByName(hostname)
                return addresses.toList()
            } catch (e: NullPointerException) {
                // Only NullPointerException is rewrapped, as the UnknownHostException Dns.lookup
                // callers expect. An UnknownHostException from getAllByName propagates unchanged.
                val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                unknownHostException.initCause(e)
                throw unknownHostException
            }
        }
    }

    companion object {
        /**
         * This is set once when the companion is initialized. A failure there, wrapped in
         * RuntimeException, surfaces as a class initialization error on first use rather than
         * inside lookup.
         */
        private var gojsonClass: Class<*>

        init {
            try {
                gojsonClass = Gojson::class.java
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
