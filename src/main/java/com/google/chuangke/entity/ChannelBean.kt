/*
 * Holds one channel's data as an ObjectBox entity that can also be passed through Java
 * serialization. Every field is nullable and starts as null.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Transient

import java.io.Serializable

@Entity
class ChannelBean : Serializable{

    var id: Long? = null

    /**
     * 频道名称
     */
    var name: String? = null

    /**
     * 频道号
     */
    var channelNumber: Int? = null

    /**
     * 标签
     */
    var tags: String? = null

    /**
     * 供应商
     */
    var provider: String? = null

    var wid: String? = null

    var uid: String? = null

    /**
     * 国家码
     */
    var countryCode: String? = null

    var pinyin: String? = null

    var pinyin2: String? = null

    var playback: Int? = null

    @Transient
    var collection:Int?=null
    var channelId: Long? = null

    /**
     * 排序码
     */
    var intOrder: Int? = null

    /**
     * Prints only id, name, channelNumber, tags, provider, wid and countryCode, with name alone in
     * quotes. A null field prints as the text null.
     */
    override fun toString(): String {
        return "ChannelBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", channelNumber=" + channelNumber +
                ", tags=" + tags +
                ", provider=" + provider +
                ", wid=" + wid +
                ", countryCode=" + countryCode +
                '}'
    }
}
