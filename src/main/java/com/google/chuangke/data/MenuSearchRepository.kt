package com.google.chuangke.data

import app.data.ContentStore

/**
 * Simple property bridge to expose the DB API.
 */
class MenuSearchRepository(private val mDBApi: ContentStore) {
    /**
     * Returns the constructor's store instance; it cannot be swapped later.
     */
    val dbApi: ContentStore
        get() = mDBApi
}
