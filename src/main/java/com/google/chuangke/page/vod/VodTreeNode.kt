/*
 * Named tree node with a selection flag, whose children stay null until a list is assigned.
 */
package com.google.chuangke.page.vod

class VodTreeNode(val name: String) {
    var selected = false
    var children: MutableList<VodTreeNode>? = null
}
