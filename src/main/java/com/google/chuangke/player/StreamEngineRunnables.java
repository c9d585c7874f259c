/*
 * Wraps two actions as Runnables so they can be posted or run on a thread: mode 0 posts
 * PlayerStatusEvent(304, 0) on the default EventBus, and other modes run Libtvcar.
 */
package com.google.chuangke.player;

import io.binstream.libtvcar.Libtvcar;

import app.media.PlayerStatusEvent;

/**
 * Background steps of the streaming engines, picked by mode: 0 reports status 304 (no stream
 * address) after a live channel's address came back as "-1", any other runs Libtvcar's loop.
 */
public final class StreamEngineRunnables implements Runnable {
    public final int mode;

    public StreamEngineRunnables(int mode) {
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
                // run() finishes only when Libtvcar.run() returns, holding its thread for that
                // whole time.
                Libtvcar.run();
                return;
        }
    }
}
