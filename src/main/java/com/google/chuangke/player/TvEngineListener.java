package com.google.chuangke.player;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.chuangke.MyApplication;
import com.google.chuangke.page.menu.MenuActionRunnable;
import com.i18n.langs.BrSi;
import com.tvbus.engine.TVListener;

import app.media.PlayerStatusEvent;
import app.doh.DohConfig;

/**
 * Callbacks from the tvbus engine; each parses its JSON payload and updates the owning
 * TvPlayerManager.
 */
public final class TvEngineListener implements TVListener {
    public final TvPlayerManager owner;

    @Override
    public void onStart(String json) {
        DohConfig.log(json);
    }

    @Override
    public void onPrepared(String json) {
        // Keep the stream's http URL, valid for ten seconds.
        DohConfig.log(json);
        String str = JSON.parseObject(json).getString("http");
        // A payload without an http key leaves the previous url and deadline unchanged.
        if (str != null) {
            owner.playbackState.url = str;
            // Deadline is nanoTime plus 10,000,000,000 ns; nanoTime is monotonic, so wall-clock
            // changes do not shift it.
            owner.playbackState.expireNanos = System.nanoTime() + 10L * 1_000_000_000L;
            TvPlayerManager.postToMainThread(new app.runnables.EngineMainThreadSteps(this, 16));
        }
    }

    @Override
    public void onInited(String json) {
        // Only continues when tvcore reports 0.
        DohConfig.log(json);
        Integer num = JSON.parseObject(json).getInteger("tvcore");
        // A missing tvcore value is handled like a failure and posts nothing.
        if (num != null && num.intValue() == 0) {
            app.runnables.EngineStartProgressRunnables dialog = new app.runnables.EngineStartProgressRunnables(this, 10);
            TvPlayerManager.postToMainThread(dialog);
        }
    }

    @Override
    public void onStop(String json) {
        // A negative errno is posted as its own event code, otherwise event 1 is posted.
        owner.stopped = true;
        JSONObject jSONObject = JSON.parseObject(json);
        // errno is unboxed directly, so a payload without errno throws NullPointerException.
        int intValue = jSONObject.getInteger("errno").intValue();
        // On -104 playback restarts, and the error event below is still posted.
        if (intValue == -104) {
            owner.startPlayback();
        }
        if (intValue < 0) {
            // Example: errno -5 gives 15, so event code 22 is posted.
            intValue = 3 * Math.abs(intValue);
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(7 + intValue, 0));
            TvPlayerManager.postToMainThread(new MenuActionRunnable(2));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, 0));
        }
    }

    @Override
    public void onInfo(String json) {
        // Periodic stats: store the connection and buffer values and post the download rate.
        JSONObject jSONObject = JSON.parseObject(json);
        TvPlayerManager tvPlayerManager = owner;
        tvPlayerManager.playbackState.hlsLastConn = jSONObject.getIntValue("hls_last_conn");
        int intValue = jSONObject.getIntValue("buffer");
        tvPlayerManager.playbackState.buffer = intValue;
        // download_rate must be present; hls_last_conn and buffer fall back to 0 when missing.
        int intValue2 = jSONObject.getInteger("download_rate").intValue();
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, intValue2));
        TvPlayerManager.postToMainThread(new app.runnables.EngineMainThreadSteps(tvPlayerManager, 15));
    }

    @Override
    public void onQuit(String json) {
        // Stop the service and clear the shared instance.
        MyApplication.context.stopService(new Intent(MyApplication.context, BrSi.class));
        TvPlayerManager.instance = null;
    }

    public TvEngineListener(TvPlayerManager owner) {
        this.owner = owner;
    }
}
