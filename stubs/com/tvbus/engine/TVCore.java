// Stands in for the native tvbus live engine com.tvbus.engine.TVCore: relays a channel address to the player as its local "http" URL, with the engine's callbacks on its own thread.
package com.tvbus.engine;

import android.content.Context;

import engine.RelayLoop;

public final class TVCore {
    private static TVCore instance;

    private final RelayLoop loop = new RelayLoop(() -> this.listener);
    private TVListener listener;
    private String authUrl;
    private String username;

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

    /** Engine tuning, which the stand-in has no use for. */
    public void setOption(String key, String value) {
    }

    public void setAuthUrl(String url) {
        authUrl = url;
    }

    public void setUsername(String name) {
        username = name;
    }

    /** The stand-in checks only that a user is set. */
    public void setPassword(String pass) {
    }

    public void setRunningMode(int mode) {
    }

    /** Called by the hosting service before run(). */
    public int init(Context context) {
        return 0;
    }

    /** The engine loop: reports ready, then runs queued work and a once-a-second status until quit(). */
    public int run() {
        loop.run("tvcore");
        return 0;
    }

    public void quit() {
        loop.quit();
    }

    /**
     * Starts a channel: without a user (no token) the engine refuses it, as the auth server would.
     * Before the loop runs (not yet inited) the request is dropped; onInited tells the app to ask again.
     */
    public void start(String channel) {
        if (loop.isRunning()) {
            loop.start(channel, authUrl != null && username != null && !username.isEmpty());
        }
    }

    public void stop() {
        loop.stopStream();
    }
}
