// Stands in for the tvbus engine's host service (com.i18n.langs.BrSi): runs the TVCore loop on its own thread while the service lives.
package com.i18n.langs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tvbus.engine.TVCore;

public class BrSi extends Service {
    private Thread engine;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new Thread(() -> {
            TVCore core = TVCore.getInstance();
            if (core.init(getApplicationContext()) == 0) {
                core.run();
            }
        }, "tvcore");
        engine.start();
    }

    @Override
    public void onDestroy() {
        TVCore.getInstance().quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
