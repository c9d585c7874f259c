package app.media

/**
 * Network state posted (sticky) by NetworkReceiver: 0 = no usable network.
 */
class NetworkStateEvent(val state: Int)
