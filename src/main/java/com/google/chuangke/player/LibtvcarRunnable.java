package com.google.chuangke.player;

import io.binstream.libtvcar.Libtvcar;

import app.media.PlayerStatusEvent;

public final class LibtvcarRunnable implements Runnable {
    public final int mode;

    public LibtvcarRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Mode 0 only posts an event with code 304; other modes call Libtvcar.run() on the calling
        // thread.
        switch (this.mode) {
            case 0:
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(304, 0));
                return;
            default:
                Libtvcar.run();
                return;
        }
    }
}
