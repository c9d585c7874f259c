/*
 * ObjectBox entity read for the favourites tag, which matches each unid against the channel ids.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

/**
 * A favourite channel: unid is the ChannelBean id, createTime is in epoch seconds.
 */
@Entity
class ChannelCollectionBean {

    var id: Long? = null

    var unid: Long? = null

    var createTime: Int? = null
}
