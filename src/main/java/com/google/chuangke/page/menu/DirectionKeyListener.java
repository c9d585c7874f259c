/*
 * Key listener that swallows one arrow key, chosen by the mode fixed at construction, and lets
 * every other key reach the view.
 */
package com.google.chuangke.page.menu;

import android.view.KeyEvent;
import android.view.View;

// Consumes DPAD_RIGHT presses in mode 0 and DPAD_UP presses otherwise.
public final class DirectionKeyListener implements View.OnKeyListener {
    public final int mode;

    public DirectionKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only 0 is checked, so any other mode value, not just 1, behaves like the DPAD_UP case.
        switch (this.mode) {
            case 0:
                // The key-up of the same arrow returns false, so only the press and repeat events
                // are consumed.
                return keyEvent.getAction() != KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            default:
                return keyEvent.getAction() != KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_UP;
        }
    }
}
