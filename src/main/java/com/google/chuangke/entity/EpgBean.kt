/*
 * ObjectBox entity that ChannelRepository.getEpgList selects by channelId and a beginTime range.
 * Because it is Serializable, a programme can travel in an Intent or Bundle extra.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

import java.io.Serializable

/**
 * One programme of a channel's guide; channelId is ChannelBean.channelId, times are epoch seconds.
 */
@Entity
class EpgBean : Serializable {

    var id: Long? = null

    var channelId: Int? = null

    var name: String? = null

    var description: String? = null

    var beginTime: Int? = null

    var endTime: Int? = null
}
