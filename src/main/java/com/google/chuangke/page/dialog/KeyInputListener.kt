/*
 * Receives one typed key as a string, either a digit or the delete label.
 */
package com.google.chuangke.page.dialog

interface KeyInputListener {

    fun onKeyInput(key: String)
}
