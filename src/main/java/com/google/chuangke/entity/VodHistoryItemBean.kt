/*
 * Stores a playback position and a duration, both nullable Longs, as an ObjectBox entity.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

@Entity
class VodHistoryItemBean {

    var id: Long? = null

    var position: Long? = null

    var duration: Long? = null
}
