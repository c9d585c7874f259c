/*
 * Handles JSON callbacks from the libtvcar stream engine for a LibtvcarManager. Prepared payloads
 * are passed to a runnable on the main thread, failed inits and every stop ask the manager to
 * schedule a retry, info callbacks post the download rate as a PlayerStatusEvent, and quit posts a
 * player stop to the main thread.
 */
package com.google.chuangke.player;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.binstream.libtvcar.Listener;
import app.media.PlayerStatusEvent;

public final class TvStreamListener implements Listener {

    /**
     * Rate from the previous info callback; 0 means none yet or the last reading was 0.
     */
    public int lastDownloadRate;

    public final LibtvcarManager owner;

    public TvStreamListener(LibtvcarManager owner) {
        this.owner = owner;
        this.lastDownloadRate = 0;
    }

    @Override
    public void onStart(String json) {

    }

    @Override
    public void onPrepared(String json) {
        JSONObject payload = JSON.parseObject(json);
        LibtvcarManager.runOnMain(new app.runnables.VodStreamReadyRunnable(8, this,
                payload));


    }

    @Override
    public void onInited(String json) {
        JSONObject payload = JSON.parseObject(json);
        int errno = payload.getInteger("errno").intValue();

        // An errno of 0 means initialisation succeeded, so no retry is scheduled.
        if (errno != 0) {
            owner.scheduleRetry(errno);
        }

    }

    @Override
    public void onStop(String json) {
        int errno = JSON.parseObject(json).getInteger("errno").intValue();
        // Unlike init, a stop schedules a retry for every errno, including 0.
        owner.scheduleRetry(errno);

    }

    @Override
    public void onInfo(String json) {
        int downloadRate = JSON.parseObject(json).getInteger("download_rate").intValue();
        // A zero rate posts no event. When the previous rate was non-zero the current one is
        // doubled before posting, so 50 after 40 posts 100.
        if (downloadRate != 0) {
            if (this.lastDownloadRate != 0) {
                downloadRate += downloadRate;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, downloadRate));
        }
        // The value stored is the one just posted, doubled or not, and a zero reading resets it.
        this.lastDownloadRate = downloadRate;

    }

    @Override
    public void onQuit(String json) {
        LibtvcarManager.runOnMain(new PlayerStopRunnable(1));

    }
}
