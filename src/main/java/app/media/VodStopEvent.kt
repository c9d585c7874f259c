package app.media

/**
 * Posted when VOD playback is closed.
 */
class VodStopEvent
