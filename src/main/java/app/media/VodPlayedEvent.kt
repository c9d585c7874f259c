package app.media

/**
 * Posted when a VOD item stops playing, so its history can be saved.
 */
class VodPlayedEvent(val vodId: Long)
