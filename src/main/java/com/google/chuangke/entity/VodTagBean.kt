package com.google.chuangke.entity

import io.objectbox.annotation.Entity

import java.io.Serializable

/**
 * A vod category. ObjectBox builds it through the all-arguments constructor (long, String, Integer).
 */
@Entity
class VodTagBean(
    var id: Long = 0,
    var name: String? = null,
    var intOrder: Int? = null
) : Serializable
