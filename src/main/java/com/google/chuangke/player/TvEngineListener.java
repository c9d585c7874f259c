/*
 * Receives the TVBus engine's JSON callbacks and turns them into work for its TvPlayerManager. A
 * prepared stream's http URL is stored in the manager's StreamInfo with a ten-second deadline;
 * init, prepare and info callbacks post follow-up steps to the main thread, and stop and info post
 * PlayerStatusEvents on EventBus. Quit stops the service and drops the manager's shared instance.
 */
package com.google.chuangke.player;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.chuangke.MyApplication;
import com.google.chuangke.page.menu.PlayerReleaseRunnable;
import com.i18n.langs.BrSi;
import com.tvbus.engine.TVListener;

import app.media.PlayerStatusEvent;
import app.doh.DohConfig;

public final class TvEngineListener implements TVListener {
    /**
     * Manager whose streamInfo, stopped flag and playback start this listener drives.
     */
    public final TvPlayerManager owner;

    @Override
    public void onStart(String json) {
        DohConfig.log(json);
    }

    @Override
    public void onPrepared(String json) {
        // Keep the stream's http URL, valid for ten seconds.
        DohConfig.log(json);
        String httpUrl = JSON.parseObject(json).getString("http");
        if (httpUrl != null) {
            owner.streamInfo.url = httpUrl;
            // Ten seconds expressed in nanoseconds, 10,000,000,000, added to the current nanoTime.
            owner.streamInfo.expireNanos = System.nanoTime() + 10L * 1_000_000_000L;
            TvPlayerManager.postToMainThread(new app.runnables.EngineMainThreadSteps(this, 16));
        }
    }

    @Override
    public void onInited(String json) {
        // Only continues when tvcore reports 0.
        DohConfig.log(json);
        Integer tvcoreStatus = JSON.parseObject(json).getInteger("tvcore");
        // A missing tvcore field is treated like a failure, and nothing is posted.
        if (tvcoreStatus != null && tvcoreStatus.intValue() == 0) {
            TvPlayerManager.postToMainThread(new app.runnables.EngineStartProgressRunnables(this, 10));
        }
    }

    @Override
    public void onStop(String json) {
        // A negative errno is posted as its own event code, otherwise event 1 is posted.
        owner.stopped = true;
        JSONObject payload = JSON.parseObject(json);
        int errno = payload.getInteger("errno").intValue();
        // Error -104 restarts playback, and because it is negative it still falls into the event
        // and release step below.
        if (errno == -104) {
            owner.startPlayback();
        }
        if (errno < 0) {
            // For example, errno -104 becomes 312, so event code 319 is posted and the player is
            // then released on the main thread.
            errno = 3 * Math.abs(errno);
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(7 + errno, 0));
            TvPlayerManager.postToMainThread(new PlayerReleaseRunnable(2));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, 0));
        }
    }

    @Override
    public void onInfo(String json) {
        // Periodic stats: store the connection and buffer values and post the download rate.
        JSONObject payload = JSON.parseObject(json);
        // Missing connection or buffer fields are stored as 0.
        owner.streamInfo.hlsLastConn = payload.getIntValue("hls_last_conn");
        owner.streamInfo.buffer = payload.getIntValue("buffer");
        int downloadRate = payload.getInteger("download_rate").intValue();
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStatusEvent(1, downloadRate));
        TvPlayerManager.postToMainThread(new app.runnables.EngineMainThreadSteps(owner, 15));
    }

    @Override
    public void onQuit(String json) {
        // Stop the service and clear the shared instance.
        MyApplication.context.stopService(new Intent(MyApplication.context, BrSi.class));
        // Clearing the shared instance means the next access has to create a new manager.
        TvPlayerManager.instance = null;
    }

    public TvEngineListener(TvPlayerManager owner) {
        this.owner = owner;
    }
}
