// Stands in for the gomobile VOD/catch-up engine io.binstream.libtvcar.Libtvcar: relays a VOD address to the player as its "http" URL, callbacks from the run() loop thread.
package io.binstream.libtvcar;

import engine.RelayLoop;

public final class Libtvcar {
    private static final RelayLoop LOOP = new RelayLoop(() -> Libtvcar.listener);
    private static volatile Listener listener;
    private static volatile String authUrl;
    private static volatile String username;

    private Libtvcar() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    /** Engine tuning, which the stand-in has no use for. */
    public static void setOption(String key, String value) {
    }

    public static void setAuthURL(String url) {
        authUrl = url;
    }

    public static void setUsername(String name) {
        username = name;
    }

    /** The stand-in checks only that a user is set. */
    public static void setPassword(String pass) {
    }

    /** 0 when ready; an engine loop still running from an earlier start is stopped first. */
    public static long init() {
        if (LOOP.isRunning()) {
            stop();
        }
        return 0L;
    }

    /** The engine loop, run on a thread of the caller's: reports ready, runs queued work until stop(). */
    public static void run() {
        LOOP.run("errno");
    }

    /** Starts a VOD address: without a user (no token) the engine refuses it, as the auth server would. */
    public static void start(String url) {
        LOOP.start(url, authUrl != null && username != null && !username.isEmpty());
    }

    /** Stops the stream and ends the run() loop (its onQuit is delivered before this returns). */
    public static void stop() {
        LOOP.end();
    }
}
