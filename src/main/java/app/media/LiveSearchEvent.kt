package app.media

/**
 * Asks for the live channel search to open.
 */
class LiveSearchEvent
