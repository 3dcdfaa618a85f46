/*
 * Stand-in for the meeting backend's database: the in-memory state of backend.BackendServer
 * (users, organisations and departments, SMS codes, rooms with members and who is in them,
 * contacts and groups, outer contacts, recharge cards and records, NVR devices, sent SMS and
 * uploads). It is seeded from a plain JSON file (seed.json beside this class) and changed only in
 * memory. Callers lock the instance around each request.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {
    /** Seed file used when no path is given, relative to the project directory. */
    public static final String DEFAULT_SEED = "stubs/server/backend/seed.json";

    final JSONObject seed;
    final JSONArray users, orgs, depts, rooms, groups, contacts, outer, cards, recharges, nvr, sms, uploads;
    /** Issued SMS codes: key ("reg:phone", "pw:userId", "login:userId") to {code, issued millis}. */
    final Map<String, String[]> codes = new HashMap<>();
    final Map<Integer, byte[]> files = new HashMap<>();
    final Random random = new Random();
    boolean verbose;

    State(String json) {
        seed = JSON.parseObject(json);
        users = list("users"); orgs = list("orgs"); depts = list("depts"); rooms = list("rooms");
        groups = list("contactGroups"); contacts = list("contacts"); outer = list("outerContacts");
        cards = list("cards"); recharges = list("recharges"); nvr = list("nvr");
        sms = list("sentSms"); uploads = list("uploads");
    }

    /** Reads the seed from the path, or from DEFAULT_SEED, or from the class path (backend/seed.json). */
    public static State load(String path) throws IOException {
        if (path == null && Files.exists(Path.of(DEFAULT_SEED))) path = DEFAULT_SEED;
        if (path != null) return new State(Files.readString(Path.of(path), StandardCharsets.UTF_8));
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new FileNotFoundException(DEFAULT_SEED);
            return new State(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Billing unpaid: no user has a balance and no card redeems (those neither used nor void go). */
    public void unpaid() {
        for (JSONObject u : items(users)) u.put("balance", 0.0);
        cards.removeIf(c -> !"used".equals(((JSONObject) c).getString("state")) && !"void".equals(((JSONObject) c).getString("state")));
    }

    JSONArray list(String key) {
        JSONArray a = seed.getJSONArray(key);
        if (a == null) { a = new JSONArray(); seed.put(key, a); }
        return a;
    }

    static List<JSONObject> items(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject j : items(a)) if (String.valueOf(j.get(key)).equals(String.valueOf(value))) return j;
        return null;
    }

    static List<JSONObject> all(JSONArray a, String key, Object value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : items(a)) if (String.valueOf(j.get(key)).equals(String.valueOf(value))) l.add(j);
        return l;
    }

    static int nextId(JSONArray a) {
        int max = 0;
        for (JSONObject j : items(a)) max = Math.max(max, j.getIntValue("id"));
        return max + 1;
    }

    static JSONArray ints(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) { a = new JSONArray(); o.put(key, a); }
        return a;
    }

    static boolean has(JSONArray ints, int v) {
        for (int i = 0; i < ints.size(); i++) if (ints.getIntValue(i) == v) return true;
        return false;
    }

    static void remove(JSONArray ints, int v) {
        for (int i = ints.size() - 1; i >= 0; i--) if (ints.getIntValue(i) == v) ints.remove(i);
    }

    JSONObject user(int id) { return find(users, "id", id); }

    JSONObject room(int id) { return find(rooms, "id", id); }

    JSONObject org(int id) { return find(orgs, "id", id); }

    /** A room by number or by its meeting serial (cid). */
    JSONObject roomByKey(String key) {
        JSONObject r = find(rooms, "cid", key);
        return r != null ? r : room(toInt(key));
    }

    /** A user by login name, phone or e-mail; "org|name" names a user of that organisation (name or number). */
    JSONObject userByLogin(String name) {
        if (name == null || name.isEmpty()) return null;
        int bar = name.indexOf('|');
        if (bar > 0) {
            String o = name.substring(0, bar), n = name.substring(bar + 1);
            for (JSONObject u : items(users)) {
                JSONObject org = org(u.getIntValue("orgId"));
                if (org != null && (o.equalsIgnoreCase(org.getString("name")) || o.equals(org.getString("number")))
                        && n.equalsIgnoreCase(u.getString("loginname"))) return u;
            }
            return null;
        }
        for (JSONObject u : items(users))
            if (name.equalsIgnoreCase(u.getString("loginname")) || name.equals(u.getString("mphone"))
                    || name.equalsIgnoreCase(u.getString("email"))) return u;
        return null;
    }

    JSONObject userByPhone(String phone) { return phone == null || phone.isEmpty() ? null : find(users, "mphone", phone); }

    /** The password as stored, or its MD5 in either case (the app sends both forms). */
    static boolean passwordOk(JSONObject u, String given) {
        String p = u.getString("password");
        return given != null && (given.equals(p) || given.equalsIgnoreCase(md5(p)));
    }

    /** Limits and rights: the user's organisation's, else the defaults. */
    JSONObject orgValue(JSONObject u, String key) {
        JSONObject org = org(u.getIntValue("orgId"));
        JSONObject v = org != null ? org.getJSONObject(key) : null;
        return v != null ? v : seed.getJSONObject(key);
    }

    /** 1 owner, 2 member, 0 anyone else. */
    static int role(JSONObject room, int userId) {
        if (userId <= 0) return 0;
        if (room.getIntValue("owner") == userId) return 1;
        return has(ints(room, "members"), userId) ? 2 : 0;
    }

    /** A scheduled room whose end time has passed. */
    static boolean ended(JSONObject room) {
        if (room.getIntValue("permanent") == 1) return false;
        String end = room.getString("endTime");
        return end != null && end.length() >= 10 && normTime(end).compareTo(now()) < 0;
    }

    String issueCode(String key, String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, new String[] {code, String.valueOf(System.currentTimeMillis())});
        // the SMS gateway's stand-in: the code reaches the person on the console
        System.out.println("[backend] SMS to " + to + ": code " + code);
        return code;
    }

    /** Whether a code was issued under the key in the last 30 minutes. */
    boolean codeIssued(String key) {
        String[] c = codes.get(key);
        return c != null && System.currentTimeMillis() - Long.parseLong(c[1]) < 30 * 60 * 1000L;
    }

    String newRoomPassword() { return String.format("%06d", random.nextInt(1000000)); }

    void log(String s) { if (verbose) System.out.println("[backend] " + s); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** "yyyy-MM-dd HH:mm" (or H:mm) and "yyyy-MM-dd" padded to "yyyy-MM-dd HH:mm:ss" so times compare as text. */
    static String normTime(String t) {
        t = t.trim().replaceFirst(" (\\d):", " 0$1:"); // the app sends "H:mm" before ten
        return t.length() >= 19 ? t.substring(0, 19) : t + "0000-00-00 00:00:00".substring(t.length());
    }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    static double toDouble(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }
}
