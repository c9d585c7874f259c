package app.media

/**
 * Player status event: code is the status code (1 playing, 301/304 source errors, 7+ engine
 * errors...), value its value (a percentage or a download rate).
 */
class PlayerStatusEvent(@JvmField val code: Int, @JvmField val value: Int)
