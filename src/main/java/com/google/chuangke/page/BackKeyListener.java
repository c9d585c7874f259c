package com.google.chuangke.page;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for dialogs. Mode 0 blocks back without closing; any other mode lets back dismiss
 * the dialog.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public BackKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                // Consumes the back key so it cannot close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            default:
                // Back closes the dialog; every key-up is consumed.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Dismissal happens on the down event, so the following up event only
                        // reaches the consumed branch.
                        dialogInterface.dismiss();
                    } else {
                        return false;
                    }
                }
                return true;
        }
    }
}
