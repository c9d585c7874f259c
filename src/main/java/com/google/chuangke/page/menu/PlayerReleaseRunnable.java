/*
 * Player teardown steps wrapped as Runnables so they can be posted, for example to the UI thread
 * as LogoutCallback does with mode 0. Mode 1 works on the shared PlayerController and
 * TvPlayerManager singletons in a fixed order: loading dialog, live-stream stop, player stop,
 * release, then errorShown set to true.
 */
package com.google.chuangke.page.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.chuangke.page.dialog.LoadingDialogHelper;
import com.google.chuangke.player.PlayerController;
import com.google.chuangke.player.TvPlayerManager;

import app.media.AppUtils;

/**
 * Mode 0 releases everything through AppUtils, mode 1 tears down live playback behind a loading
 * dialog, any other mode only releases the player.
 */
public final class PlayerReleaseRunnable implements Runnable {
    /**
     * Fixed at construction; run() reads it once to pick the branch.
     */
    public final int mode;

    public PlayerReleaseRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 returns right after AppUtils.releaseAll() and touches no PlayerController
                // here.
                AppUtils.releaseAll();
                return;
            case 1:
                // Show the loading dialog, then stop the live stream and the player.
                View container = PlayerController.getInstance().playerView;
                // The dialog needs an Activity; without a view or an Activity context it is
                // skipped and teardown still runs.
                if (container != null) {
                    Context context = container.getContext();
                    if (context instanceof Activity) {
                        LoadingDialogHelper.Holder.INSTANCE.getInstance().show((Activity) context);
                    }
                }
                // The live stream is stopped before the player is stopped and released.
                TvPlayerManager.getInstance().stopPlayback();
                PlayerController.getInstance().stop();
                PlayerController.getInstance().release();
                // errorShown is set last, after release, and only on this path.
                PlayerController.getInstance().errorShown = true;
                return;
            default:
                PlayerController.getInstance().release();
                return;
        }
    }
}
