/*
 * Holds one video-on-demand title as a serializable ObjectBox entity, and builds its image address
 * from the configured base URL.
 */
package com.google.chuangke.entity

import com.google.chuangke.common.Config

import io.objectbox.annotation.Entity

import java.io.Serializable

@Entity
class VodBean : Serializable {

    var id: Long? = null

    /**
     * 标题
     */
    var name: String? = null

    /**
     * 标签
     */
    var tags: String? = null

    /**
     * 简介
     */
    var info: String? = null

    /**
     * 图片
     */
    var image: String? = null

    var itemType = 0

    /**
     * 排序码
     */
    var intOrder: Int? = null
    /**
     * Has a getter and no backing field, so it is not stored and is built again on each read. With
     * a null image, the key becomes the text null.
     */
    val imageUrl: String
        get() = Config.getInstance().baseUrl + "api/images.htm?key=" + image


    var pinyin: String? = null

    var pinyin2: String? = null
}
