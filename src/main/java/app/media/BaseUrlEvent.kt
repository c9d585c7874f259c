package app.media

/**
 * A base URL fetched by BaseUrlFetchTask.
 */
class BaseUrlEvent(val url: String)
