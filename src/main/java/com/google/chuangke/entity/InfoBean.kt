/*
 * An ObjectBox row pairing a nullable id with one nullable text value.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity

/**
 * The description of a vod; id is the VodBean id.
 */
@Entity
class InfoBean {

    var id: Long? = null

    var info: String? = null
}
