/*
 * ChannelViewModel reads favourites and channels through dbApi when it builds the favourites tag.
 */
package com.google.chuangke.data

import app.data.ContentStore

class MenuFavoriteRepository(private val mDBApi: ContentStore) {
    /**
     * Read-only view of the store passed in; never reassigned.
     */
    val dbApi: ContentStore
        get() = mDBApi
}
