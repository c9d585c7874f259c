/*
 * Key listener that consumes DPAD_DOWN presses and returns false for their key-up and for every
 * other key, so those still reach the view.
 */
package com.google.chuangke.page.menu;

import android.view.KeyEvent;
import android.view.View;

// Consumes DPAD_DOWN key presses.
public final class DownKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() != KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
