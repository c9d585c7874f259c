// Stands in for the native tvbus live engine com.tvbus.engine.TVCore: relays a channel address to the player as its local "http" URL, with the engine's callbacks on its own thread.
package com.tvbus.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class TVCore {
    private static TVCore instance;

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Map<String, String> options = new HashMap<>();
    private TVListener listener;
    private String authUrl;
    private String username;
    private String password;
    private int runningMode;
    private volatile boolean running;
    private volatile String current;

    private TVCore() {
    }

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void setAuthUrl(String url) {
        authUrl = url;
    }

    public void setUsername(String name) {
        username = name;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public void setRunningMode(int mode) {
        runningMode = mode;
    }

    /** Called by the hosting service before run(). */
    public int init(Context context) {
        return 0;
    }

    /** The engine loop: reports ready, then runs queued work and a once-a-second status until quit(). */
    public int run() {
        running = true;
        fire("onInited", json("tvcore", 0));
        while (running) {
            try {
                Runnable task = queue.poll(1, java.util.concurrent.TimeUnit.SECONDS);
                if (task != null) {
                    task.run();
                } else if (current != null) {
                    fire("onInfo", json("download_rate", 0));
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        fire("onQuit", "{}");
        return 0;
    }

    public void quit() {
        queue.offer(() -> running = false);
    }

    /**
     * Starts a channel: without a user (no token) the engine refuses it, as the auth server would.
     * Before the loop runs (not yet inited) the request is dropped; onInited tells the app to ask again.
     */
    public void start(String channel) {
        if (!running) {
            return;
        }
        queue.offer(() -> {
            fire("onStart", json("url", channel));
            if (authUrl == null || username == null || username.isEmpty()) {
                current = null;
                fire("onStop", json("errno", -1));
                return;
            }
            current = channel;
            fire("onPrepared", json("http", channel));
        });
    }

    public void stop() {
        queue.offer(() -> {
            if (current != null) {
                current = null;
                fire("onStop", json("errno", 0));
            }
        });
    }

    private void fire(String name, String payload) {
        TVListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "onInited": l.onInited(payload); break;
            case "onStart": l.onStart(payload); break;
            case "onPrepared": l.onPrepared(payload); break;
            case "onInfo": l.onInfo(payload); break;
            case "onStop": l.onStop(payload); break;
            default: l.onQuit(payload); break;
        }
    }

    private static String json(Object... kv) {
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toJSONString();
    }
}
