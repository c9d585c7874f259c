// Stands in for the gomobile Go library gojson.gojson.Gojson (DoH lookups, the provider-850 stream proxy).
package gojson.gojson;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

public final class Gojson {
    private static final ConcurrentHashMap<String, String> OPTIONS = new ConcurrentHashMap<>();
    private static Callback callback;

    private Gojson() {
    }

    public static void init(Callback cb) {
        callback = cb;
    }

    public static void setOption(String key, String value) {
        if (key != null) {
            if (value == null) {
                OPTIONS.remove(key);
            } else {
                OPTIONS.put(key, value);
            }
        }
    }

    /** Index of the fastest DoH resolver; this stand-in measures none, so 0 (the default resolver). */
    public static long getFastDohIndex() {
        return 0L;
    }

    /** One IP address for host, from the system resolver (and so from -Djdk.net.hosts.file). */
    public static String getDohAnswer(String host) throws Exception {
        return InetAddress.getByName(host).getHostAddress();
    }

    /** Starts the provider-850 stream of a channel: JSON {"url": playable address} from the option mpd_api_base_url. */
    public static String start850(String cacheDir, String wid, long cacheSize, String extra, String token) {
        String base = OPTIONS.get("mpd_api_base_url");
        if (base == null || base.isEmpty()) {
            if (callback != null) {
                callback.onMessage("start850: no mpd_api_base_url");
            }
            return "{}";
        }
        try {
            String url = base + "stream/850/" + URLEncoder.encode(wid == null ? "" : wid, "UTF-8")
                    + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
            return "{\"url\":\"" + url + "\"}";
        } catch (Exception e) {
            return "{}";
        }
    }
}
