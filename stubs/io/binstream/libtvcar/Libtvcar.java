// Stands in for the gomobile VOD/catch-up engine io.binstream.libtvcar.Libtvcar: relays a VOD address to the player as its "http" URL, callbacks from the run() loop thread.
package io.binstream.libtvcar;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Libtvcar {
    private static final Map<String, String> OPTIONS = new HashMap<>();
    private static final LinkedBlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();
    private static volatile Listener listener;
    private static volatile String authUrl;
    private static volatile String username;
    private static volatile String password;
    private static volatile String current;
    private static volatile Thread loop;

    private Libtvcar() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void setOption(String key, String value) {
        OPTIONS.put(key, value);
    }

    public static void setAuthURL(String url) {
        authUrl = url;
    }

    public static void setUsername(String name) {
        username = name;
    }

    public static void setPassword(String pass) {
        password = pass;
    }

    /** 0 when ready; an engine loop still running from an earlier start is stopped first. */
    public static long init() {
        if (loop != null) {
            stop();
        }
        return 0L;
    }

    /** The engine loop, run on a thread of the caller's: reports ready, runs queued work until stop(). */
    public static void run() {
        Thread self = Thread.currentThread();
        loop = self;
        fire("onInited", json("errno", 0));
        while (loop == self) {
            try {
                Runnable task = QUEUE.poll(1, TimeUnit.SECONDS);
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
    }

    /** Starts a VOD address: without a user (no token) the engine refuses it, as the auth server would. */
    public static void start(String url) {
        QUEUE.offer(() -> {
            fire("onStart", json("url", url));
            if (authUrl == null || username == null || username.isEmpty() || url == null || url.isEmpty()) {
                current = null;
                fire("onStop", json("errno", -1));
                return;
            }
            current = url;
            fire("onPrepared", json("http", url));
        });
    }

    /** Stops the stream and ends the run() loop (its onQuit is delivered before this returns). */
    public static void stop() {
        Thread t = loop;
        QUEUE.clear();
        current = null;
        loop = null;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void fire(String name, String payload) {
        Listener l = listener;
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
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toJSONString();
    }
}
