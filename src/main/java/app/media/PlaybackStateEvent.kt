package app.media

/**
 * An ExoPlayer playback state (Player.STATE_*) posted by the player listener.
 */
class PlaybackStateEvent(@JvmField val state: Int)
