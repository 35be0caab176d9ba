/*
 * Stand-in for the app's own backend server, which can't be had; it is not part of the app.
 * One small HTTP server on 127.0.0.1 serving the paths under R.string.server2 (/api/...),
 * R.string.server3 (/bus/...) and R.string.server (images under /assets/images/..., /good/<id>,
 * /j/setshop.php, /i/getpics.php), plus the weather forecast path the app's weather setting points here.
 * State lives in memory, seeded from stubs/backend/data.json (or -Dbackend.data=<file>); what the
 * app posts changes it and every reply is read from it.
 * The SMS gateway is stood in for by printing the sign-in code. The bank gateway (parsian_call with
 * get=0, wallet/V2/add_funds) is a billing service: it answers unpaid unless a test sets bankPays.
 * Start: java -cp <test classes + gson> com.galvodex.instacity.backend.Backend [port] (default 8765).
 */
package com.galvodex.instacity.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Backend {

    interface Route {
        Object handle(Http.Req r) throws Exception;
    }

    /** Only code among the tests may set this; the bank stand-in answers unpaid otherwise. */
    public boolean bankPays;
    /** Rows per page of the paged lists. */
    public int perPage = 10;

    private static final String[] SLOTS = {"main", "one", "two", "three", "madrak"};
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> seedPics = new HashSet<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();
    /** data.json's config (version, force, prices); tests may change it. */
    public JsonObject config = new JsonObject();
    private HttpServer server;
    private ExecutorService pool;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.load(System.getProperty("backend.data", "stubs/backend/data.json"));
        b.routes();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.pool = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.pool);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last sign-in code made for this mobile (what the SMS would carry), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The records of one kind ("users", "shops", "reservations", ...), live. */
    public synchronized List<JsonObject> list(String kind) {
        return db.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private void load(String file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("config")) {
                config = e.getValue().getAsJsonObject();
                continue;
            }
            List<JsonObject> l = list(e.getKey());
            for (JsonElement o : e.getValue().getAsJsonArray()) {
                l.add(o.getAsJsonObject());
                for (String k : new String[]{"pic", "image", "user_pic"})
                    if (str(o.getAsJsonObject(), k).contains(".")) seedPics.add(str(o.getAsJsonObject(), k));
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Http.Reply reply;
        try {
            Http.Req r = Http.parse(ex);
            Object res;
            synchronized (this) {
                res = dispatch(r);
            }
            if (res instanceof Http.Reply) reply = (Http.Reply) res;
            else if (res instanceof JsonElement) reply = json(200, (JsonElement) res);
            else reply = new Http.Reply(200, "text/plain; charset=utf-8", String.valueOf(res).getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, st("deny", String.valueOf(e)));
        }
        Http.send(ex, reply);
    }

    private Http.Reply json(int code, JsonElement e) {
        return new Http.Reply(code, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8), null);
    }

    private Object dispatch(Http.Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/assets/images/")) return image(path);
        if (path.startsWith("/good/")) return goodPage(path.substring(6));
        if (path.startsWith("/forecast/")) return forecast(path);
        Route route = routes.get(path);
        if (route == null) return json(404, st("deny", "مسیر پیدا نشد"));
        String token = r.s("api_token");
        r.user = token.isEmpty() ? null : find("users", "api_token", token);
        if (r.user == null && !open.contains(path)) return json(401, st("deny", "لطفا دوباره وارد شوید"));
        return route.handle(r);
    }

    private void api(String name, Route r) {
        routes.put("/api/" + name, r);
    }

    private void openApi(String name, Route r) {
        api(name, r);
        open.add("/api/" + name);
    }

    private Object image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!images.containsKey(path) && seedPics.contains(name)) images.put(path, placeholder(name));
        byte[] b = images.get(path);
        if (b == null) return json(404, st("deny", "تصویر پیدا نشد"));
        boolean png = b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return new Http.Reply(200, png ? "image/png" : "image/jpeg", b, null);
    }

    /** A plain one-colour picture standing in for a seeded record's photo. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps uploaded bytes under /assets/images/<dir>/ and returns the new file name. */
    private String save(String dir, byte[] bytes) {
        String name = System.currentTimeMillis() + "_" + images.size() + (bytes.length > 3 && bytes[1] == 'P' ? ".png" : ".jpg");
        images.put("/assets/images/" + dir + "/" + name, bytes);
        return name;
    }

    private String base(Http.Req r) {
        return "http://" + r.host;
    }

    // ---------------------------------------------------------------- store helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, v.toString());
    }

    static JsonObject st(String status, String message) {
        return obj("status", status, "message", message);
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private JsonObject find(String kind, String key, String value) {
        for (JsonObject o : list(kind)) if (value.equals(str(o, key))) return o;
        return null;
    }

    private JsonObject byId(String kind, String id) {
        return find(kind, kind.equals("socials") ? "soid" : "id", id);
    }

    private List<JsonObject> where(String kind, Predicate<JsonObject> f) {
        return list(kind).stream().filter(f).collect(Collectors.toList());
    }

    private JsonObject add(String kind, JsonObject o) {
        String key = kind.equals("socials") ? "soid" : "id";
        int max = 0;
        for (JsonObject x : list(kind)) max = Math.max(max, (int) num(x, key));
        JsonObject rec = obj(key, max + 1);
        o.entrySet().forEach(e -> rec.add(e.getKey(), e.getValue()));
        list(kind).add(rec);
        return rec;
    }

    /** Copies the given params (as "param" or "param:field") into o as text, where the request has them. */
    private static void copy(Http.Req r, JsonObject o, String... keys) {
        for (String k : keys) {
            String[] pf = k.split(":");
            if (r.p.containsKey(pf[0])) o.addProperty(pf.length > 1 ? pf[1] : pf[0], r.s(pf[0]));
        }
    }

    /** The same for numbers: "50,000" is kept as 50000. */
    private static void nums(Http.Req r, JsonObject o, String... keys) {
        for (String k : keys) {
            String[] pf = k.split(":");
            if (!r.p.containsKey(pf[0])) continue;
            double d = r.d(pf[0]);
            if (d == Math.rint(d)) o.addProperty(pf.length > 1 ? pf[1] : pf[0], (long) d);
            else o.addProperty(pf.length > 1 ? pf[1] : pf[0], d);
        }
    }

    private static <T> List<T> newest(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    private JsonObject area(String state) {
        return find("areas", "state", state);
    }

    private static boolean allStates(String state) {
        return state.isEmpty() || state.equals("050026");
    }

    /** A record as the app reads it: a copy with its area's names and centre. */
    private JsonObject out(JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject a = area(str(o, "state"));
        if (a != null) for (String k : new String[]{"afname", "aename", "alat", "alng"}) if (!v.has(k)) v.add(k, a.get(k));
        v.addProperty("state_name", a == null ? "" : str(a, "afname"));
        return v;
    }

    private JsonObject goodOut(JsonObject g) {
        JsonObject v = out(g), shop = byId("shops", str(g, "owner"));
        v.addProperty("shopname", str(shop, "name"));
        v.addProperty("tel", str(shop, "tel"));
        return v;
    }

    private JsonObject userView(JsonObject u) {
        return u == null ? null : obj("id", u.get("id"), "name", str(u, "name"), "mobile", str(u, "mobile"),
                "state", str(u, "state"), "state_name", str(area(str(u, "state")), "afname"), "pic", str(u, "pic"));
    }

    private String uid(Http.Req r) {
        return str(r.user, "id");
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /**
     * The list filters the app sends: tag "geo" (50 km) or "geo2_near_kheili" (20 km) around lat/lng,
     * nearest first with "distance"; tag "ostan" with a province code; otherwise "state" ("" or 050026 = all).
     */
    private List<JsonObject> filter(List<JsonObject> src, Http.Req r, String latKey, String lngKey) {
        String tag = r.s("tag"), state = r.s("state");
        boolean geo = tag.startsWith("geo");
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject o : newest(src)) {
            JsonObject v = out(o);
            if (geo) {
                double d = km(r.d("lat"), r.d("lng"), num(o, latKey), num(o, lngKey));
                if (r.s("lat").isEmpty() || d > (tag.equals("geo") ? 50 : 20)) continue;
                v.addProperty("distance", Math.round(d * 10) / 10.0);
            } else if (tag.equals("ostan")) {
                if (!str(o, "state").startsWith(r.s("ostan"))) continue;
            } else if (!allStates(state) && !state.equals(str(o, "state"))) continue;
            res.add(v);
        }
        if (geo) res.sort(Comparator.comparingDouble(v -> num(v, "distance")));
        return res;
    }

    private static List<JsonObject> published(List<JsonObject> l) {
        return l.stream().filter(o -> str(o, "pub").equals("1")).collect(Collectors.toList());
    }

    private List<JsonObject> words(List<JsonObject> l, String words, String... keys) {
        return l.stream().filter(o -> {
            for (String k : keys) if (str(o, k).contains(words)) return true;
            return false;
        }).collect(Collectors.toList());
    }

    /** One page in the Laravel shape: data, links.next (keeps the filters), meta.current_page/last_page. */
    private JsonObject page(Http.Req r, List<JsonObject> items) {
        // The page number is clamped into 1..last, and links carries only next. Laravel's
        // paginator JSON differs on both points: it also gives first, last and prev, and a page
        // past the end comes back with empty data and that page number.
        int total = items.size(), last = Math.max(1, (total + perPage - 1) / perPage);
        int cur = Math.min(Math.max(1, r.i("page")), last), from = (cur - 1) * perPage, to = Math.min(total, cur * perPage);
        String next = null;
        if (cur < last) {
            StringBuilder q = new StringBuilder(base(r) + r.path + "?page=" + (cur + 1));
            r.p.forEach((k, v) -> {
                if (!k.equals("page") && !k.equals("api_token"))
                    q.append('&').append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
            });
            next = q.toString();
        }
        return obj("data", arr(items.subList(from, to)), "links", obj("next", next),
                "meta", obj("current_page", cur, "last_page", last, "per_page", perPage, "total", total,
                        "from", total == 0 ? null : from + 1, "to", total == 0 ? null : to, "path", base(r) + r.path));
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
    }

    private static JsonObject carbon() {
        // The time is the JVM's local clock, but the zone is always written as Asia/Tehran, and
        // the fraction is always six zeros. PHP's DateTime JSON instead gives the time in the
        // named zone with its real microseconds.
        return obj("date", now("yyyy-MM-dd HH:mm:ss") + ".000000", "timezone_type", 3, "timezone", "Asia/Tehran");
    }

    // ---------------------------------------------------------------- wallet and payments

    private void credit(JsonObject u, long amount) {
        u.addProperty("balance", (long) num(u, "balance") + amount);
    }

    private JsonObject tx(JsonObject u, String tag, String type, long amount, String to, int paid) {
        JsonObject t = add("transactions", obj("user_id", str(u, "id"), "tag", tag, "type", type, "paid", paid,
                "amount", amount, "transfer_to", to, "created_at", carbon()));
        t.addProperty("traceid", String.valueOf(100000 + (int) num(t, "id")));
        return t;
    }

    private int listingPrice(String key, String state) {
        JsonObject a = area(state);
        return (int) num(a != null && a.has(key) ? a : config, key);
    }

    /** What a listing ("shop", "villa", "add_villa_pay") or a reservation ("villa_pay") costs now; -1 if it is not awaiting payment. */
    private int due(String tag, String id) {
        JsonObject o;
        switch (tag) {
            case "shop":
                o = byId("shops", id);
                return o != null && str(o, "pub").equals("3") ? listingPrice("price", str(o, "state")) : -1;
            case "villa":
            case "add_villa_pay":
                o = byId("villas", id);
                return o != null && str(o, "pub").equals("3") ? listingPrice("villa_price", str(o, "state")) : -1;
            case "villa_pay":
                o = byId("reservations", id);
                return o != null && num(o, "accept") == 1 && num(o, "paid") == 0 && num(o, "passenger_ok") == 1 ? (int) num(o, "price") : -1;
            default:
                return -1;
        }
    }

    /** Marks the item paid (a listing then awaits approval) and books the money; returns the payer's transaction. */
    private JsonObject settle(JsonObject payer, String tag, String id, int amount, String type) {
        if (tag.equals("shop")) {
            byId("shops", id).addProperty("pub", "0");
            return tx(payer, "shop_pay", type, amount, "", 1);
        }
        if (tag.equals("villa_pay")) {
            JsonObject res = byId("reservations", id);
            res.addProperty("paid", 1);
            JsonObject owner = byId("users", str(byId("villas", str(res, "villa_id")), "owner"));
            if (owner != null) {
                credit(owner, amount);
                tx(owner, "villa_pay", "wallet", amount, "", 1);
            }
            return tx(payer, "reserve", type, amount, "", 1);
        }
        byId("villas", id).addProperty("pub", "0");
        return tx(payer, "buy_villa", type, amount, "", 1);
    }

    private Http.Reply backToApp(Http.Req r, String status, String tag, JsonObject t) {
        return Http.Reply.redirect(base(r) + "/api/backapp?status=" + status + "&tag=" + tag + (t == null ? "" : "&track=" + str(t, "traceid")));
    }

    // ---------------------------------------------------------------- villas and reservations

    static int[] j2g(int jy, int jm, int jd) {
        jy += 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1, gm = 0;
        int[] ml = {31, (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        while (gm < 12 && gd > ml[gm]) gd -= ml[gm++];
        return new int[]{gy, gm + 1, gd};
    }

    static int[] g2j(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        return days < 186 ? new int[]{jy, 1 + days / 31, 1 + days % 31} : new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    /** A Jalali "y-m-d" (padded or not) as an epoch day. */
    static long jEpoch(String s) {
        String[] p = s.trim().split("[-/]");
        int[] g = j2g(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return LocalDate.of(g[0], g[1], g[2]).toEpochDay();
    }

    /** An epoch day as the padded Jalali "yyyy-MM-dd" the owner calendar compares with. */
    static String jDay(long epochDay) {
        LocalDate d = LocalDate.ofEpochDay(epochDay);
        int[] j = g2j(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        return String.format(Locale.ROOT, "%04d-%02d-%02d", j[0], j[1], j[2]);
    }

    /** The nights [start, end) of a days JSON text {"start","end"}, or null when it doesn't parse. */
    private static long[] span(String days) {
        try {
            JsonObject d = JsonParser.parseString(days).getAsJsonObject();
            return new long[]{jEpoch(d.get("start").getAsString()), jEpoch(d.get("end").getAsString())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Days a villa can't be booked: blocked by its owner or taken by an accepted reservation. */
    private Set<String> busy(String villaId, String exceptReservation) {
        Set<String> days = new TreeSet<>();
        for (JsonObject b : where("blocked_days", b -> str(b, "villa_id").equals(villaId))) days.add(str(b, "day"));
        for (JsonObject res : where("reservations", x -> str(x, "villa_id").equals(villaId) && num(x, "accept") == 1
                && num(x, "passenger_ok") == 1 && !str(x, "id").equals(exceptReservation))) {
            long[] s = span(str(res, "days"));
            if (s != null) for (long d = s[0]; d < s[1]; d++) days.add(jDay(d));
        }
        return days;
    }

    private boolean clashes(long[] s, Set<String> busy) {
        for (long d = s[0]; d < s[1]; d++) if (busy.contains(jDay(d))) return true;
        return false;
    }

    private JsonObject ownVilla(Http.Req r, String id) {
        JsonObject v = byId("villas", id);
        return v != null && str(v, "owner").equals(uid(r)) ? v : null;
    }

    /** The reservation with this id when the signed-in user owns its villa. */
    private JsonObject ownerReservation(Http.Req r) {
        JsonObject res = byId("reservations", r.s("id"));
        return res != null && ownVilla(r, str(res, "villa_id")) != null ? res : null;
    }

    /** Stores uploaded villa pictures, one per slot (main, one, two, three, madrak); main is the villa's image. */
    private void villaPics(Http.Req r, JsonObject v) {
        String id = str(v, "id");
        for (String slot : SLOTS) {
            byte[] b = r.file(slot);
            if (b == null) continue;
            list("pics").removeIf(p -> str(p, "db").equals("villas") && str(p, "ref").equals(id) && str(p, "slot").equals(slot));
            String name = save("villas", b);
            add("pics", obj("db", "villas", "ref", id, "slot", slot, "pic", name, "main", slot.equals("main") ? 1 : 0));
            if (slot.equals("main")) v.addProperty("image", name);
        }
    }

    private List<JsonObject> pics(String db, String id) {
        List<JsonObject> l = where("pics", p -> str(p, "db").equals(db) && str(p, "ref").equals(id));
        l.sort(Comparator.comparingInt(p -> {
            int i = List.of(SLOTS).indexOf(str(p, "slot"));
            return i < 0 ? 0 : i;
        }));
        return l;
    }

    // ---------------------------------------------------------------- shops and goods

    private JsonObject ownShop(Http.Req r, String id) {
        JsonObject s = byId("shops", id);
        return s != null && r.user != null && str(s, "owner").equals(str(r.user, "mobile")) ? s : null;
    }

    private boolean shopLive(JsonObject good) {
        return str(good, "pub").equals("1") && str(byId("shops", str(good, "owner")), "pub").equals("1");
    }

    private Object setShop(Http.Req r) {
        String owner = r.user != null ? str(r.user, "mobile") : r.s("owner");
        JsonObject s = r.s("id").isEmpty() ? null : byId("shops", r.s("id"));
        if (s != null ? !str(s, "owner").equals(owner) : r.user == null) return st("deny", "فروشگاه پیدا نشد");
        if (s == null) s = add("shops", obj("owner", owner, "pub", "3", "status", "", "seen", 0, "pic", "", "memo", ""));
        copy(r, s, "name", "oname:ownername", "tel", "mob:mobile", "adr:address", "tag", "jkey", "memo", "state");
        if (!r.s("lat").isEmpty()) copy(r, s, "lat:jlat", "lng:jlng");
        if (!str(s, "pub").equals("3") && r.p.containsKey("pub")) s.addProperty("pub", r.s("pub"));
        s.addProperty("status", "");
        byte[] pic = r.file("image_path");
        if (pic == null && !r.s("image_path").isEmpty()) pic = Base64.getMimeDecoder().decode(r.s("image_path"));
        if (pic != null) s.addProperty("pic", save("shops", pic));
        return obj("status", "ok", "id", s.get("id"));
    }

    private JsonObject picsReply(String db, JsonObject rec, String picKey) {
        JsonArray l = new JsonArray();
        for (JsonObject p : pics(db, str(rec, "id"))) l.add(obj("id", p.get("id"), "pic", str(p, "pic"), "main", p.get("main")));
        return obj("pics", l, "info", rec == null ? new JsonArray() : arr(List.of(obj("pic", str(rec, picKey)))));
    }

    // ---------------------------------------------------------------- citizen posts

    private JsonObject socialOut(JsonObject s, JsonObject viewer) {
        JsonObject v = out(s), u = byId("users", str(s, "user_id"));
        String mobile = str(viewer, "mobile");
        v.addProperty("username", str(u, "name").isEmpty() ? str(s, "sophone") : str(u, "name"));
        v.addProperty("userimg", str(u, "pic"));
        v.addProperty("replay", str(s, "soincharge"));
        v.addProperty("lk", where("likes", l -> str(l, "soid").equals(str(s, "soid")) && str(l, "usr").equals(mobile)).isEmpty() ? 0 : 1);
        return v;
    }

    private String nameOf(JsonObject u) {
        return str(u, "name").isEmpty() ? str(u, "mobile") : str(u, "name");
    }

    private Object addSocial(Http.Req r, byte[] pic, int gov, int status) {
        if (r.s("text").isEmpty()) return st("deny", "متن پیام خالی است");
        JsonObject s = add("socials", obj("soname", r.p.containsKey("title") ? r.s("title") : nameOf(r.user), "sotext", r.s("text"),
                "sophone", str(r.user, "mobile"), "sostatus", status, "soincharge", "", "pic", pic == null ? "" : save("137", pic),
                "state", r.s("state"), "date", now("dd/MM/yyyy"), "sotime", now("dd/MM/yyyy HH:mm"), "seen", 0, "seen1", "0",
                "comment", 0, "gov", gov, "user_id", uid(r)));
        if (!r.s("lat").isEmpty() && !r.s("lng").isEmpty()) nums(r, s, "lat", "lng");
        return obj("status", "ok", "id", s.get("soid"));
    }

    // ---------------------------------------------------------------- other outside pages

    private Object goodPage(String id) {
        JsonObject g = byId("goods", id);
        if (g == null) return json(404, st("deny", "کالا پیدا نشد"));
        return Http.Reply.html("<html><body dir=\"rtl\"><h1>" + str(g, "name") + "</h1><p>" + str(g, "price") + " تومان</p><p>"
                + str(byId("shops", str(g, "owner")), "name") + "</p><p>" + str(g, "memo") + "</p></body></html>");
    }

    /** Stand-in for the outside weather service (Dark Sky form): a plain seasonal forecast for the latitude. */
    private Object forecast(String path) {
        // Only the latitude is read from the path. Any key or longitude in it is ignored, and an
        // unreadable latitude falls back to 35.7. The reply holds just daily.data with time,
        // summary and two temperatures made from latitude and day of year. Dark Sky, by contrast,
        // forecasts for the real location and also returns other blocks such as currently and
        // hourly.
        String[] ll = path.substring(path.lastIndexOf('/') + 1).split(",");
        double lat;
        try {
            lat = Double.parseDouble(ll[0]);
        } catch (RuntimeException e) {
            lat = 35.7;
        }
        String[] sky = {"آفتابی", "نیمه ابری", "ابری", "بارانی"};
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.plusDays(i);
            double mean = 32 - 0.7 * (lat - 25) - 11 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.0);
            days.add(obj("time", d.toEpochDay() * 86400, "summary", sky[Math.floorMod((int) (lat * 10) + d.getDayOfYear(), sky.length)],
                    "temperatureMin", Math.round((mean - 6) * 10) / 10.0, "temperatureMax", Math.round((mean + 6) * 10) / 10.0));
        }
        return obj("daily", obj("data", days));
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // sign-in: the SMS gateway is stood in for by printing the code
        openApi("sms", r -> {
            String m = r.s("mobile");
            if (!m.matches("09\\d{9}")) return st("notOk", "شماره موبایل صحیح نیست");
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(m, code);
            System.out.println("SMS to " + m + ": " + code);
            return st("ok", "کد تایید ارسال شد");
        });
        openApi("usersmsverify", r -> {
            String m = r.s("mobile"), code = smsCodes.get(m);
            if (code == null) return st("notOk", "ابتدا کد تایید را درخواست کنید");
            if (!code.equals(r.s("code"))) return st("deny", "کد اشتباه است");
            smsCodes.remove(m);
            JsonObject u = find("users", "mobile", m);
            if (u == null) u = add("users", obj("mobile", m, "name", "", "ncode", "", "state", "050026", "balance", 0, "score", 0, "pic", ""));
            if (str(u, "api_token").isEmpty()) u.addProperty("api_token", UUID.randomUUID().toString().replace("-", ""));
            JsonObject res = st("ok", "خوش آمدید");
            res.add("user", arr(List.of(obj("id", u.get("id"), "state", str(u, "state"), "api_token", str(u, "api_token"), "mobile", m))));
            return res;
        });

        // areas
        openApi("getostan", r -> {
            JsonArray a = new JsonArray();
            list("areas").stream().map(x -> str(x, "ostan")).distinct().forEach(o -> a.add(obj("ostan", o)));
            return a;
        });
        openApi("getareas", r -> {
            String w = r.p.containsKey("word") ? r.s("word") : r.s("param");
            return arr(where("areas", a -> str(a, "afname").contains(w) && str(a, "ostan").startsWith(r.s("ostan"))));
        });
        api("find_village", r -> {
            JsonObject best = null;
            for (JsonObject a : list("areas")) {
                double d = km(r.d("lat"), r.d("lng"), num(a, "alat"), num(a, "alng"));
                if (best != null && d >= num(best, "distance")) continue;
                best = a.deepCopy();
                best.addProperty("distance", Math.round(d * 10) / 10.0);
            }
            return obj("state", best);
        });
        api("V2/change_state", r -> {
            if (area(r.s("state")) == null && !r.s("state").equals("050026")) return st("deny", "شهر پیدا نشد");
            r.user.addProperty("state", r.s("state"));
            return st("ok", "شهر تغییر کرد");
        });

        // home and app bookkeeping
        api("app_main", r -> {
            String s = r.s("state");
            Predicate<JsonObject> inState = o -> allStates(s) || s.equals(str(o, "state"));
            JsonObject main = new JsonObject();
            main.add("news", arr(newest(where("news", inState)).stream().limit(10).map(this::out).collect(Collectors.toList())));
            main.add("shops", arr(newest(published(where("shops", inState))).stream().limit(10).map(this::out).collect(Collectors.toList())));
            main.add("socials", arr(newest(where("socials", x -> inState.test(x) && num(x, "gov") == 0)).stream().limit(10).map(x -> {
                JsonObject v = out(x), like = null;
                for (JsonObject l : list("likes")) if (str(l, "soid").equals(str(x, "soid")) && str(l, "usr").equals(str(r.user, "mobile"))) like = l;
                put(v, "usrimg", userView(byId("users", str(x, "user_id"))));
                put(v, "lk", like);
                return v;
            }).collect(Collectors.toList())));
            main.add("villas", arr(newest(published(where("villas", inState))).stream().limit(10).map(this::out).collect(Collectors.toList())));
            main.add("visitplace", arr(newest(where("places", inState)).stream().limit(10).map(this::out).collect(Collectors.toList())));
            main.add("culture_models", arr(newest(where("customs", inState)).stream().limit(10).map(this::customOut).collect(Collectors.toList())));
            main.add("goods", arr(newest(where("goods", g -> inState.test(g) && shopLive(g))).stream().limit(10).map(this::goodOut).collect(Collectors.toList())));
            return obj("status", "ok", "main", main);
        });
        api("setfirebase", r -> {
            r.user.addProperty("firebase", r.s("token"));
            return st("ok", "");
        });
        Route log = r -> {
            JsonObject l = obj("path", r.path, "time", now("yyyy-MM-dd HH:mm:ss"));
            r.p.forEach((k, v) -> {
                if (!k.equals("api_token")) l.addProperty(k, v);
            });
            add("logs", l);
            return st("ok", "");
        };
        api("userlogs", log);
        openApi("error_log", log);
        api("smartVillageGetLatestVersion", r -> obj("version", str(config, "version"), "force", config.get("force")));
        api("counter", r -> {
            Map<String, String> kinds = Map.of("visitPlace", "places", "news", "news", "social", "socials", "custom", "customs",
                    "villa", "villas", "shop", "shops", "good", "goods");
            String kind = kinds.get(r.p.containsKey("type") ? r.s("type") : r.s("tag"));
            JsonObject o = kind == null ? null : byId(kind, r.s("id"));
            if (o == null) return st("deny", "پیدا نشد");
            String key = kind.equals("socials") ? "seen1" : "seen";
            put(o, key, kind.equals("socials") ? String.valueOf((int) num(o, key) + 1) : (Object) ((int) num(o, key) + 1));
            return obj("status", "ok", "seen", o.get(key));
        });

        // inbox
        api("inbox_prc", r -> {
            String m = r.s("mobile").isEmpty() ? str(r.user, "mobile") : r.s("mobile");
            List<JsonObject> unseen = where("messages", x -> str(x, "mobile").equals(m) && num(x, "seen") == 0);
            if (r.p.containsKey("seen")) {
                unseen.forEach(x -> x.addProperty("seen", 1));
                return st("ok", "");
            }
            JsonObject res = obj("status", "ok", "count", unseen.size());
            if (!unseen.isEmpty()) {
                JsonObject last = unseen.get(unseen.size() - 1);
                res.add("message", obj("title", str(last, "title"), "body", str(last, "body")));
            }
            return res;
        });
        api("user_inbox", r -> {
            String m = r.s("mobile").isEmpty() ? str(r.user, "mobile") : r.s("mobile");
            return obj("status", "ok",
                    "pv", arr(newest(where("messages", x -> !m.isEmpty() && str(x, "mobile").equals(m)))),
                    "pub", arr(newest(where("messages", x -> str(x, "mobile").isEmpty() && str(x, "state").isEmpty()))),
                    "state", arr(newest(where("messages", x -> str(x, "mobile").isEmpty() && !str(x, "state").isEmpty() && str(x, "state").equals(r.s("state"))))));
        });

        // places, villas, shops: lists and search
        api("V2/take_place", r -> page(r, filter(list("places"), r, "lat", "lng")));
        api("V2/take_villas", r -> page(r, filter(published(list("villas")), r, "lat", "lng")));
        api("V2/shoprec", r -> page(r, filter(published(list("shops")), r, "jlat", "jlng")));
        api("search", r -> {
            String w = r.s("param");
            switch (r.s("tag")) {
                case "visit":
                    return page(r, words(newest(list("places")), w, "name", "memo", "address").stream().map(this::out).collect(Collectors.toList()));
                case "villa":
                    return page(r, words(newest(published(list("villas"))), w, "name", "memo", "adrs").stream().map(this::out).collect(Collectors.toList()));
                default:
                    return page(r, words(newest(published(list("shops"))), w, "name", "jkey", "address", "ownername").stream().map(this::out).collect(Collectors.toList()));
            }
        });
        api("V2/take_customs", r -> arr(newest(where("customs", c -> {
            JsonObject a = area(str(c, "state"));
            return a != null && km(r.d("lat"), r.d("lng"), num(a, "alat"), num(a, "alng")) <= 50;
        })).stream().map(this::customOut).collect(Collectors.toList())));
        api("V2/add_place", r -> {
            if (r.s("name").isEmpty()) return st("deny", "نام جاذبه خالی است");
            JsonObject p = add("places", obj("seen", 0, "image", ""));
            copy(r, p, "name", "pyear", "ticket", "pdays", "phours", "tel", "address", "memo", "state");
            nums(r, p, "lat", "lng");
            JsonObject a = area(r.s("state"));
            if (r.s("lat").isEmpty() && a != null) {
                p.addProperty("lat", num(a, "alat"));
                p.addProperty("lng", num(a, "alng"));
            }
            byte[] b = r.files.isEmpty() ? null : r.files.get(0).getValue();
            if (b != null) p.addProperty("image", save("visitplaces", b));
            return obj("status", "ok", "id", p.get("id"));
        });

        // comments on villas and places
        for (String kind : new String[]{"villa", "visitplace"}) {
            api(kind + "_cm", r -> {
                List<JsonObject> l = newest(where("comments", c -> str(c, "kind").equals(kind) && str(c, "ref").equals(r.s("id"))));
                return r.s("tag").equals("first") ? arr(l.subList(0, Math.min(3, l.size()))) : page(r, l);
            });
        }
        api("V2/add_comment", r -> {
            String kind = r.s("tag"), ref = r.s(kind + "_id");
            if (byId(kind.equals("villa") ? "villas" : kind.equals("visitplace") ? "places" : "-", ref) == null) return st("deny", "مکان پیدا نشد");
            if (r.s("comment").isEmpty()) return st("deny", "متن نظر خالی است");
            JsonArray pics = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files) {
                String name = save("comments", f.getValue());
                images.put("/assets/images/comments/thumbnails/" + name, f.getValue());
                pics.add(obj("pic", name));
            }
            add("comments", obj("kind", kind, "ref", ref, "user_id", uid(r), "user_name", nameOf(r.user), "comment", r.s("comment"),
                    "score", r.d("score"), "pic", pics));
            return st("ok", "نظر شما ثبت شد");
        });

        // shops and goods
        api("getshopbyid", r -> {
            JsonObject s = byId("shops", r.s("id"));
            return s == null ? st("deny", "فروشگاه پیدا نشد") : out(s);
        });
        api("shop_goods", r -> arr(where("goods", g -> str(g, "owner").equals(r.s("id")) && shopLive(g)).stream().map(this::goodOut).collect(Collectors.toList())));
        api("getgoods", r -> {
            if (!r.s("owner").isEmpty())
                return arr(where("goods", g -> str(g, "owner").equals(r.s("owner"))).stream().map(this::goodOut).collect(Collectors.toList()));
            String s = r.s("state");
            List<JsonObject> l = newest(where("goods", g -> shopLive(g) && (allStates(s) || s.equals(str(g, "state")))));
            if (r.s("type").equals("search")) l = words(l, r.s("word"), "name", "memo");
            return page(r, l.stream().map(this::goodOut).collect(Collectors.toList()));
        });
        api("getdbpicgoods", r -> picsReply("goods", byId("goods", r.s("id")), "image"));
        api("getdbpicshops", r -> picsReply("shops", byId("shops", r.s("id")), "pic"));
        api("shoprec", r -> arr(where("shops", s -> str(s, "owner").equals(r.s("owner"))
                && (r.s("tag").isEmpty() || r.s("tag").equals(str(s, "tag")))).stream().map(this::out).collect(Collectors.toList())));
        api("setshop", this::setShop);
        routes.put("/j/setshop.php", this::setShop);
        open.add("/j/setshop.php");
        api("setpic", r -> {
            boolean goods = r.s("db").equals("goods");
            JsonObject rec = goods ? byId("goods", r.s("id")) : byId("shops", r.s("id"));
            if (rec == null || ownShop(r, goods ? str(rec, "owner") : str(rec, "id")) == null) return st("deny", "پیدا نشد");
            for (Map.Entry<String, byte[]> f : r.files) {
                String name = save(goods ? "goods" : "shops", f.getValue());
                boolean main = r.s("first").equals("1") || str(rec, goods ? "image" : "pic").isEmpty();
                add("pics", obj("db", goods ? "goods" : "shops", "ref", str(rec, "id"), "slot", main ? "main" : "extra", "pic", name, "main", main ? 1 : 0));
                if (main) rec.addProperty(goods ? "image" : "pic", name);
            }
            return st("ok", "");
        });
        Route good = r -> {
            JsonObject shop = ownShop(r, r.s("owner"));
            if (shop == null) return st("deny", "فروشگاه پیدا نشد");
            JsonObject g = r.s("id").isEmpty() ? null : byId("goods", r.s("id"));
            if (g != null ? !str(g, "owner").equals(str(shop, "id")) : r.path.endsWith("editgood")) return st("deny", "کالا پیدا نشد");
            if (g == null) g = add("goods", obj("owner", str(shop, "id"), "image", "", "pub", "1", "seen", 0, "state", str(shop, "state"),
                    "user", uid(r), "actime", now("yyyy-MM-dd HH:mm:ss"), "garanti", "", "memo", "", "is_exist", "1"));
            copy(r, g, "name", "is_exist", "garanti", "memo", "state");
            for (String k : new String[]{"buy_price", "old_price", "price"})
                if (r.p.containsKey(k)) g.addProperty(k, r.s(k).isEmpty() ? "" : String.valueOf(r.i(k)));
            for (Map.Entry<String, byte[]> f : r.files) {
                String id = str(g, "id"), name = save("goods", f.getValue());
                list("pics").removeIf(p -> str(p, "db").equals("goods") && str(p, "ref").equals(id) && num(p, "main") == 1);
                add("pics", obj("db", "goods", "ref", id, "slot", "main", "pic", name, "main", 1));
                g.addProperty("image", name);
            }
            return obj("status", "ok", "id", g.get("id"));
        };
        api("setgood", good);
        api("editgood", good);
        api("delshop", r -> {
            JsonObject s = ownShop(r, r.s("id"));
            if (s == null) return st("deny", "فروشگاه پیدا نشد");
            list("shops").remove(s);
            list("goods").removeIf(g -> str(g, "owner").equals(str(s, "id")));
            return st("ok", "فروشگاه حذف شد");
        });
        api("delgood", r -> {
            JsonObject g = byId("goods", r.s("id"));
            if (g == null || ownShop(r, str(g, "owner")) == null) return st("deny", "کالا پیدا نشد");
            list("goods").remove(g);
            return st("ok", "کالا حذف شد");
        });

        // customs
        api("culture", r -> {
            String s = r.s("state");
            List<JsonObject> l = newest(where("customs", c -> allStates(s) || s.equals(str(c, "state"))));
            if (r.s("type").equals("search")) l = words(l, r.s("word"), "title", "body");
            if (r.s("type").equals("filter")) l = l.stream().filter(c -> str(c, "type_id").equals(r.s("filter"))).collect(Collectors.toList());
            return page(r, l.stream().map(this::customOut).collect(Collectors.toList()));
        });
        api("culture_types", r -> obj("status", "ok", "types", arr(list("culture_types"))));
        api("add_culture", r -> {
            if (r.s("title").isEmpty() || byId("culture_types", r.s("type")) == null) return st("deny", "عنوان و نوع را وارد کنید");
            JsonObject c = add("customs", obj("title", r.s("title"), "type_id", r.s("type"), "body", r.s("body"), "state", r.s("state"),
                    "pic", "", "seen", 0, "user_id", uid(r), "user_name", nameOf(r.user), "user_pic", str(r.user, "pic")));
            if (!r.files.isEmpty()) c.addProperty("pic", save("customs", r.files.get(0).getValue()));
            return obj("status", "ok", "id", c.get("id"));
        });

        // news and citizen posts
        api("news", r -> arr(newest(where("news", n -> allStates(r.s("state")) || r.s("state").equals(str(n, "state")))).stream()
                .map(this::out).collect(Collectors.toList())));
        api("socials", r -> arr(newest(where("socials", s -> num(s, "gov") == 0 && (allStates(r.s("state")) || r.s("state").equals(str(s, "state")))))
                .stream().map(s -> socialOut(s, r.user)).collect(Collectors.toList())));
        api("like", r -> {
            JsonObject s = byId("socials", r.s("id"));
            if (s == null) return st("deny", "پیام پیدا نشد");
            String m = str(r.user, "mobile");
            list("likes").removeIf(l -> str(l, "soid").equals(r.s("id")) && str(l, "usr").equals(m));
            if (r.s("lk").equals("1")) add("likes", obj("soid", r.s("id"), "usr", m, "lk", 1));
            s.addProperty("seen", where("likes", l -> str(l, "soid").equals(r.s("id"))).size());
            return obj("status", "ok", "seen", s.get("seen"));
        });
        api("likers", r -> arr(where("likes", l -> str(l, "soid").equals(r.s("soid"))).stream().map(l -> {
            JsonObject v = l.deepCopy();
            JsonObject u = find("users", "mobile", str(l, "usr"));
            v.addProperty("usr", u == null ? str(l, "usr") : nameOf(u));
            return v;
        }).collect(Collectors.toList())));
        api("social_comments", r -> arr(where("comments", c -> str(c, "kind").equals("social") && str(c, "ref").equals(r.s("soid")))));
        api("send_social_comment", r -> {
            JsonObject s = byId("socials", r.s("soid"));
            if (s == null || r.s("comment").isEmpty()) return st("deny", "نظر ثبت نشد");
            add("comments", obj("kind", "social", "ref", r.s("soid"), "user_id", uid(r), "user_name", nameOf(r.user), "comment", r.s("comment"), "score", 0));
            s.addProperty("comment", (int) num(s, "comment") + 1);
            return st("ok", "نظر شما ثبت شد");
        });
        api("send_social", r -> addSocial(r, r.s("image").isEmpty() ? null : Base64.getMimeDecoder().decode(r.s("image")), r.i("type"), 0));
        api("msg_send", r -> addSocial(r, r.files.isEmpty() ? null : r.files.get(0).getValue(), r.i("gov"), r.i("status")));
        api("profile", r -> page(r, newest(where("socials", s -> str(s, "user_id").equals(uid(r))))));
        api("edit_profile", r -> {
            copy(r, r.user, "name", "ncode");
            if (area(r.s("state")) != null) r.user.addProperty("state", r.s("state"));
            byte[] pic = r.files.isEmpty() ? null : r.files.get(0).getValue();
            if (pic != null) {
                r.user.addProperty("pic", save("profiles", pic));
                images.put("/assets/images/users/" + str(r.user, "pic"), pic);
            }
            return st("ok", "مشخصات ذخیره شد");
        });

        // gifts and QR codes
        api("gift", r -> obj("status", "ok", "user_score", r.user.get("score"),
                "gifts", arr(where("gifts", g -> str(g, "state").isEmpty() || allStates(r.s("state")) || str(g, "state").equals(r.s("state"))))));
        api("gift_qrt", r -> {
            r.user.addProperty("gift_token", UUID.randomUUID().toString().replace("-", ""));
            return obj("status", "ok", "gift_token", str(r.user, "gift_token"));
        });
        api("qrcode", r -> {
            JsonObject info;
            if (r.s("type").equals("seller")) {
                JsonObject u = byId("users", r.s("id"));
                info = u == null ? null : obj("id", u.get("id"), "name", nameOf(u), "pic", str(u, "pic"), "station_id", 0, "station_price", 0);
            } else {
                JsonObject v = where("vehicles", x -> str(x, "type").equals(r.s("type")) && str(x, "id").equals(r.s("id"))).stream().findFirst().orElse(null);
                info = v == null ? null : obj("id", v.get("id"), "name", str(v, "name"), "pic", str(v, "pic"), "station_id", v.get("station_id"), "station_price", v.get("station_price"));
            }
            return info == null ? obj("status", "no") : obj("status", "ok", "info", info);
        });

        // wallet
        api("wallet/balance", r -> String.valueOf((long) num(r.user, "balance")));
        api("wallet/transactions", r -> arr(newest(where("transactions", t -> str(t, "user_id").equals(uid(r))))));
        api("wallet/transfer", r -> {
            JsonObject to = find("users", "mobile", r.s("mobile"));
            long amount = (long) r.d("amount");
            if (to == null || to == r.user) return st("notok", "کاربری با این شماره پیدا نشد");
            if (amount <= 0 || amount > num(r.user, "balance")) return st("notok", "موجودی کیف پول کافی نیست");
            credit(r.user, -amount);
            credit(to, amount);
            tx(r.user, "transfer", "wallet", amount, str(to, "mobile"), 1);
            tx(to, "received", "wallet", amount, "", 1);
            return st("ok", "منتقل شد");
        });
        api("wallet/show_bank_detail", r -> obj("status", "ok", "detail",
                obj("card_number", r.user.get("card_number"), "sheba", str(r.user, "sheba"), "card_ex_date", str(r.user, "card_ex_date"))));
        api("wallet/edit_bank_detail", r -> {
            copy(r, r.user, "sheba", "card:card_number", "ex_date:card_ex_date");
            return st("ok", "");
        });
        api("wallet/bank_deposit", r -> {
            long amount = (long) r.d("amount");
            if (str(r.user, "card_number").isEmpty() || str(r.user, "sheba").isEmpty()) return st("notok", "ابتدا اطلاعات بانکی را وارد کنید");
            if (amount <= 0 || amount > num(r.user, "balance")) return st("notok", "موجودی کیف پول کافی نیست");
            credit(r.user, -amount);
            tx(r.user, "admin_deposit", "wallet", amount, str(r.user, "sheba"), 1);
            return st("ok", "درخواست تسویه ثبت شد");
        });
        api("wallet/pay_price", r -> {
            JsonObject v = where("vehicles", x -> str(x, "type").equals(r.s("type")) && str(x, "id").equals(r.s("id"))).stream().findFirst().orElse(null);
            if (v == null) return st("notok", "خودرو پیدا نشد");
            long amount = r.s("type").equals("bus") ? (long) num(v, "station_price") * r.i("persons") : r.i("price");
            if (amount <= 0) return st("notok", "مبلغ درست نیست");
            if (amount > num(r.user, "balance")) return st("notok", "موجودی کیف پول شما کافی نیست");
            credit(r.user, -amount);
            tx(r.user, r.s("type") + "_pay", "wallet", amount, str(v, "name"), 1);
            JsonObject driver = byId("users", str(v, "user_id"));
            if (driver != null) {
                credit(driver, amount);
                tx(driver, r.s("type") + "_receive", "wallet", amount, "", 1);
            }
            return obj("status", "ok", "message", "v", "amount", amount);
        });
        // the bank gateway (billing): unpaid unless a test set bankPays
        api("wallet/V2/add_funds", r -> {
            long amount = (long) r.d("amount");
            JsonObject t = tx(r.user, "addfunds", "bank", amount, "", bankPays && amount > 0 ? 1 : 0);
            if (num(t, "paid") == 0) return backToApp(r, "notok", "wallet", null);
            credit(r.user, amount);
            return backToApp(r, "ok", "wallet", t);
        });
        api("parsian_call", r -> {
            String tag = r.s("tag");
            if (r.s("get").equals("1"))
                return obj("status", "ok", "price", listingPrice(tag.equals("shop") ? "price" : "villa_price", r.s("state")));
            int price = due(tag, r.s("id"));
            if (!bankPays || price < 0) return backToApp(r, "notok", tag, null);
            return backToApp(r, "ok", tag, settle(r.user, tag, r.s("id"), price, "bank"));
        });
        openApi("backapp", r -> Http.Reply.html("<html><body><p>" + ("ok".equals(r.s("status")) ? "پرداخت انجام شد" : "پرداخت انجام نشد")
                + "</p></body></html>"));

        // villas: owner side
        api("myvillas", r -> obj("villas", arr(where("villas", v -> str(v, "owner").equals(uid(r))).stream().map(this::out).collect(Collectors.toList()))));
        api("myvilla", r -> {
            JsonObject v = byId("villas", r.s("id"));
            return v == null ? st("deny", "اقامتگاه پیدا نشد") : out(v);
        });
        api("store", r -> {
            if (r.s("name").isEmpty()) return st("deny", "عنوان اقامتگاه خالی است");
            JsonObject v = add("villas", obj("owner", uid(r), "mobile", str(r.user, "mobile"), "room", "", "facility", "", "image", "", "seen", 0, "pub", "3"));
            copy(r, v, "name", "tel", "options", "adrs", "type", "pyear:memo", "state");
            nums(r, v, "meter", "meter:area", "capacity", "maxcapacity", "perperson", "price", "lat", "lng");
            return obj("status", "ok", "id", v.get("id"));
        });
        api("pic", r -> {
            JsonObject v = ownVilla(r, r.s("id"));
            if (v == null) return st("deny", "اقامتگاه پیدا نشد");
            if (r.s("name").equals("update") && !r.files.isEmpty()) {
                JsonObject old = find("pics", "pic", r.s("tag"));
                if (old != null && str(old, "ref").equals(r.s("id"))) r.files.set(0, Map.entry(str(old, "slot"), r.files.get(0).getValue()));
            }
            villaPics(r, v);
            return st("ok", "");
        });
        api("editvilla", r -> {
            JsonObject v = ownVilla(r, r.s("id"));
            if (v == null) return st("deny", "اقامتگاه پیدا نشد");
            copy(r, v, "name", "tel", "options", "adrs", "type", "pyear:memo", "state", "mobile");
            nums(r, v, "meter", "meter:area", "capacity", "maxcapacity", "perperson", "price", "lat", "lng");
            villaPics(r, v);
            return st("ok", "اقامتگاه ویرایش شد");
        });
        api("removevilla", r -> {
            JsonObject v = ownVilla(r, r.s("id"));
            if (v == null) return st("deny", "اقامتگاه پیدا نشد");
            list("villas").remove(v);
            list("pics").removeIf(p -> str(p, "db").equals("villas") && str(p, "ref").equals(r.s("id")));
            list("blocked_days").removeIf(b -> str(b, "villa_id").equals(r.s("id")));
            return st("ok", "اقامتگاه حذف شد");
        });
        api("take_pics", r -> {
            JsonArray a = new JsonArray();
            List<JsonObject> l = pics(r.s("type"), r.s("id"));
            JsonObject v = r.s("type").equals("villas") ? byId("villas", r.s("id")) : null;
            if (!str(v, "image").isEmpty() && l.stream().noneMatch(p -> str(p, "slot").equals("main"))) a.add(obj("name", str(v, "image")));
            for (JsonObject p : l) if (!str(p, "slot").equals("madrak")) a.add(obj("name", str(p, "pic")));
            return a;
        });
        routes.put("/i/getpics.php", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : pics(r.s("tp"), r.s("id"))) a.add(obj("id", p.get("id"), "name", str(p, "pic"), "pic", str(p, "pic"), "memo", str(p, "slot")));
            return a;
        });
        open.add("/i/getpics.php");
        api("unseencount", r -> String.valueOf(where("reservations", x -> str(x, "villa_id").equals(r.s("villa_id")) && num(x, "seen") == 0).size()));
        api("seenall", r -> {
            if (ownVilla(r, r.s("villa_id")) == null) return st("deny", "اقامتگاه پیدا نشد");
            where("reservations", x -> str(x, "villa_id").equals(r.s("villa_id"))).forEach(x -> x.addProperty("seen", 1));
            return st("ok", "");
        });
        api("reservelist", r -> ownVilla(r, r.s("id")) == null ? new JsonArray()
                : arr(newest(where("reservations", x -> str(x, "villa_id").equals(r.s("id"))))));
        api("reserve_accept", r -> {
            JsonObject res = ownerReservation(r);
            if (res == null || num(res, "accept") != 2 || num(res, "passenger_ok") != 1) return st("deny", "درخواست پیدا نشد");
            long[] s = span(str(res, "days"));
            if (s != null && clashes(s, busy(str(res, "villa_id"), str(res, "id")))) return st("deny", "این روزها قبلا رزرو شده است");
            res.addProperty("accept", 1);
            res.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss"));
            return st("ok", "درخواست تایید شد");
        });
        api("reserve_deny", r -> {
            JsonObject res = ownerReservation(r);
            if (res == null || num(res, "paid") == 1) return st("deny", "درخواست پیدا نشد");
            res.addProperty("accept", 0);
            res.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss"));
            return st("ok", "درخواست رد شد");
        });
        api("V2/passenger_arrived", r -> {
            JsonObject res = ownerReservation(r);
            if (res == null || num(res, "paid") != 1) return st("deny", "رزرو پرداخت نشده است");
            res.addProperty("arrived", 1);
            return st("ok", "ورود مسافر ثبت شد");
        });
        api("V2/owner_days", r -> {
            JsonObject v = ownVilla(r, r.s("villa_id"));
            long[] s = span(r.s("days"));
            if (v == null || s == null) return st("deny", "اطلاعات درست نیست");
            for (long d = s[0]; d < Math.max(s[1], s[0] + 1); d++) {
                String day = jDay(d);
                list("blocked_days").removeIf(b -> str(b, "villa_id").equals(r.s("villa_id")) && str(b, "day").equals(day));
                if (r.s("tag").equals("add")) add("blocked_days", obj("villa_id", r.s("villa_id"), "day", day));
            }
            return st("ok", "");
        });
        api("V2/available_roozes", r -> {
            JsonArray a = new JsonArray();
            busy(r.s("villa_id"), "").forEach(d -> a.add(obj("day", d)));
            return a;
        });

        // villas: guest side
        api("V2/reserve", r -> {
            JsonObject v = byId("villas", r.s("villa_id"));
            long[] s = span(r.s("days"));
            int persons = r.i("persons");
            if (v == null || !str(v, "pub").equals("1")) return st("deny", "اقامتگاه پیدا نشد");
            if (s == null || s[1] <= s[0]) return st("deny", "تاریخ ورود و خروج درست نیست");
            if (persons < 1 || persons > num(v, "maxcapacity")) return st("deny", "تعداد نفرات بیش از ظرفیت اقامتگاه است");
            if (clashes(s, busy(r.s("villa_id"), ""))) return st("deny", "در این روزها اقامتگاه رزرو شده است");
            long price = (s[1] - s[0]) * ((long) num(v, "price") + Math.max(0, persons - (long) num(v, "capacity")) * (long) num(v, "perperson"));
            String t = now("yyyy-MM-dd HH:mm:ss");
            add("reservations", obj("days", r.s("days"), "villa_id", (int) num(v, "id"), "persons", persons, "user_id", (int) num(r.user, "id"),
                    "national_id", r.s("national_id"), "name", r.s("name"), "accept", 2, "paid", 0, "arrived", 0, "passenger_ok", 1,
                    "passenger_memo", "", "created_at", t, "updated_at", t, "seen", 0, "mobile", r.s("mobile"), "memo", r.s("memo"), "price", price));
            return st("ok", "درخواست رزرو ثبت شد");
        });
        api("my_reservation", r -> arr(newest(where("reservations", x -> str(x, "user_id").equals(uid(r)))).stream().map(x -> {
            JsonObject v = byId("villas", str(x, "villa_id"));
            return obj("reservation", x, "villa", obj("name", str(v, "name"), "lat", v == null ? null : v.get("lat"),
                    "lng", v == null ? null : v.get("lng"), "mobile", str(v, "mobile"), "address", str(v, "adrs")));
        }).collect(Collectors.toList())));
        api("reserve_cancel", r -> {
            JsonObject res = byId("reservations", r.s("id"));
            if (res == null || !str(res, "user_id").equals(uid(r)) || num(res, "passenger_ok") != 1) return st("deny", "رزرو پیدا نشد");
            res.addProperty("passenger_ok", 0);
            if (num(res, "paid") == 1) {
                long price = (long) num(res, "price");
                credit(r.user, price);
                tx(r.user, "cancel_recieve", "wallet", price, "", 1);
                JsonObject owner = byId("users", str(byId("villas", str(res, "villa_id")), "owner"));
                if (owner != null) {
                    credit(owner, -price);
                    tx(owner, "cancel", "wallet", price, "", 1);
                }
            }
            return st("ok", "رزرو لغو شد");
        });

        // bus (server3), taxi, recycling
        routes.put("/bus/lines", r -> arr(where("bus_lines", l -> allStates(r.s("state")) || r.s("state").equals(str(l, "state")))));
        routes.put("/bus/names", r -> obj("start", obj("title", str(find("bus_stations", "code", r.s("start")), "title")),
                "end", obj("title", str(find("bus_stations", "code", r.s("end")), "title"))));
        routes.put("/bus/stations", r -> {
            JsonArray a = new JsonArray();
            JsonObject line = find("bus_lines", "line_code", r.s("line_code"));
            if (line != null) for (JsonElement c : line.getAsJsonArray("stations")) {
                JsonObject s = find("bus_stations", "code", c.getAsString());
                if (s != null) a.add(obj("lat", s.get("lat"), "lng", s.get("lng"), "title", str(s, "title")));
            }
            return a;
        });
        routes.put("/bus/busses", r -> arr(where("busses", b -> str(b, "line_code").equals(r.s("line_code")))));
        api("taxi_lines", r -> arr(where("taxi_lines", l -> allStates(r.s("state")) || r.s("state").equals(str(l, "state")))));
        api("taxi_stations", r -> arr(where("taxi_stations", x -> str(x, "line").equals(r.s("line")))));
        api("myrecycle", r -> obj("data", arr(newest(where("recycles", x -> str(x, "user_id").equals(uid(r)))))));
        api("recycle_types", r -> obj("response", 1, "recycleList", arr(where("recycle_types", t -> allStates(r.s("state")) || r.s("state").equals(str(t, "state"))))));
        api("car_location", r -> {
            JsonObject car = find("cars", "driver", r.s("id"));
            return car == null ? obj("status", "no") : car;
        });
        api("cancelrecycle", r -> {
            JsonObject x = byId("recycles", r.s("recycle_id"));
            if (x == null || !str(x, "user_id").equals(uid(r)) || num(x, "code") > 1) return st("deny", "درخواست قابل لغو نیست");
            x.addProperty("code", 4);
            x.addProperty("status", "لغو شده");
            return st("ok", "درخواست لغو شد");
        });
    }

    private JsonObject customOut(JsonObject c) {
        JsonObject v = out(c);
        v.addProperty("type", str(byId("culture_types", str(c, "type_id")), "name"));
        return v;
    }
}
