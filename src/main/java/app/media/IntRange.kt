package app.media

/**
 * Player status event: start is the status code (1 playing, 301/304 source errors, 7+ engine
 * errors...), end its value (a percentage or a download rate).
 */
class IntRange(@JvmField val start: Int, @JvmField val end: Int)
