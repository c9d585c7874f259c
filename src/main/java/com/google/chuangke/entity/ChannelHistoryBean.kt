/*
 * ObjectBox entity that getHistoryChannels sorts by createTime, newest first, before mapping each
 * unid to a channel.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

/**
 * A channel the user watched: unid is the ChannelBean id, createTime is in epoch seconds.
 */
@Entity
class ChannelHistoryBean {

    var id: Long? = null

    var unid: Long? = null

    var createTime: Int? = null
}
