/*
 * Exposes the given ContentStore read-only through the dbApi property.
 */
package com.google.chuangke.data

import app.data.ContentStore

class DbApiRelay(private val mDBApi: ContentStore) {
    val dbApi: ContentStore
        get() = mDBApi
}
