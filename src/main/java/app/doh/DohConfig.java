/*
 * A single DohConfig instance spreads each log call to every DefaultPlugin in plugins, and the
 * static helpers only pick a priority and tag before calling it. Because plugins is a
 * CopyOnWriteArrayList, a plugin can be added from one thread while another thread is logging.
 * With no plugin added, every message is dropped, though show still posts its toast.
 */
package app.doh;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.chuangke.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.plugin.DefaultPlugin;

/**
 * The app's DoH setting and its logging facade: every line goes to the plugins added at start
 * (MyApplication adds a DefaultPlugin).
 */
public final class DohConfig {

    public interface Logger {
        void log(int level, String msg);
    }

    public static final DohConfig instance = new DohConfig();

    /**
     * This is for callers that pass only a level and a message; every line it writes is tagged
     * "DohConfig".
     */
    public static final Logger logger = (lvl, msg) -> instance.log(lvl, "DohConfig", msg);

    public final List<DefaultPlugin> plugins = new CopyOnWriteArrayList<>();

    private DohConfig() {
    }

    public void log(int priority, String tag, String msg) {
        // Plugins receive each line in the order they were added. An exception thrown by one
        // plugin ends the loop before the plugins after it.
        for (DefaultPlugin plugin : plugins) {
            plugin.log(priority, tag, msg);
        }
    }

    public static void log(String msg) {
        instance.log(Log.DEBUG, "DohConfig", msg);
    }

    public static void print(int priority, String tag, String msg) {
        instance.log(priority, tag, msg);
    }

    public static void d(String tag, String msg) {
        instance.log(Log.DEBUG, tag, msg);
    }

    /** Error report; no remote endpoint is known, so it is kept in the log. */
    public static void report(String msg) {
        instance.log(Log.ERROR, "report", msg);
    }

    public static void onError(String msg) {
        instance.log(Log.ERROR, "onError", msg);
    }

    /** Shows msg to the user as a toast, from any thread. */
    public static void show(String msg) {
        instance.log(Log.INFO, "show", msg);
        // The log line is written first, on the calling thread. A new Handler on the main looper
        // then posts the toast so that it is built on the UI thread.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show());
    }

    /** The engine gets the DoH URL through its own option; nothing here reads it. */
    public static void setUrl(String dohUrl) {
    }
}
