// Shared by the two streaming-engine stand-ins (com.tvbus.engine.TVCore, io.binstream.libtvcar.Libtvcar): the engine
// loop on the caller's thread, the work queued for it, and the listener's callbacks with their JSON payloads.
package engine;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class RelayLoop {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Supplier<? extends EngineListener> listener;
    private volatile Thread loop;
    private volatile String current;

    public RelayLoop(Supplier<? extends EngineListener> listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return loop != null;
    }

    /** Reports ready (initedKey: 0), then runs queued work and a once-a-second status until quit() or end(). */
    public void run(String initedKey) {
        Thread self = Thread.currentThread();
        loop = self;
        fire(l -> l.onInited(json(initedKey, 0)));
        while (loop == self) {
            try {
                Runnable task = queue.poll(1, TimeUnit.SECONDS);
                if (task != null) {
                    task.run();
                } else if (current != null) {
                    fire(l -> l.onInfo(json("download_rate", 0)));
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        fire(l -> l.onQuit("{}"));
    }

    /** Starts an address: without a user (no token) or an address the engine refuses it, as the auth server would. */
    public void start(String url, boolean signedIn) {
        queue.offer(() -> {
            fire(l -> l.onStart(json("url", url)));
            if (!signedIn || url == null || url.isEmpty()) {
                current = null;
                fire(l -> l.onStop(json("errno", -1)));
                return;
            }
            current = url;
            fire(l -> l.onPrepared(json("http", url)));
        });
    }

    /** Stops the stream playing, if any, with onStop; the loop goes on. */
    public void stopStream() {
        queue.offer(() -> {
            if (current != null) {
                current = null;
                fire(l -> l.onStop(json("errno", 0)));
            }
        });
    }

    /** Ends the loop once the work queued before is done. */
    public void quit() {
        queue.offer(() -> loop = null);
    }

    /** Drops the queued work and ends the loop now (its onQuit is delivered before this returns). */
    public void end() {
        Thread t = loop;
        queue.clear();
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

    private void fire(Consumer<EngineListener> callback) {
        EngineListener l = listener.get();
        if (l != null) {
            callback.accept(l);
        }
    }

    private static String json(String key, Object value) {
        return new JSONObject().fluentPut(key, value).toJSONString();
    }
}
