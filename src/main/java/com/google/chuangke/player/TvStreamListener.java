package com.google.chuangke.player;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.binstream.libtvcar.Listener;
import app.media.PlayerStatusEvent;

public final class TvStreamListener implements Listener {

    /**
     * Rate from the previous info callback after any doubling; 0 means none yet or the last one
     * was zero.
     */
    public int lastDownloadRate;

    public final LibtvcarManager owner;

    public TvStreamListener(LibtvcarManager owner) {
        this.owner = owner;
        this.lastDownloadRate = 0;
    }

    @Override
    public void onStart(String str) {

    }

    @Override
    public void onPrepared(String str) {
        JSONObject jSONObject = JSON.parseObject(str);
        app.runnables.VodStreamReadyRunnable underlying = new app.runnables.VodStreamReadyRunnable(8, this,
                jSONObject);
        LibtvcarManager.runOnMain(underlying);


    }

    @Override
    public void onInited(String str) {
        JSONObject jSONObject = JSON.parseObject(str);
        int intValue = jSONObject.getInteger("errno").intValue();

        // Success (0) schedules nothing.
        if (intValue != 0) {
            owner.scheduleRetry(intValue);
        }

    }

    @Override
    public void onStop(String str) {
        // Every stop, errno 0 included, goes to scheduleRetry.
        int intValue = JSON.parseObject(str).getInteger("errno").intValue();
        owner.scheduleRetry(intValue);

    }

    @Override
    public void onInfo(String str) {
        Integer num = JSON.parseObject(str).getInteger("download_rate");
        int intValue = num.intValue();
        // A zero rate posts nothing and resets lastDownloadRate to 0.
        if (intValue != 0) {
            if (this.lastDownloadRate != 0) {
                // Doubled when the previous rate was non-zero; for example, 500 becomes 1000.
                intValue += intValue;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, intValue));
        }
        this.lastDownloadRate = intValue;

    }

    @Override
    public void onQuit(String str) {
        // Quit only stops the player on the main thread; it is not released.
        PlayerTaskRunnable runnable = new PlayerTaskRunnable(1);
        LibtvcarManager.runOnMain(runnable);

    }
}
