// Stands in for the backend's catalogue export: other.db, epg.db and vod.db (SQLite, the tables LocalContentDao reads) built from the data files and zipped, plus plain PNG posters and logos.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Catalogue {
    /** Tables of each database, with the columns LocalContentDao selects. */
    private static final Map<String, String[]> SCHEMA = Map.of(
            "other.db", new String[]{
                    "tag(id INTEGER, name TEXT, intOrder INTEGER, passwordAccess INTEGER)",
                    "channel(unid INTEGER, id INTEGER, name TEXT, channelNumber INTEGER, tags TEXT, intOrder INTEGER, playback INTEGER, countryCode TEXT, uid TEXT, wid TEXT, provider TEXT)",
                    "vod(channelId INTEGER, name TEXT, category TEXT, smallLogo TEXT, intOrder INTEGER)",
                    "vodCategory(tagId INTEGER, name TEXT, intOrder INTEGER)"},
            "epg.db", new String[]{
                    "epg(id INTEGER, channelId INTEGER, name TEXT, description TEXT, beginTime INTEGER, endTime INTEGER)"},
            "vod.db", new String[]{
                    "vodItem(id INTEGER, channelId INTEGER, subTitle TEXT, uid TEXT, duration INTEGER, sourceType INTEGER, captions TEXT, wid TEXT)",
                    "vodDescription(channelId INTEGER, description TEXT)"});

    final JSONObject live;
    final JSONObject vod;
    /** Channels by id, for the logo look-ups, the stream checks and catch-up. */
    final Map<Long, JSONObject> channels = new LinkedHashMap<>();
    /** Zips by name and UTC day: the EPG follows the day, so within a day the md5 stays the same. */
    private final Map<String, byte[]> zips = new HashMap<>();

    Catalogue(JSONObject live, JSONObject vod) {
        this.live = live;
        this.vod = vod;
        for (JSONObject ch : list(live, "channels")) {
            channels.put(ch.getLong("id"), ch);
        }
    }

    static boolean isDatabase(String zipName) {
        return zipName != null && zipName.endsWith(".zip") && SCHEMA.containsKey(zipName.substring(0, zipName.length() - 4));
    }

    synchronized byte[] zip(String zipName, long day) throws Exception {
        String key = zipName + "@" + day;
        byte[] zip = zips.get(key);
        if (zip == null) {
            String db = zipName.substring(0, zipName.length() - 4);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry(db);
                entry.setTime(day * 86_400_000L);
                zos.putNextEntry(entry);
                zos.write(build(db, day));
                zos.closeEntry();
            }
            zip = out.toByteArray();
            zips.put(key, zip);
        }
        return zip;
    }

    private byte[] build(String db, long day) throws Exception {
        File file = File.createTempFile("backend-", "-" + db);
        file.delete();
        // The driver is made directly (not through DriverManager), so any class loader that sees the jar can use it.
        Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        try (Connection c = driver.connect("jdbc:sqlite:" + file.getPath(), new Properties())) {
            c.setAutoCommit(false);
            for (String table : SCHEMA.get(db)) {
                c.createStatement().execute("create table " + table);
                String name = table.substring(0, table.indexOf('('));
                List<String> columns = new ArrayList<>();
                for (String column : table.substring(table.indexOf('(') + 1, table.length() - 1).split(", ")) {
                    columns.add(column.substring(0, column.indexOf(' ')));
                }
                String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
                try (PreparedStatement insert = c.prepareStatement(
                        "insert into " + name + "(" + String.join(",", columns) + ") values(" + marks + ")")) {
                    for (Object[] row : rows(name, day)) {
                        for (int i = 0; i < row.length; i++) {
                            insert.setObject(i + 1, row[i]);
                        }
                        insert.executeUpdate();
                    }
                }
            }
            c.commit();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private List<Object[]> rows(String table, long day) {
        List<Object[]> rows = new ArrayList<>();
        switch (table) {
            case "tag":
                for (JSONObject t : list(live, "tags")) {
                    rows.add(new Object[]{t.getLong("id"), t.getString("name"), t.getInteger("intOrder"), t.getInteger("passwordAccess")});
                }
                break;
            case "channel":
                for (JSONObject ch : list(live, "channels")) {
                    rows.add(new Object[]{ch.getLong("unid"), ch.getLong("id"), ch.getString("name"), ch.getInteger("channelNumber"),
                            channelTags(ch), ch.getInteger("channelNumber"), ch.getInteger("playback"), ch.getString("countryCode"),
                            ch.getString("uid"), ch.getString("wid"), ch.getString("provider")});
                }
                break;
            case "vod":
                for (JSONObject v : list(vod, "vods")) {
                    rows.add(new Object[]{v.getLong("channelId"), v.getString("name"), vodCategories(v), v.getString("smallLogo"), v.getInteger("intOrder")});
                }
                break;
            case "vodCategory":
                for (JSONObject t : list(vod, "categories")) {
                    rows.add(new Object[]{t.getLong("tagId"), t.getString("name"), t.getInteger("intOrder")});
                }
                break;
            case "epg":
                for (Object[] p : programmes(day)) {
                    rows.add(p);
                }
                break;
            case "vodItem":
                for (JSONObject v : list(vod, "vods")) {
                    for (JSONObject i : list(v, "items")) {
                        rows.add(new Object[]{i.getLong("id"), v.getLong("channelId"), i.getString("subTitle"), i.getString("uid"),
                                i.getLong("duration"), i.getInteger("sourceType"), i.getString("captions"), i.getString("wid")});
                    }
                }
                break;
            case "vodDescription":
                for (JSONObject v : list(vod, "vods")) {
                    rows.add(new Object[]{v.getLong("channelId"), v.getString("description")});
                }
                break;
            default:
                throw new IllegalArgumentException(table);
        }
        return rows;
    }

    /** A channel's tags as the app reads them: [{"id":"1","p":0},...], "p":1 when the tag is locked. */
    private String channelTags(JSONObject channel) {
        JSONArray tags = new JSONArray();
        for (Object id : channel.getJSONArray("tags")) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", String.valueOf(id));
            tag.put("p", locked(((Number) id).longValue()) ? 1 : 0);
            tags.add(tag);
        }
        return tags.toJSONString();
    }

    private boolean locked(long tagId) {
        for (JSONObject t : list(live, "tags")) {
            if (t.getLongValue("id") == tagId) {
                return t.getIntValue("passwordAccess") == 1;
            }
        }
        return false;
    }

    /** A vod's categories as the app reads them: [{"id":"11","name":"Action"},...]. */
    private String vodCategories(JSONObject v) {
        JSONArray tags = new JSONArray();
        for (Object id : v.getJSONArray("categories")) {
            for (JSONObject t : list(vod, "categories")) {
                if (t.getLongValue("tagId") == ((Number) id).longValue()) {
                    JSONObject tag = new JSONObject(true);
                    tag.put("id", String.valueOf(id));
                    tag.put("name", t.getString("name"));
                    tags.add(tag);
                }
            }
        }
        return tags.toJSONString();
    }

    /**
     * Programmes of every channel from three days before the given UTC day to three days after it,
     * its shows in turn: {id, channelId, name, description, beginTime, endTime} (epoch seconds).
     */
    List<Object[]> programmes(long day) {
        List<Object[]> rows = new ArrayList<>();
        for (JSONObject ch : list(live, "channels")) {
            List<JSONObject> shows = list(ch, "shows");
            long t = (day - 3) * 86_400L;
            for (int i = 0; t < (day + 4) * 86_400L && !shows.isEmpty(); i++) {
                JSONObject show = shows.get(i % shows.size());
                long end = t + show.getIntValue("minutes") * 60L;
                rows.add(new Object[]{ch.getLong("id") * 100_000L + i, ch.getLong("id"), show.getString("name"),
                        show.getString("description"), t, end});
                t = end;
            }
        }
        return rows;
    }

    static List<JSONObject> list(JSONObject parent, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = parent.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** A w x h PNG in one colour taken from the key, its lower third darker: a placeholder that tells keys apart. */
    static byte[] png(String key, int w, int h) throws IOException {
        int rgb = 0x404040 | (key.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, y < h * 2 / 3 ? rgb : (rgb >> 1) & 0x7f7f7f);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
