package com.google.chuangke.page.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The menu keeps focus from leaving its last row downwards: a view with this listener swallows DPAD_DOWN.
@RunWith(RobolectricTestRunner.class)
public class DownKeyListenerTest {
    @Test
    public void swallowsOnlyTheDownKeyPress() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnKeyListener(new DownKeyListener());
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
    }
}
