/*
 * Stores one watch-history record as an ObjectBox entity that points to a video by vodId.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

@Entity
class VodHistoryBean {

    var id: Long? = null

    var createTime: Long? = null

    var vodId: Long? = null

    var itemType = 0

}
