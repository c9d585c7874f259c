/*
 * Reads little-endian 16-, 32- and 64-bit integers from a PushbackInputStream, a RandomAccessFile
 * or a byte array. Instance readers fill one of three reusable scratch buffers and decode it with
 * the companion's static decoders, so all calls on one instance share those buffers. The
 * two-argument constructor also keeps a context, a configuration and the enabled collectors loaded
 * from that configuration, sorted.
 */
package app.archive

import android.content.Context
import java.io.IOException
import java.io.PushbackInputStream
import java.io.RandomAccessFile
import net.lingala.zip4j.exception.ZipException
import org.acra.collector.Collector
import org.acra.config.CoreConfiguration

class ZipHeaderReader {
    /**
     * Each read overwrites these buffers, and the decoded value is returned before the next call
     * reuses them.
     */
    val shortBuffer = ByteArray(2)
    val intBuffer = ByteArray(4)
    val longBuffer = ByteArray(8)

    val context: Context?
    val config: CoreConfiguration?
    val reports: List<Collector>?

    constructor() {
        context = null
        config = null
        reports = null
    }

    constructor(context: Context, simpleConfig: CoreConfiguration) {
        this.context = context
        config = simpleConfig
        reports =
            simpleConfig.pluginLoader.loadEnabled(simpleConfig, org.acra.collector.Collector::class.java).sortedWith(
                org.acra.data.b(this)
            )
    }

    @Throws(IOException::class)
    fun readIntFromStream(stream: PushbackInputStream): Int {
        val buff = intBuffer
        readFully(stream, buff, buff.size)
        return readIntLe(0, buff)
    }

    @Throws(IOException::class)
    fun readIntFromFile(file: RandomAccessFile): Int {
        file.readFully(intBuffer)
        return readIntLe(0, intBuffer)
    }

    fun readLongLe(offset: Int, data: ByteArray): Long {
        // Clear stale bytes when fewer than 8 bytes remain after the offset
        if (data.size - offset < longBuffer.size) {
            for (i in longBuffer.indices) {
                longBuffer[i] = 0
            }
        }
        // When data is shorter than 8 bytes, only the bytes after offset are copied, so the high
        // bytes stay zero from the clearing above.
        System.arraycopy(
            data,
            offset,
            longBuffer,
            0,
            if (data.size < longBuffer.size) data.size - offset else longBuffer.size
        )
        // Each byte is masked with 0xFF so sign extension cannot leak, then assembled from byte 7
        // down; bytes 01 02 followed by six zeros give 513.
        return ((longBuffer[7].toLong() and 0xFF) shl 8 or (longBuffer[6].toLong() and 0xFF)
                shl 8 or (longBuffer[5].toLong() and 0xFF) shl 8 or (longBuffer[4].toLong() and 0xFF)
                shl 8 or (longBuffer[3].toLong() and 0xFF) shl 8 or (longBuffer[2].toLong() and 0xFF)
                shl 8 or (longBuffer[1].toLong() and 0xFF) shl 8 or (longBuffer[0].toLong() and 0xFF))
    }

    @Throws(IOException::class)
    fun readLongFromFile(file: RandomAccessFile): Long {
        file.readFully(longBuffer)
        return readLongLe(0, longBuffer)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun readFully(`is`: PushbackInputStream, b: ByteArray, len: Int) {
            val read = kotlin.reflect.p_2.u(`is`, b, 0, len)
            // Any short read throws ZipException, so callers can decode the whole buffer without
            // checking a count.
            if (read != len) throw ZipException("Could not fill buffer")
        }

        @JvmStatic
        fun readShortLe(offset: Int, data: ByteArray): Int {
            // Low byte first, so the result is in 0..65535; bytes 34 12 give 0x1234, which is
            // 4660.
            return data[offset].toInt() and 0xFF or (data[offset + 1].toInt() and 0xFF shl 8)
        }

        @JvmStatic
        fun readIntLe(offset: Int, data: ByteArray): Int {
            // The fourth byte lands in the sign bit, so FF FF FF FF decodes to -1 rather than
            // 4294967295.
            return (data[offset].toInt() and 0xFF or (data[offset + 1].toInt() and 0xFF shl 8)
                    or (data[offset + 2].toInt() and 0xFF shl 16) or (data[offset + 3].toInt() and 0xFF shl 8 shl 16))
        }
    }

    @Throws(IOException::class)
    fun readShortFromStream(stream: PushbackInputStream): Int {
        val buff = shortBuffer
        readFully(stream, buff, buff.size)
        return readShortLe(0, buff)
    }

    @Throws(IOException::class)
    fun readShortFromFile(file: RandomAccessFile): Int {
        file.readFully(shortBuffer)
        return readShortLe(0, shortBuffer)
    }
}
