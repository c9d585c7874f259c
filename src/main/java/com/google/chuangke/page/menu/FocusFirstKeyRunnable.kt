/*
 * Posted to run later, it gives focus to the first key view of MenuSearchFragment's rvKey grid.
 */
package com.google.chuangke.page.menu

import androidx.core.view.get

class FocusFirstKeyRunnable(val searchFragment: MenuSearchFragment) : Runnable {

    override fun run() {
        // Focuses rvKey's first child, so rvKey must have at least one child when this runs.
        searchFragment.rvKey[0].requestFocus()
    }
}
