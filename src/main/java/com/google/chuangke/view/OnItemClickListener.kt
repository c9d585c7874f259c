/*
 * Lambda-friendly callback reporting a clicked item's position and its view.
 */
package com.google.chuangke.view

import android.view.View

fun interface OnItemClickListener {
    fun onItemClick(position: Int, view: View)
}
