/*
 * Stores one favorite as an ObjectBox record that points to a video by vodId.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

@Entity
class VodFavoriteBean {

    var id: Long? = null

    var createTime: Long? = null

    var vodId: Long? = null

    var itemType = 0
}
