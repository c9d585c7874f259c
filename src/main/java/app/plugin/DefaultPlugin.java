/*
 * Forwards each log call to android.util.Log, replacing a null tag with a fixed default and a null
 * message with "null".
 */
package app.plugin;

import android.util.Log;

/**
 * The default log sink of DohConfig: writes every line to the Android log.
 */
public class DefaultPlugin {
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "DohConfig" : tag, msg == null ? "null" : msg);
    }
}
