/*
 * Lambda-friendly callback for an item gaining or losing focus, with its position.
 */
package com.google.chuangke.view

import android.view.View

fun interface OnItemFocusChangeListener {
    fun onItemFocusChange(v: View, position: Int, hasFocus: Boolean)
}
