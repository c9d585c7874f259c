// Stands in for the app's backend server (POST <base>api/<name>.htm answering {code, reData}, posters, logos, catalogue zips, IP lookup): a loopback HTTP server serving from the JSON files in stubs/backend/data.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Usage: {@code java backend.BackendServer PORT [DATA_FOLDER]} (default folder stubs/backend/data).
 * Sign-in stays in force: unknown devices and accounts, wrong passwords and accounts past their end
 * date are refused; the trial answers "no trial" until {@link #setTrialEnabled} turns it on.
 */
public class BackendServer {
    /** Calls that are only recorded. */
    private static final Set<String> RECORDED = Set.of("feedback", "operationlog", "saveVoiceCommand", "errorlog", "voderrorlog", "userstats");

    private final File dataDir;
    private final JSONObject accounts;
    private final JSONObject site;
    private final Catalogue catalogue;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> trials = new ConcurrentHashMap<>();
    private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean trialEnabled;
    private HttpServer server;

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        accounts = read("accounts.json");
        site = read("site.json");
        catalogue = new Catalogue(read("live.json"), read("vod.json"));
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = args.length > 1 ? new BackendServer(new File(args[1])) : new BackendServer(new File("stubs/backend/data"));
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + port + ", data " + backend.dataDir);
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Whether `testable` offers the free trial (off unless a test turns it on). */
    public void setTrialEnabled(boolean enabled) {
        trialEnabled = enabled;
    }

    /** The form fields of every recorded call of that name (feedback, operationlog, ...), oldest first. */
    public List<JSONObject> records(String name) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (records) {
            for (JSONObject r : records) {
                if (name.equals(r.getString("api"))) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private JSONObject read(String name) throws IOException {
        return JSON.parseObject(Files.readString(new File(dataDir, name).toPath()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/images.htm")) {
                String key = query.getOrDefault("key", "");
                boolean known = Catalogue.list(catalogue.vod, "vods").stream().anyMatch(v -> key.equals(v.getString("smallLogo")));
                send(ex, known ? 200 : 404, "image/png", known ? Catalogue.png(key, 160, 240) : new byte[0]);
            } else if (path.startsWith("/images/logos/") && path.endsWith(".png")) {
                String id = path.substring(14, path.length() - 4);
                boolean known = id.matches("\\d+") && catalogue.channels.containsKey(Long.parseLong(id));
                send(ex, known ? 200 : 404, "image/png", known ? Catalogue.png("logo" + id, 64, 64) : new byte[0]);
            } else if (path.equals("/api/ipinfo.htm")) {
                send(ex, 200, "application/json", geo(ex).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/data/")) {
                String db = path.substring(6);
                boolean allowed = Catalogue.isDatabase(db) && inForce(query);
                send(ex, allowed ? 200 : 403, "application/zip", allowed ? catalogue.zip(db, today()) : new byte[0]);
            } else if (path.startsWith("/stream/live/") || path.startsWith("/stream/850/")) {
                // A channel's stream (by uid, or by wid for provider 850) for an account in force: ten seconds of silence as a WAV file.
                String key = path.startsWith("/stream/live/") ? "uid" : "wid";
                String uid = URLDecoder.decode(path.substring(path.indexOf('/', 8) + 1), StandardCharsets.UTF_8);
                boolean known = catalogue.channels.values().stream().anyMatch(c -> uid.equals(c.getString(key)));
                boolean allowed = known && inForce(query);
                send(ex, allowed ? 200 : 404, "audio/wav", allowed ? silenceWav(10) : new byte[0]);
            } else if (path.startsWith("/stream/vod/")) {
                // A VOD item's or an ended programme's (catch-up) stream for an account in force: a minute of silence.
                String id = URLDecoder.decode(path.substring(12), StandardCharsets.UTF_8);
                boolean known = Catalogue.list(catalogue.vod, "vods").stream().anyMatch(v -> Catalogue.list(v, "items").stream().anyMatch(i -> id.equals(i.getString("uid"))))
                        || catalogue.channels.values().stream().anyMatch(c -> c.getIntValue("playback") == 1 && id.startsWith("catchup-" + c.getString("uid") + "-"));
                boolean allowed = known && inForce(query);
                send(ex, allowed ? 200 : 404, "audio/wav", allowed ? silenceWav(60) : new byte[0]);
            } else if (path.startsWith("/api/") && path.endsWith(".htm") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = api(path.substring(5, path.length() - 4), fields);
                send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String name, Map<String, String> f) throws Exception {
        JSONObject client = f.containsKey("clientData") ? JSON.parseObject(f.get("clientData")) : null;
        String token = client == null ? null : client.getString("token");
        switch (name) {
            case "getinfo":
                for (JSONObject d : Catalogue.list(accounts, "devices")) {
                    if (d.getString("id").equals(f.get("id")) && d.getString("password").equals(f.get("password"))) {
                        return signIn(account("id", d.getString("account")));
                    }
                }
                return fail("This device is not registered");
            case "logdeviceinfo":
                return record(name, f, null);
            case "testable":
                return ok(new JSONObject().fluentPut("enable", trialEnabled ? 1 : 0));
            case "logintest":
                String device = f.getOrDefault("testSn", "") + "|" + f.getOrDefault("testMac", "") + "|" + f.getOrDefault("testCpuId", "");
                if (!trialEnabled) {
                    return fail("The free trial is not available");
                }
                if (!"test".equals(f.get("id")) || !"test".equals(f.get("password")) || device.equals("||")) {
                    return fail("Unknown device");
                }
                return signIn(trials.computeIfAbsent(device, d -> new JSONObject(true)
                        .fluentPut("id", 900_000 + trials.size()).fluentPut("accountName", "trial").fluentPut("code", "")
                        .fluentPut("isTest", 1).fluentPut("endDate", LocalDate.now(ZoneOffset.UTC).plusDays(accounts.getIntValue("trialDays")).toString())));
            case "login":
                JSONObject byName = account("accountName", f.get("id"));
                JSONObject account = byName != null ? byName : account("id", f.get("id"));
                if (account == null || !account.getString("password").equals(f.get("password"))) {
                    return fail("Wrong account or password");
                }
                return signIn(account);
            case "loginByCode":
                String code = f.getOrDefault("loginCode", "");
                if (code.isEmpty()) {
                    return fail("Empty login code");
                }
                JSONObject byCode = account("code", code);
                return byCode == null ? fail("Invalid login code") : signIn(byCode);
            case "checkversion":
                JSONObject latest = site.getJSONObject("versions").getJSONObject(f.getOrDefault("package", ""));
                JSONObject version = new JSONObject(true).fluentPut("versionCode", latest == null ? 0 : latest.getIntValue("versionCode"));
                if (latest != null && latest.getIntValue("versionCode") > Integer.parseInt(f.getOrDefault("versionCode", "0"))) {
                    version.fluentPut("url", latest.getString("url")).fluentPut("msg", latest.getString("msg"));
                }
                return ok(version);
            default:
                break;
        }
        // The rest need a signed-in account.
        JSONObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            return fail("Please sign in again");
        }
        if (name.equals("logout")) {
            sessions.remove(token);
            return ok(new JSONObject());
        }
        String refused = refusal(user);
        if (refused != null) {
            return fail(refused);
        }
        switch (name) {
            case "userinfo":
                return ok(new JSONObject(true).fluentPut("id", user.getInteger("id")).fluentPut("accountName", user.getString("accountName"))
                        .fluentPut("code", user.getString("code")).fluentPut("isTest", user.getIntValue("isTest"))
                        .fluentPut("endDate", end(user)).fluentPut("endDate_str", user.getString("endDate")));
            case "getdata":
                String db = f.getOrDefault("db", "");
                if (!Catalogue.isDatabase(db)) {
                    return fail("Unknown database " + db);
                }
                String md5 = ByteString.of(catalogue.zip(db, today())).md5().hex();
                return ok(new JSONObject(true).fluentPut("md5", md5).fluentPut("changed", !md5.equals(f.get("md5")))
                        .fluentPut("url", "data/" + db + "?token=" + token));
            case "playback":
                return playback(f);
            default:
                return RECORDED.contains(name) ? record(name, f, user) : fail("Unknown api " + name);
        }
    }

    /** Catch-up of an ended programme of a channel that has playback: reData.msg is its content id. */
    private JSONObject playback(Map<String, String> f) {
        long channelId = Long.parseLong(f.getOrDefault("channelId", "0"));
        long begin = Long.parseLong(f.getOrDefault("beginTime", "0"));
        long end = Long.parseLong(f.getOrDefault("endTime", "0"));
        JSONObject channel = catalogue.channels.get(channelId);
        if (channel == null || channel.getIntValue("playback") != 1) {
            return fail("This channel has no catch-up");
        }
        if (end > System.currentTimeMillis() / 1000) {
            return fail("This programme has not ended yet");
        }
        for (Object[] p : catalogue.programmes(today())) {
            if (p[1].equals(channelId) && p[4].equals(begin) && p[5].equals(end)) {
                return ok(new JSONObject().fluentPut("msg", "catchup-" + channel.getString("uid") + "-" + begin + "-" + end));
            }
        }
        return fail("This programme is no longer available");
    }

    private JSONObject record(String name, Map<String, String> f, JSONObject user) {
        JSONObject r = new JSONObject(true).fluentPut("api", name).fluentPut("time", System.currentTimeMillis() / 1000);
        r.fluentPut("account", user == null ? null : user.getInteger("id")).putAll(f);
        r.remove("clientData");
        records.add(r);
        return ok(new JSONObject().fluentPut("id", records.size()));
    }

    private JSONObject signIn(JSONObject account) {
        String refused = account == null ? "Unknown account" : refusal(account);
        if (refused != null) {
            return fail(refused);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return ok(new JSONObject().fluentPut("token", token));
    }

    /** Whether the request's token is that of a session whose account is still in force. */
    private boolean inForce(Map<String, String> query) {
        JSONObject account = sessions.get(query.getOrDefault("token", ""));
        return account != null && refusal(account) == null;
    }

    /** Why the account may not be used now, or null. */
    private String refusal(JSONObject account) {
        if (System.currentTimeMillis() / 1000 >= end(account)) {
            return account.getIntValue("isTest") == 1 ? "The free trial has ended" : "This account expired on " + account.getString("endDate");
        }
        return null;
    }

    /** End of the account's last day (UTC), epoch seconds. */
    private static long end(JSONObject account) {
        return LocalDate.parse(account.getString("endDate")).plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private JSONObject account(String key, String value) {
        for (JSONObject a : Catalogue.list(accounts, "accounts")) {
            if (value != null && value.equals(a.getString(key))) {
                return a;
            }
        }
        return null;
    }

    /** The ip-api answer for the caller: its address, the place the data gives it, and the time there. */
    private JSONObject geo(HttpExchange ex) {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        JSONObject place = site.getJSONObject("geo").getJSONObject("addresses").getJSONObject(ip);
        JSONObject answer = new JSONObject(true).fluentPut("status", "success");
        answer.putAll(place != null ? place : site.getJSONObject("geo").getJSONObject("default"));
        answer.put("currentTime", ZonedDateTime.now(ZoneId.of(answer.getString("timezone"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
        answer.put("query", ip);
        return answer;
    }

    private static long today() {
        return LocalDate.now(ZoneOffset.UTC).toEpochDay();
    }

    private static JSONObject ok(JSONObject reData) {
        return new JSONObject(true).fluentPut("code", 1).fluentPut("reData", reData);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("code", 0).fluentPut("reData", new JSONObject().fluentPut("msg", msg));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A mono 8 kHz 16-bit PCM WAV file of that many seconds of silence. */
    static byte[] silenceWav(int seconds) {
        int data = seconds * 8000 * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
