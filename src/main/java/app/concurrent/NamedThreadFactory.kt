package app.concurrent

import java.util.concurrent.ThreadFactory

/**
 * A thread factory that sets the name and daemon on the threads.
 *
 * @param name The name of the threads
 * @param daemon If true, the created threads will be daemon threads
 */
class NamedThreadFactory(
        val name: String,
        val daemon: Boolean
) : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        // Every thread shares this one name; daemon threads do not keep the JVM alive.
        val thread = Thread(r, name)
        thread.isDaemon = daemon
        return thread
    }
}
