package com.google.chuangke.entity

import io.objectbox.annotation.Entity

import java.io.Serializable

/**
 * A live channel category. ObjectBox builds it through the all-arguments constructor
 * (long, String, Integer, Integer). passwordAccess 1 marks a locked category.
 */
@Entity
class TagBean(
    var id: Long = 0,
    var name: String? = null,
    var intOrder: Int? = null,
    var passwordAccess: Int? = null
) : Serializable
