package app.media

import network.ApiCallback

/**
 * For fire-and-forget calls: the answer is ignored.
 */
class SilentCallback : ApiCallback()
