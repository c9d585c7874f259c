/*
 * Dismisses the dialog on every click before checking action. Any action other than 0 only closes
 * it; 0 also calls exit() on the given AppUtils.
 */
package app.media

import android.content.DialogInterface

/**
 * Button of the error dialog of AppUtils.showError: action 0 (Exit) dismisses it and ends the app.
 */
class DialogClickListener(private val utils: AppUtils, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (action == 0) {
            utils.exit()
        }
    }
}
