/*
 * Exposes one cached thread pool for the whole process. It starts threads as tasks arrive and
 * reuses idle ones. submit returns the pool's Future, so a caller can wait on a task or cancel it.
 */
package app.media

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The shared background pool for start-up tasks, downloads and log reports.
 */
class BackgroundTasks private constructor() {
    companion object {
        @JvmField
        val instance: ExecutorService = Executors.newCachedThreadPool()

        @JvmStatic
        fun submit(task: Runnable): Future<*> = instance.submit(task)
    }
}
