/*
 * Click listener that ignores its constructor argument and does nothing on click, so attaching it
 * gives a view a handler with no effect.
 */
package com.google.chuangke.page;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(int ignored) {
    }

    @Override
    public final void onClick(View view) {
        // Deliberately does nothing.
    }
}
