/*
 * A function object that closes the helper's channel info dialog when invoked.
 */
package com.google.chuangke.page.dialog

class ChannelInfoDismissAction(private val helper: ChannelInfoDialogHelper): () -> Unit {
    override fun invoke() {
        helper.dismissDialog()
    }
}
