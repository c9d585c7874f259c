/*
 * An ObjectBox entity whose fields are all nullable. VodItemBeanCursor writes the strings in a
 * first pass and the numbers in a second.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Transient

import java.io.Serializable

/**
 * One episode or source of a vod; vodId is the VodBean id.
 */
@Entity
class VodItemBean : Serializable {

    /**
     * Null until the first put, which stores the id the box assigns.
     */
    var id: Long? = null

    var vodId: Long? = null

    var name: String? = null

    var uid: String? = null

    var duration: Long? = null

    var sourceType: Int? = null

    var captions: String? = null

    var wid: String? = null

    /**
     * Playback position in ms, not stored in the box.
     */
    @Transient
    var position: Long? = null
}
