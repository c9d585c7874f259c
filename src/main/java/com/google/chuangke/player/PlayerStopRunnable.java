/*
 * Wraps the shared PlayerController's release or stop as a Runnable so either can be posted to
 * another thread; mode, fixed at construction, picks which.
 */
package com.google.chuangke.player;

/**
 * Mode 0 releases the shared player; any other mode only stops it without releasing.
 */
public final class PlayerStopRunnable implements Runnable {
    public final int mode;

    public PlayerStopRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PlayerController.getInstance().release();
                return;
            default:
                PlayerController.getInstance().stop();
                return;
        }
    }
}
