// Stands in for the native JNI library com.wochuang.json.NativeLib (libnative): base URL from the system property "supertv.base.url", no device licence.
package com.wochuang.json;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class NativeLib {
    /** System property holding the backend base URL, e.g. http://api.supertv.test:8080/ */
    public static final String BASE_URL_PROPERTY = "supertv.base.url";

    private NativeLib() {
    }

    private static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        if (base.isEmpty() || base.endsWith("/")) {
            return base;
        }
        return base + "/";
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** JSON array [{"s": base url}] for every server slot, or "" when no server is configured. */
    public static String getBase(Context context, int index) {
        String base = baseUrl();
        if (base.isEmpty()) {
            return "";
        }
        return "[{\"s\":\"" + base + "\"}]";
    }

    /** The replacement server answers in plain JSON: the body is handed on unchanged. */
    public static String getResponseData(Context context, String body) {
        return body;
    }

    public static String getResponseData(Context context, byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** Device-authorisation serial: this stand-in holds no device licence. */
    public static String getSystemInfo(Context context) {
        return "-1";
    }

    /** Live address of a channel for the streaming engine; "-1" without a token (not authorised), "" without a channel. */
    public static String getLiveUrlById(Context context, String uid, String token) {
        return streamUrl("live", uid, token);
    }

    /** Directly playable address of a provider-100 channel ("" when it cannot be built). */
    public static String start(Context context, String cacheDir, String token, String wid, String uid, String baseUrl) {
        if (token == null || token.isEmpty() || baseUrl == null || baseUrl.isEmpty()) {
            return "";
        }
        return baseUrl + "/stream/live/" + enc(uid) + "?wid=" + enc(wid) + "&token=" + enc(token);
    }

    /** Address of a VOD item or catch-up programme for the VOD engine; "-1" without a token. */
    public static String getVodUrlById(Context context, String id, String token) {
        return streamUrl("vod", id, token);
    }

    private static String streamUrl(String kind, String id, String token) {
        if (token == null || token.isEmpty()) {
            return "-1";
        }
        if (id == null || id.isEmpty() || baseUrl().isEmpty()) {
            return "";
        }
        return baseUrl() + "stream/" + kind + "/" + enc(id) + "?token=" + enc(token);
    }
}
