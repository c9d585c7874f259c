/*
 * Click listener that toggles play and pause on the shared player controller, but only when the
 * global config's page index equals 1; on any other page the click is ignored.
 */
package com.google.chuangke.page.dialog;

import android.view.View;

import com.google.chuangke.common.Config;
import com.google.chuangke.player.PlayerController;

public final class PlaybackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Only acts while page 1 is shown.
        if (Config.get().pageIndex == 1) {
            PlayerController.getInstance().togglePlayPause();
        }
    }
}
