/*
 * Replacement for the app's backend (http://<apiHost>/api/...): a small in-memory stand-in, not the real server.
 * JDK HttpServer + Jackson. Listens on 127.0.0.1; point the app at it with ApiUrlHelper.setApiHost(server.getHost()).
 * Always HTTP 200 with {"meta":{"code":1,"timestamp":ms},"data":{...}}; pages {"list","hasNext","nextCursor"} by count/cursor.
 * POST bodies: urlencoded form, multipart/form-data, or the app's raw upload (file bytes, optionally preceded by its bare
 * "Content-Disposition" text parts); other values come in the query. Media it stores are served at /img/<id> and /audio/<id>.
 * Run alone: java -cp <test class path> stubserver.StubServer [port]   (verification codes are printed)
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/**
 * Dispatches each /api/ request by looking up "METHOD path", then the bare path, in the table that
 * routes() fills, after merging query, form and multipart values into one parameter map (later
 * sources overwrite earlier keys). The session token comes from the sid cookie, else a p cookie,
 * else a p parameter, and maps through sessions to the calling user. Handlers run while holding
 * the server's monitor, so they and tests share the public maps without further locking; an
 * ApiError becomes its meta code, any other RuntimeException becomes FORBIDDEN, and the returned
 * object is turned into JSON as data.
 */
public class StubServer {
    static final ObjectMapper M = new ObjectMapper();
    public static final String COOKIE = "sid";
    public static final int OK = 1, NO_SESSION = 401, FORBIDDEN = 40000, WRONG_PASSWORD = 40001, REGISTERED = 40003,
            CODE_INVALID = 40005, CODE_EXPIRED = 40006, USER_BLOCKED = 40007, UPLOAD_ERROR = 40012, OLD_PASSWORD_WRONG = 40024,
            CHAT_BLOCK = 40027, ID_EXISTS = 40029, CHAT_FORBIDDEN = 40033, PHOTO_DELETED = 40036, UNREGISTERED = 40037;

    // ---- state, readable by tests (guard with synchronized(server) while the app may be calling) ----
    public static class User {
        public String id, mobile, password, name, year, hobby, signature, home, identification, title, avatar, school, academy,
                seniorSchool, pushToken, location; // location: the last "lat,lng" the app sent with a request
        public int gender, avatarState, nameState = 2;
        public long birth, followersSeenAt, footprintsSeenAt;
        public boolean offical, pushMessageSetting = true, pushChatMsgSetting = true;
        public final Map<String, Long> following = new LinkedHashMap<>(), blocked = new LinkedHashMap<>(), footprints = new LinkedHashMap<>();
        public final Set<String> groups = new LinkedHashSet<>(), ignoredGroups = new HashSet<>(); // joined wall group chats "g<schoolId>"
    }
    public static class Media { public String id, type; public byte[] bytes; public int width, height, length; }
    public static class Photo { public String id, author, content, image; public long createTime; public final Map<String, Long> favs = new LinkedHashMap<>(); }
    public static class Comment { public String id, photo, author, content, reply; public long createTime; }
    /** A message/v2 entry: type 1 like, 2 comment. */
    public static class Notice { public String id, owner, photo, from, comment; public int type; public long createTime; public boolean unread = true; }
    public static class ChatMsg { public String id, from, text, media; public int type; public long seq, createTime; public final Set<String> seen = new HashSet<>(), read = new HashSet<>(); }
    /** Private conversation key "a.b" (a < b); group key "g<schoolId>" = the chat of that university's wall (wall id = school id). */
    public static class Conv { public String key; public boolean group; public final List<ChatMsg> msgs = new ArrayList<>(); public final Map<String, Long> clearedAt = new HashMap<>(); }
    public static class Code { public String code; public long expires; public boolean used; }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Media> media = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Notice> notices = new LinkedHashMap<>();
    public final Map<String, Conv> convs = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>(); // session token (cookie sid = ticket) -> user id
    public final Map<String, Code> codes = new HashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    public final List<String> statReports = new ArrayList<>();
    public final Map<String, String> contactUploads = new LinkedHashMap<>(); // user id -> uploaded contacts file
    public long codeTtlMillis = 10 * 60 * 1000L;
    public String latestVersion = "0", normalUpdateTips = "New version available", forceUpdateTips = "", manualUpdateTips = "Update";
    public byte[] apk = {80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // served at constant.updateUrl
    /** The app sends some passwords through Utils.encodePassword (now identity) and others raw; both forms are accepted. */
    public UnaryOperator<String> passwordEncoder = s -> s;
    public boolean verbose;
    /** Voice files are served from this host (reached through the proxy setting) when set, else from the API host. */
    public String audioHost;
    /** The Cookie header of each voice file request ("null" without one). */
    public final List<String> audioCookies = new ArrayList<>();

    // static school tree: id -> {name, parent university id or "" , kind U|A|S}
    static final String[][] SCHOOLS = {{"1", "北京大学", "", "U"}, {"2", "清华大学", "", "U"}, {"3", "复旦大学", "", "U"},
            {"101", "数学科学学院", "1", "A"}, {"102", "信息科学技术学院", "1", "A"}, {"103", "光华管理学院", "1", "A"},
            {"201", "计算机科学与技术系", "2", "A"}, {"202", "建筑学院", "2", "A"}, {"301", "新闻学院", "3", "A"}, {"302", "经济学院", "3", "A"},
            {"9001", "北京四中", "", "S"}, {"9002", "人大附中", "", "S"}, {"9003", "上海中学", "", "S"}};
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private HttpServer http;
    private ExecutorService pool;
    private final SecureRandom rnd = new SecureRandom();
    private long seq = 10000;
    private final long started = now();
    private final Map<String, Fn> routes = new HashMap<>();
    private final List<String> emotionImages = new ArrayList<>();

    interface Fn { Object run(Req r) throws Exception; }
    public static class ApiError extends RuntimeException { public final int code; ApiError(int c) { super("meta code " + c, null, false, false); code = c; } }
    static ApiError err(int code) { return new ApiError(code); }

    static final class Req {
        final String method, path; final Map<String, String> p = new LinkedHashMap<>(); byte[] file; String token, setCookie; User me;
        Req(String method, String path) { this.method = method; this.path = path; }
        String p(String k) { String v = p.get(k); return v == null || v.isEmpty() ? null : v; }
        String req(String k) { String v = p(k); if (v == null) throw err(FORBIDDEN); return v; }
        int i(String k, int d) { try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return d; } }
        User me() { if (me == null) throw err(NO_SESSION); return me; }
    }

    // ---- lifecycle ----
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }
    public int getPort() { return http.getAddress().getPort(); }
    public String getHost() { return "127.0.0.1:" + getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println(s.getHost());
    }

    /** The verification code last generated for this mobile (register or password reset), or null. */
    public synchronized String lastCode(String mobile) { Code c = codes.get(mobile); return c == null ? null : c.code; }
    public synchronized User userByMobile(String mobile) { for (User u : users.values()) if (u.mobile.equals(mobile)) return u; return null; }
    public synchronized List<Notice> noticesOf(String uid) { return notices.values().stream().filter(n -> n.owner.equals(uid)).collect(Collectors.toList()); }
    public synchronized List<Photo> photosOf(String uid) { return photos.values().stream().filter(p -> p.author.equals(uid)).collect(Collectors.toList()); }

    /** The text that stands for each emotion image in a message, "[wuya1]" for the first. */
    List<String> emotionTexts() { List<String> t = new ArrayList<>(); for (int i = 1; i <= emotionImages.size(); i++) t.add("[wuya" + i + "]"); return t; }

    StubServer() {
        for (int i = 0; i < 3; i++) emotionImages.add(store(PNG).id);
        routes();
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) api(ex, path.substring(5));
            else if (path.startsWith("/img/") || path.startsWith("/audio/")) {
                if (path.startsWith("/audio/")) synchronized (this) { audioCookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie"))); }
                Media m; synchronized (this) { m = media.get(path.substring(path.indexOf('/', 1) + 1)); }
                if (m == null) send(ex, 404, "text/plain", "no such media".getBytes());
                else send(ex, 200, m.type, m.bytes);
            } else if (path.startsWith("/apk/")) send(ex, 200, "application/vnd.android.package-archive", apk);
            else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes()); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Req r = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), path);
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        else if (ct.startsWith("multipart/form-data") && ct.contains("boundary=")) parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals(COOKIE) || kv[0].equals("p") && r.token == null)) r.token = kv[1];
            }
        if (r.token == null) r.token = r.p("p");
        Fn f = routes.getOrDefault(r.method + " " + path, routes.get(path));
        if (f == null) { send(ex, 404, "text/plain", ("unknown endpoint " + path).getBytes()); return; }
        int code = OK;
        JsonNode data;
        synchronized (this) {
            String uid = r.token == null ? null : sessions.get(r.token);
            r.me = uid == null ? null : users.get(uid);
            if (r.me != null && r.p("location") != null) r.me.location = r.p("location");
            try { Object d = f.run(r); data = d == null ? M.createObjectNode() : M.valueToTree(d); }
            catch (ApiError e) { code = e.code; data = M.createObjectNode(); }
            catch (RuntimeException e) { code = FORBIDDEN; data = M.createObjectNode(); if (verbose) e.printStackTrace(); } // malformed input
        }
        ObjectNode env = M.createObjectNode();
        env.putObject("meta").put("code", code).put("timestamp", System.currentTimeMillis());
        env.set("data", data);
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        if (verbose) System.out.println(r.method + " " + path + " " + r.p + " -> " + code);
        send(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(env));
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }
    static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
    static String str(byte[] b, int from, int to) { return new String(b, from, to - from, StandardCharsets.UTF_8); }

    static void parseMultipart(byte[] b, String contentType, Req r) {
        String boundary = contentType.substring(contentType.toLowerCase(Locale.ROOT).indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = bytes("--" + boundary);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(b, delim, start);
            if (next < 0 || start >= b.length) break;
            int hEnd = indexOf(b, bytes("\r\n\r\n"), start);
            if (hEnd < 0 || hEnd > next) break;
            String headers = str(b, start, hEnd);
            int nameAt = headers.indexOf("name=\"");
            String name = nameAt < 0 ? "" : headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] value = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
            if (headers.contains("filename=") || name.equals("image") || name.equals("audio")) r.file = value;
            else r.p.put(name, new String(value, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    // ---- helpers ----
    String nid() { return String.valueOf(++seq); }
    static long now() { return System.currentTimeMillis(); }
    String base() { return "http://" + getHost(); }
    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i + 1] != null) n.set((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.valueToTree(kv[i + 1]));
        return n;
    }
    <T> ObjectNode page(List<T> all, Req r, Function<T, JsonNode> f) {
        int start = Math.max(0, r.i("cursor", 0)), end = Math.min(all.size(), start + Math.max(1, r.i("count", 20)));
        ArrayNode list = M.createArrayNode();
        for (int i = start; i < end; i++) { JsonNode n = f.apply(all.get(i)); if (n != null) list.add(n); }
        return o("list", list, "hasNext", end < all.size(), "nextCursor", String.valueOf(Math.max(end, start)));
    }
    /** Map entries newest first (by time value, later insertions first on ties). */
    static List<Map.Entry<String, Long>> newest(Map<String, Long> m) {
        List<Map.Entry<String, Long>> l = new ArrayList<>(m.entrySet());
        Collections.reverse(l);
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return l;
    }
    static <T> List<T> reversed(Collection<T> c) { List<T> l = new ArrayList<>(c); Collections.reverse(l); return l; }
    List<User> usersWhere(Predicate<User> p) { return users.values().stream().filter(p).collect(Collectors.toList()); }
    User user(String id) { User u = id == null ? null : users.get(id); if (u == null) throw err(FORBIDDEN); return u; }
    Photo photo(String id) { Photo p = id == null ? null : photos.get(id); if (p == null) throw err(PHOTO_DELETED); return p; }
    boolean pwOk(String given, String stored) {
        return given != null && stored != null && (given.equals(stored) || passwordEncoder.apply(given).equals(stored) || given.equals(passwordEncoder.apply(stored)));
    }
    String[] school(String id) { for (String[] s : SCHOOLS) if (s[0].equals(id)) return s; return null; }
    String[] wall(String schoolId) { String[] s = school(schoolId); if (s == null || !s[3].equals("U")) throw err(FORBIDDEN); return s; }
    ObjectNode wallJson(String[] s) {
        return o("id", s[0], "chatGroupSessionId", "g" + s[0], "name", s[1], "holder", "wuya", "start", started, "end", started + 365L * 86400000,
                "desc", s[1] + " wall", "address", s[1], "school", schoolJson(s[0]));
    }
    ObjectNode schoolJson(String id) { String[] s = school(id); return s == null ? null : o("id", s[0], "name", s[1]); }
    ObjectNode schools(Req r, Predicate<String[]> p) { return o("schools", page(Arrays.stream(SCHOOLS).filter(p).collect(Collectors.toList()), r, s -> o("id", s[0], "name", s[1]))); }
    /** Sets university + academy from an academy id, or only the university from a university id. */
    void setSchool(User u, String id) {
        String[] s = school(id);
        if (s == null || s[3].equals("S")) throw err(40026);
        if (s[3].equals("A")) { u.academy = s[0]; u.school = s[2]; } else { u.school = s[0]; u.academy = null; }
    }

    Media store(byte[] b) {
        if (b == null || b.length == 0) throw err(UPLOAD_ERROR);
        Media m = new Media();
        m.id = nid(); m.bytes = b;
        if (b.length > 24 && (b[0] & 255) == 0x89 && b[1] == 'P') { m.type = "image/png"; m.width = be(b, 16, 4); m.height = be(b, 20, 4); }
        else if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') { m.type = "image/gif"; m.width = (b[6] & 255) | (b[7] & 255) << 8; m.height = (b[8] & 255) | (b[9] & 255) << 8; }
        else if (b.length > 4 && (b[0] & 255) == 0xFF && (b[1] & 255) == 0xD8) {
            m.type = "image/jpeg";
            for (int i = 2; i + 9 < b.length; ) {
                if ((b[i] & 255) != 0xFF) { i++; continue; }
                int mk = b[i + 1] & 255;
                if (mk >= 0xC0 && mk <= 0xCF && mk != 0xC4 && mk != 0xC8 && mk != 0xCC) { m.height = be(b, i + 5, 2); m.width = be(b, i + 7, 2); break; }
                i += (mk == 0xD8 || mk == 0x01 || (mk >= 0xD0 && mk <= 0xD7)) ? 2 : 2 + be(b, i + 2, 2);
            }
        } else m.type = "application/octet-stream";
        media.put(m.id, m);
        return m;
    }
    static int be(byte[] b, int at, int n) { int v = 0; for (int i = 0; i < n; i++) v = v << 8 | (b[at + i] & 255); return v; }
    Media image(Req r) { Media m = store(r.file); if (!m.type.startsWith("image/")) { media.remove(m.id); throw err(UPLOAD_ERROR); } return m; }

    // ---- JSON shapes the app's parsers read ----
    ObjectNode img(String id) {
        Media m = id == null ? null : media.get(id);
        return m == null ? null : o("id", m.id, "pattern", base() + "/img/" + m.id + "?w={w}&h={h}&c={c}&e={e}", "width", m.width, "height", m.height, "gif", m.type.equals("image/gif"));
    }
    ObjectNode audio(String id) { Media m = id == null ? null : media.get(id); return m == null ? null : o("id", m.id, "url", (audioHost == null ? base() : "http://" + audioHost) + "/audio/" + m.id, "length", m.length); }
    ObjectNode userJson(User u, User v) {
        if (u == null) return null;
        List<Photo> ps = photos.values().stream().filter(p -> p.author.equals(u.id)).collect(Collectors.toList());
        // star (sees who visited): a user with an avatar, as the app says (上传头像后才能看到谁来看过你)
        return o("id", u.id, "name", u.name, "gender", u.gender, "birth", u.birth, "avatar", img(u.avatar), "year", u.year, "hobby", u.hobby,
                "signature", u.signature, "title", u.title, "identification", u.identification != null ? u.identification : u.id, "home", u.home,
                "favCount", ps.stream().mapToInt(p -> p.favs.size()).sum(), "faved", v != null && ps.stream().anyMatch(p -> p.favs.containsKey(v.id)),
                "following", v != null && v.following.containsKey(u.id), "follower", v != null && u.following.containsKey(v.id), "star", u.avatar != null,
                "offical", u.offical, "nameState", u.nameState, "avatarState", u.avatarState, "school", schoolJson(u.school),
                "academy", schoolJson(u.academy), "seniorSchool", schoolJson(u.seniorSchool));
    }
    ObjectNode author(User u, String ownerId) { return u == null ? null : o("id", u.id, "name", u.name, "avatar", img(u.avatar), "owner", u.id.equals(ownerId), "gender", u.gender); }
    ObjectNode photoJson(Photo p, User v) {
        if (p == null) return null;
        long n = comments.values().stream().filter(c -> c.photo.equals(p.id)).count();
        return o("id", p.id, "author", p.author, "content", p.content, "image", img(p.image), "commentCount", n, "favCount", p.favs.size(),
                "faved", v != null && p.favs.containsKey(v.id), "createTime", p.createTime);
    }
    ObjectNode commentJson(Comment c, User v) {
        Photo p = photos.get(c.photo);
        String owner = p == null ? null : p.author;
        return o("id", c.id, "author", author(users.get(c.author), owner), "createTime", c.createTime, "content", c.content,
                "mine", v != null && c.author.equals(v.id), "reply", c.reply == null ? null : author(users.get(c.reply), owner));
    }
    ObjectNode noticeJson(Notice n, User v) {
        return o("id", n.id, "type", n.type, "photo", photoJson(photos.get(n.photo), v), "createTime", n.createTime,
                "fromUser", userJson(users.get(n.from), v), "unread", n.unread, "comment", n.comment);
    }
    static int baseType(int type) { return type > 4 ? type - 4 : type; }
    ObjectNode msgJson(ChatMsg m, Conv c, User v) {
        if (m == null) return null;
        boolean mine = m.from.equals(v.id), deferred = m.type > 4 || m.type == 4; // audio and whisper stay unread until chat/read
        return o("id", m.id, "type", m.type, "text", m.text, "image", baseType(m.type) == 2 || baseType(m.type) == 3 ? img(m.media) : null,
                "audio", baseType(m.type) == 4 ? audio(m.media) : null, "createTime", m.createTime, "fromUser", userJson(users.get(m.from), v),
                "unread", !mine && !(deferred ? m.read : m.seen).contains(v.id), "mine", mine, "session", sessionId(c, v),
                "whisperReaded", m.type > 4 && !m.read.isEmpty());
    }

    // ---- chat model ----
    static String sessionId(Conv c, User v) { return c.group ? c.key : v.id + "." + peerId(c, v); }
    static String peerId(Conv c, User v) { String[] ab = c.key.split("\\."); return ab[0].equals(v.id) ? ab[1] : ab[0]; }
    Conv conv(String session, User v) {
        if (session.startsWith("g")) {
            if (!v.groups.contains(session)) throw err(CHAT_FORBIDDEN);
            return convs.computeIfAbsent(session, k -> { Conv c = new Conv(); c.key = k; c.group = true; return c; });
        }
        String[] ab = session.split("\\.");
        if (ab.length != 2 || !ab[0].equals(v.id) && !ab[1].equals(v.id)) throw err(FORBIDDEN);
        String peer = ab[0].equals(v.id) ? ab[1] : ab[0];
        if (peer.equals(v.id)) throw err(FORBIDDEN);
        user(peer);
        String key = peer.compareTo(v.id) < 0 ? peer + "." + v.id : v.id + "." + peer;
        return convs.computeIfAbsent(key, k -> { Conv c = new Conv(); c.key = k; return c; });
    }
    List<Conv> myConvs(User v) {
        return convs.values().stream().filter(c -> c.group ? v.groups.contains(c.key)
                : Arrays.asList(c.key.split("\\.")).contains(v.id)).collect(Collectors.toList());
    }
    static List<ChatMsg> visible(Conv c, User v) { long t = c.clearedAt.getOrDefault(v.id, 0L); return c.msgs.stream().filter(m -> m.seq > t).collect(Collectors.toList()); }
    static int unread(Conv c, User v) { return (int) visible(c, v).stream().filter(m -> !m.from.equals(v.id) && !m.seen.contains(v.id)).count(); }
    /** A private conversation is "aloha" (a stranger's greeting) while I have neither written in it nor follow the peer. */
    static boolean aloha(Conv c, User v) { return !c.group && c.msgs.stream().noneMatch(m -> m.from.equals(v.id)) && !v.following.containsKey(peerId(c, v)); }
    static long last(Conv c, User v) { List<ChatMsg> l = visible(c, v); return l.isEmpty() ? 0 : l.get(l.size() - 1).seq; }
    List<Conv> sessions(User v, boolean alohas) {
        List<Conv> l = myConvs(v).stream().filter(c -> last(c, v) > 0 && aloha(c, v) == alohas).collect(Collectors.toList());
        l.sort((a, b) -> Long.compare(last(b, v), last(a, v)));
        return l;
    }
    ObjectNode chatInfo(Conv c, User v) {
        List<ChatMsg> l = visible(c, v);
        ObjectNode latest = l.isEmpty() ? null : msgJson(l.get(l.size() - 1), c, v);
        if (c.group) {
            String[] s = school(c.key.substring(1));
            return o("type", 2, "id", c.key, "title", s == null ? c.key : s[1], "wuyaWallId", c.key.substring(1), "latestChatMsg", latest, "unreadCount", unread(c, v), "offical", false);
        }
        User peer = users.get(peerId(c, v));
        return o("type", 0, "id", sessionId(c, v), "toUser", userJson(peer, v), "latestChatMsg", latest, "unreadCount", unread(c, v), "offical", peer.offical);
    }
    Fn sendChat(int type) {
        return r -> {
            User v = r.me();
            Conv c = conv(r.req("session"), v);
            if (!c.group && users.get(peerId(c, v)).blocked.containsKey(v.id)) throw err(CHAT_BLOCK);
            ChatMsg m = new ChatMsg();
            m.from = v.id; m.type = type;
            switch (baseType(type)) {
                case 1: m.text = r.req("text"); break;
                case 3: m.text = r.req("emotion"); m.media = emotionImages.get(emotionTexts().indexOf(m.text)); break;
                case 2: m.media = image(r).id; break;
                default: Media a = store(r.file); a.type = "audio/amr"; a.length = r.i("length", 0); m.media = a.id;
            }
            m.seq = ++seq; m.id = String.valueOf(m.seq); m.createTime = now();
            m.seen.add(v.id);
            c.msgs.add(m);
            return o("chatMsg", msgJson(m, c, v));
        };
    }
    ChatMsg msg(Conv c, String id) { for (ChatMsg m : c.msgs) if (m.id.equals(id)) return m; throw err(FORBIDDEN); }

    // ---- accounts ----
    String newCode(String mobile) {
        Code c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1000000)); c.expires = now() + codeTtlMillis;
        codes.put(mobile, c);
        if (verbose) System.out.println("verification code for " + mobile + ": " + c.code);
        return c.code;
    }
    void checkCode(String mobile, String code, boolean consume) {
        Code c = codes.get(mobile);
        if (c == null || c.used || !c.code.equals(code)) throw err(CODE_INVALID);
        if (now() > c.expires) throw err(CODE_EXPIRED);
        if (consume) c.used = true;
    }
    User byMobile(String mobile) { for (User u : users.values()) if (u.mobile.equals(mobile)) return u; return null; }
    void notice(String owner, int type, Photo p, User from, String comment) {
        if (owner == null || owner.equals(from.id)) return;
        Notice n = new Notice();
        n.id = nid(); n.owner = owner; n.type = type; n.photo = p.id; n.from = from.id; n.comment = comment; n.createTime = now();
        notices.put(n.id, n);
    }
    void report(Req r, String kind, String target) {
        Map<String, String> m = new LinkedHashMap<>(r.p);
        m.put("kind", kind); m.put("target", target); m.put("reporter", r.me().id);
        reports.add(m);
    }
    List<User> followers(User v) {
        List<User> l = usersWhere(u -> u.following.containsKey(v.id));
        l.sort((a, b) -> Long.compare(b.following.get(v.id), a.following.get(v.id)));
        return l;
    }
    boolean visibleTo(User u, User v) { return !u.blocked.containsKey(v.id) && !v.blocked.containsKey(u.id); }
    List<User> timelineUsers(User v, Req r) {
        Map<String, Long> latest = new HashMap<>();
        for (Photo p : photos.values()) latest.merge(p.author, p.createTime, Math::max);
        List<User> l = usersWhere(u -> latest.containsKey(u.id) && visibleTo(u, v) && (r.p("school") == null || r.p("school").equals(u.school))
                && (r.p("academy") == null || r.p("academy").equals(u.academy)) && (r.p("year") == null || r.p("year").equals(u.year)));
        l.sort((a, b) -> Long.compare(latest.get(b.id), latest.get(a.id)));
        return l;
    }
    ObjectNode floatPost(User u, User v) {
        ArrayNode ps = M.createArrayNode();
        reversed(photosOf(u.id)).stream().limit(6).forEach(p -> ps.add(photoJson(p, v)));
        return o("user", userJson(u, v), "photos", ps);
    }

    // ---- endpoints (paths under /api/; "GET x"/"POST x" bind one method, a bare path both) ----
    private void on(String spec, Fn f) { for (String s : spec.split(",")) routes.put(s.trim(), f); }

    private void routes() {
        // config / misc
        on("constant", r -> o("mobileCodeCountDown", 60, "latestVersion", latestVersion, "normalUpdateTips", normalUpdateTips,
                "forceUpdateTips", forceUpdateTips, "manualUpdateTips", manualUpdateTips, "updateUrl", base() + "/apk/latest.apk",
                "apiHost", getHost(), "groupOpenThreshold", 1));
        on("emotion/packages", r -> {
            ArrayNode emotions = M.createArrayNode();
            for (int i = 0; i < emotionImages.size(); i++)
                emotions.add(o("id", emotionImages.get(i), "text", emotionTexts().get(i), "image", img(emotionImages.get(i)), "thumb", img(emotionImages.get(i))));
            ObjectNode pkg = o("id", "1", "title", "wuya", "size", PNG.length * emotionImages.size(), "cover", img(emotionImages.get(0)), "emotions", emotions, "unlock", true);
            return o("packages", o("list", M.createArrayNode().add(pkg), "hasNext", false, "nextCursor", "1"));
        });
        on("push/getui", r -> { r.me().pushToken = r.req("token"); return null; });
        on("push/getui/unbind", r -> {
            String t = r.p("token");
            for (User u : users.values()) if (t != null ? t.equals(u.pushToken) : u == r.me) u.pushToken = null;
            return null;
        });
        on("act/wall/list", r -> o("walls", page(Arrays.stream(SCHOOLS).filter(x -> x[3].equals("U") && (r.p("university") == null || r.p("university").equals(x[0])))
                .collect(Collectors.toList()), r, x -> wallJson(x))));
        on("act/wall/mine", r -> o("walls", page(new ArrayList<>(r.me().groups), r, g -> wallJson(wall(g.substring(1))))));
        on("act/wall/detail", r -> o("wall", wallJson(wall(r.req("wall")))));
        on("contact/upload", r -> { contactUploads.put(r.me().id, new String(r.file == null ? new byte[0] : r.file, StandardCharsets.UTF_8)); return null; });
        on("act/wall/hasNew", r -> {
            User v = r.me();
            Conv c = convs.get("g" + (r.p("university") != null ? r.p("university") : v.school));
            return o("hasNew", c != null && unread(c, v) > 0);
        });
        on("unread/info/v2", r -> {
            User v = r.me();
            List<User> fs = followers(v);
            int chat = myConvs(v).stream().filter(c -> !v.ignoredGroups.contains(c.key)).mapToInt(c -> unread(c, v)).sum();
            int msgs = (int) notices.values().stream().filter(n -> n.owner.equals(v.id) && n.unread).count();
            return o("friendUnread", fs.stream().filter(u -> u.following.get(v.id) > v.followersSeenAt).count(), "chatMsgUnread", chat,
                    "messageUnreadCount", msgs, "newMsg", msgs, "tabMe", v.footprints.values().stream().filter(t -> t > v.footprintsSeenAt).count(),
                    "latestFollower", fs.isEmpty() ? 0L : fs.get(0).following.get(v.id));
        });
        on("config/boolean", r -> {
            User v = r.me();
            boolean value = Boolean.parseBoolean(r.p("value"));
            String key = r.req("key");
            if (key.startsWith("pushMessage")) v.pushMessageSetting = value;
            else if (key.startsWith("pushChatMsg")) v.pushChatMsgSetting = value;
            else throw err(FORBIDDEN);
            return null;
        });
        on("config", r -> o("pushMessageSetting", r.me().pushMessageSetting, "pushChatMsgSetting", r.me().pushChatMsgSetting));
        on("feedback/android", r -> {
            Map<String, String> m = new LinkedHashMap<>(r.p);
            if (r.me != null) m.put("user", r.me.id);
            r.req("content");
            feedbacks.add(m);
            return null;
        });
        on("log/report", r -> { statReports.add(r.req("log")); return null; }); // utils.SendReport: statistics / crash LogInfo JSON

        // auth / register / password
        on("mobile/verify", r -> { String mobile = r.req("mobile"); if (byMobile(mobile) != null) throw err(REGISTERED); newCode(mobile); return "sent"; });
        on("mobile/verify/code", r -> { checkCode(r.req("mobile"), r.req("code"), false); return true; });
        on("register/v3, register", r -> {
            String mobile = r.req("mobile");
            if (byMobile(mobile) != null) throw err(REGISTERED);
            checkCode(mobile, r.req("code"), false);
            User u = new User();
            u.id = nid(); u.mobile = mobile; u.password = r.req("password"); u.name = r.p("name"); u.gender = r.i("gender", 0); u.year = r.p("year");
            if (r.p("school") != null) setSchool(u, r.p("school"));
            checkCode(mobile, r.p("code"), true);
            users.put(u.id, u);
            return o("userId", u.id, "userUniqId", u.id);
        });
        on("login/v3", r -> {
            User u = byMobile(r.req("id"));
            if (u == null) throw err(UNREGISTERED);
            if (!pwOk(r.p("password"), u.password)) throw err(WRONG_PASSWORD);
            byte[] t = new byte[16];
            rnd.nextBytes(t);
            String token = HexFormat.of().formatHex(t);
            sessions.put(token, u.id);
            r.setCookie = COOKIE + "=" + token + "; Path=/";
            return o("ticket", token, "user", userJson(u, u), "complete", u.name != null && u.school != null);
        });
        on("logout/v2", r -> {
            if (r.token != null) sessions.remove(r.token);
            String t = r.p("token");
            if (t != null) for (User u : users.values()) if (t.equals(u.pushToken)) u.pushToken = null;
            r.setCookie = COOKIE + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT";
            return null;
        });
        on("password/mobile/code", r -> { String mobile = r.req("mobile"); if (byMobile(mobile) == null) throw err(UNREGISTERED); newCode(mobile); return "sent"; });
        on("password/mobile/reset", r -> {
            String mobile = r.req("mobile");
            User u = byMobile(mobile);
            if (u == null) throw err(UNREGISTERED);
            checkCode(mobile, r.req("code"), true);
            u.password = r.req("password");
            return "ok";
        });
        on("password/mobile/update", r -> {
            User v = r.me();
            if (!pwOk(r.p("oldpassword"), v.password)) throw err(OLD_PASSWORD_WRONG);
            v.password = r.req("newpassword");
            return "ok";
        });

        // user / profile
        on("user/info/profile/v2", r -> {
            User v = r.me(), u = r.p("user") == null ? v : user(r.p("user"));
            if (u != v) { u.footprints.remove(v.id); u.footprints.put(v.id, now()); }
            return o("user", userJson(u, v), "isBlock", v.blocked.containsKey(u.id), "distance", 0.0, "footprintCount", u.footprints.size(),
                    "nameState", u.nameState, "schoolUserCount", usersWhere(x -> u.school != null && u.school.equals(x.school)).size(),
                    "academyUserCount", usersWhere(x -> u.academy != null && u.academy.equals(x.academy)).size(),
                    "yearUserCount", usersWhere(x -> u.school != null && u.school.equals(x.school) && Objects.equals(u.year, x.year)).size(),
                    "showSchoolFilter", u.school != null, "photoCount", photosOf(u.id).size(), "emptyIdentification", u.identification == null);
        });
        on("user/info/updateInfo", r -> {
            User v = r.me();
            if (r.p.containsKey("name")) { v.name = r.req("name"); v.nameState = 2; }
            if (r.p.containsKey("signature")) v.signature = r.p.get("signature");
            if (r.p.containsKey("hobby")) v.hobby = r.p.get("hobby");
            if (r.p.containsKey("home")) v.home = r.p.get("home");
            if (r.p.containsKey("birth")) v.birth = Long.parseLong(r.req("birth"));
            if (r.p.containsKey("gender")) v.gender = r.i("gender", v.gender);
            return o("user", userJson(v, v));
        });
        on("user/info/updateSchool", r -> { User v = r.me(); setSchool(v, r.req("school")); if (r.p("year") != null) v.year = r.p("year"); return o("user", userJson(v, v)); });
        on("user/info/update/seniorSchool", r -> {
            User v = r.me();
            String[] s = school(r.req("school"));
            if (s == null || !s[3].equals("S")) throw err(40026);
            v.seniorSchool = s[0];
            return o("user", userJson(v, v));
        });
        on("user/info/update/identification", r -> {
            User v = r.me();
            String id = r.req("identification");
            if (v.identification != null || users.values().stream().anyMatch(u -> id.equals(u.identification))) throw err(ID_EXISTS);
            v.identification = id;
            return o("user", userJson(v, v));
        });
        on("user/info/updateCareer", r -> { User v = r.me(); v.title = r.p("title") != null ? r.p("title") : r.p("career"); return o("user", userJson(v, v)); });
        on("user/info/updateAvatar", r -> { User v = r.me(); v.avatar = image(r).id; v.avatarState = 1; return o("image", img(v.avatar), "user", userJson(v, v)); });
        on("user/info/block", r -> {
            User v = r.me(), u = user(r.req("user"));
            v.blocked.put(u.id, now());
            v.following.remove(u.id); u.following.remove(v.id);
            return null;
        });
        on("user/info/unblock", r -> { r.me().blocked.remove(r.req("user")); return null; });
        on("user/info/blockList", r -> o("blockList", page(newest(r.me().blocked), r, e -> o("user", userJson(users.get(e.getKey()), r.me), "distance", 0.0))));
        on("user/info/isUserBlock", r -> r.me().blocked.containsKey(r.req("user")));
        on("report/user", r -> { report(r, "user", user(r.req("user")).id); return "ok"; });
        on("report/photo", r -> { report(r, "photo", photo(r.req("photo")).id); return "ok"; });
        on("report/comment/v2", r -> { String c = r.req("comment"); if (!comments.containsKey(c)) throw err(FORBIDDEN); report(r, "comment", c); return "ok"; });
        on("report/post", r -> { report(r, "post", r.p("post")); return "ok"; });
        on("user/search, user/search/following, user/search/follower", r -> {
            User v = r.me();
            String name = r.p("name") == null ? "" : r.p("name").toLowerCase(Locale.ROOT);
            List<User> pool = r.path.endsWith("following") ? usersWhere(u -> v.following.containsKey(u.id))
                    : r.path.endsWith("follower") ? followers(v) : usersWhere(u -> u != v && visibleTo(u, v));
            return o("users", page(pool.stream().filter(u -> u.name != null && u.name.toLowerCase(Locale.ROOT).contains(name)).collect(Collectors.toList()), r, u -> userJson(u, v)));
        });
        on("user/search/accuracy", r -> {
            User v = r.me();
            for (String n : r.req("accuracy").split("[,;\\s]+")) {
                String digits = n.replaceAll("\\D", "");
                for (User u : users.values())
                    if (u != v && !digits.isEmpty() && (digits.equals(u.mobile) || digits.endsWith(u.mobile))) return o("user", userJson(u, v));
            }
            return null;
        });
        on("post/author", r -> { r.me(); return o("user", author(user(r.req("user")), null)); });
        on("footprint", r -> {
            User v = r.me();
            ObjectNode d = o("footprints", page(newest(v.footprints), r, e -> o("user", userJson(users.get(e.getKey()), v), "time", e.getValue())));
            v.footprintsSeenAt = now();
            return d;
        });
        on("footprint/delete", r -> { r.me().footprints.remove(r.req("user")); return null; });
        on("footprint/delete/all", r -> { r.me().footprints.clear(); return null; });

        // timeline
        on("nearby/user/v3", r -> o("index", 0, "list", timelineUsers(r.me(), r).stream().map(u -> u.id).collect(Collectors.toList())));
        on("entity/user/preview", r -> {
            User v = r.me();
            ArrayNode list = M.createArrayNode();
            for (String id : r.req("users").split(",")) { User u = users.get(id.trim()); if (u != null && visibleTo(u, v)) list.add(floatPost(u, v)); }
            return o("userPreviews", o("list", list, "hasNext", false, "nextCursor", ""));
        });
        on("nearby/user/filter", r -> o("userPhotos", page(timelineUsers(r.me(), r), r, u -> floatPost(u, r.me))));

        // photos, favs, comments
        on("upload/image/v2, upload/image", r -> { r.me(); Media m = image(r); return o("image", img(m.id), "template", o("id", m.id)); });
        on("photo/create", r -> {
            User v = r.me();
            Media m = media.get(r.req("image"));
            if (m == null || !m.type.startsWith("image/")) throw err(UPLOAD_ERROR);
            Photo p = new Photo();
            p.id = nid(); p.author = v.id; p.content = r.p.getOrDefault("content", ""); p.image = m.id; p.createTime = now();
            photos.put(p.id, p);
            return o("photo", photoJson(p, v));
        });
        on("photo/author", r -> {
            User v = r.me(), u = r.p("user") == null ? v : user(r.p("user"));
            return o("photos", page(visibleTo(u, v) ? reversed(photosOf(u.id)) : List.<Photo>of(), r, p -> photoJson(p, v)));
        });
        on("photo/delete", r -> {
            Photo p = photo(r.req("photo"));
            if (!p.author.equals(r.me().id)) throw err(FORBIDDEN);
            photos.remove(p.id);
            comments.values().removeIf(c -> c.photo.equals(p.id));
            notices.values().removeIf(n -> n.photo.equals(p.id));
            return null;
        });
        on("POST fav/v4", r -> {
            User v = r.me();
            Photo p = photo(r.req("photo"));
            if (p.author.equals(v.id)) throw err(FORBIDDEN);
            if (!visibleTo(users.get(p.author), v)) throw err(USER_BLOCKED);
            if (p.favs.putIfAbsent(v.id, now()) == null) notice(p.author, 1, p, v, null);
            return o("favCount", p.favs.size());
        });
        on("unfav/v4", r -> { Photo p = photo(r.req("photo")); p.favs.remove(r.me().id); return o("favCount", p.favs.size()); });
        on("GET fav/v4", r -> { User v = r.me(); return o("usertime", page(newest(photo(r.req("photo")).favs), r, e -> o("user", userJson(users.get(e.getKey()), v), "createTime", e.getValue()))); });
        on("GET comment/v2", r -> {
            User v = r.me();
            String pid = photo(r.req("photo")).id;
            List<Comment> l = comments.values().stream().filter(c -> c.photo.equals(pid)).collect(Collectors.toList());
            return o("comments", page("asc".equals(r.p("order")) ? l : reversed(l), r, c -> commentJson(c, v)));
        });
        on("POST comment/v2", r -> {
            User v = r.me();
            Photo p = photo(r.req("photo"));
            if (!visibleTo(users.get(p.author), v)) throw err(USER_BLOCKED);
            Comment c = new Comment();
            c.id = nid(); c.photo = p.id; c.author = v.id; c.content = r.req("content"); c.createTime = now();
            if (r.p("reply") != null) c.reply = user(r.p("reply").split(",")[0].trim()).id;
            if (c.content.length() > 500) throw err(40008);
            comments.put(c.id, c);
            notice(p.author, 2, p, v, c.content);
            if (c.reply != null && !c.reply.equals(p.author)) notice(c.reply, 2, p, v, c.content);
            return o("comment", commentJson(c, v));
        });
        on("comment/v2/delete", r -> {
            Comment c = comments.get(r.req("comment"));
            if (c == null) throw err(FORBIDDEN);
            Photo p = photos.get(c.photo);
            if (!c.author.equals(r.me().id) && (p == null || !p.author.equals(r.me.id))) throw err(FORBIDDEN);
            comments.remove(c.id);
            return "ok";
        });

        // relations
        on("POST relation/following", r -> {
            User v = r.me(), u = user(r.req("user"));
            if (u == v) throw err(FORBIDDEN);
            if (u.blocked.containsKey(v.id)) throw err(40038);
            v.following.putIfAbsent(u.id, now());
            return o("user", userJson(u, v));
        });
        on("relation/following/undo", r -> { r.me().following.remove(r.req("user")); return null; });
        on("GET relation/following", r -> { User v = r.me(); return o("users", page(newest(v.following), r, e -> userJson(users.get(e.getKey()), v))); });
        on("relation/contacts", r -> { User v = r.me(); return o("users", page(usersWhere(u -> v.following.containsKey(u.id) && u.following.containsKey(v.id)), r, u -> userJson(u, v))); });
        on("relation/follower", r -> {
            User v = r.me();
            ObjectNode d = o("followers", page(followers(v), r, u -> o("user", userJson(u, v), "createTime", u.following.get(v.id))));
            v.followersSeenAt = now();
            return d;
        });

        // chat
        on("chat/sessions/normal", r -> {
            User v = r.me();
            List<Conv> normal = sessions(v, false), alohas = sessions(v, true);
            List<Object[]> rows = new ArrayList<>();
            for (Conv c : normal) rows.add(new Object[]{last(c, v), chatInfo(c, v)});
            if (!alohas.isEmpty()) {
                Conv top = alohas.get(0);
                List<ChatMsg> l = visible(top, v);
                rows.add(new Object[]{last(top, v), o("type", 1, "id", "aloha", "title", "aloha", "toUser", userJson(users.get(peerId(top, v)), v), "latestChatMsg", msgJson(l.get(l.size() - 1), top, v),
                        "unreadCount", alohas.stream().mapToInt(c -> unread(c, v)).sum())});
            }
            rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
            return o("alohaCount", alohas.size(), "normalSessions", page(rows, r, x -> (JsonNode) x[1]));
        });
        on("chat/sessions/aloha", r -> o("alohaSessions", page(sessions(r.me(), true), r, c -> chatInfo(c, r.me))));
        on("chat/session, chat/session/latest/v2, chat/group/session, chat/group/session/latest", r -> {
            User v = r.me();
            Conv c = conv(r.req("session"), v);
            // ".../latest" paths page older history (cursor in latestChatMsg or cursor: messages before it, shown above);
            // chat/session and chat/group/session page newer ones (messages after the cursor, shown below). Lists newest first.
            boolean older = r.path.contains("latest");
            String cur = older && r.p("latestChatMsg") != null ? r.p("latestChatMsg") : r.p("cursor");
            long at = cur == null ? -1 : Long.parseLong(cur);
            int n = Math.max(1, r.i("count", 20));
            List<ChatMsg> all = visible(c, v), l;
            boolean more;
            if (older || at < 0) {
                List<ChatMsg> before = all.stream().filter(m -> at < 0 || m.seq < at).collect(Collectors.toList());
                l = before.subList(Math.max(0, before.size() - n), before.size()); more = before.size() > n;
            } else {
                List<ChatMsg> after = all.stream().filter(m -> m.seq > at).collect(Collectors.toList());
                l = after.subList(0, Math.min(n, after.size())); more = after.size() > n;
            }
            ArrayNode list = M.createArrayNode();
            for (ChatMsg m : reversed(l)) { list.add(msgJson(m, c, v)); m.seen.add(v.id); }
            String next = l.isEmpty() ? cur : String.valueOf(older ? l.get(0).seq : l.get(l.size() - 1).seq);
            ObjectNode msgs = o("list", list, "hasNext", more && (older || at >= 0), "nextCursor", next);
            User peer = c.group ? null : users.get(peerId(c, v));
            return o("chatMsgs", msgs, "toUserBanned", false, "followed", peer != null && v.following.containsKey(peer.id),
                    "follower", peer != null && peer.following.containsKey(v.id), "ignored", v.ignoredGroups.contains(c.key), "tags", M.createArrayNode());
        });
        on("chat/text", sendChat(1)); on("chat/image", sendChat(2)); on("chat/emotion", sendChat(3)); on("chat/audio", sendChat(4));
        on("chat/whisper/text", sendChat(5)); on("chat/whisper/image", sendChat(6)); on("chat/whisper/emotion", sendChat(7)); on("chat/whisper/audio", sendChat(8));
        on("chat/group/text", sendChat(1)); on("chat/group/image", sendChat(2)); on("chat/group/emotion", sendChat(3)); on("chat/group/audio", sendChat(4));
        on("chat/recall", r -> {
            User v = r.me();
            Conv c = conv(r.req("session"), v);
            ChatMsg m = msg(c, r.req("chatMsg"));
            if (!m.from.equals(v.id)) throw err(FORBIDDEN);
            c.msgs.remove(m);
            return null;
        });
        on("chat/read", r -> { User v = r.me(); ChatMsg m = msg(conv(r.req("session"), v), r.req("chatMsg")); if (!m.from.equals(v.id)) { m.read.add(v.id); m.seen.add(v.id); } return null; });
        on("chat/read/normal, chat/read/aloha", r -> {
            User v = r.me();
            for (Conv c : sessions(v, r.path.endsWith("aloha"))) for (ChatMsg m : visible(c, v)) m.seen.add(v.id);
            return null;
        });
        on("chat/session/delete/normal", r -> { User v = r.me(); Conv c = conv(r.req("session"), v); c.clearedAt.put(v.id, seq); return null; });
        on("chat/session/delete/aloha", r -> { User v = r.me(); for (Conv c : sessions(v, true)) c.clearedAt.put(v.id, seq); return null; });
        on("chat/group/join", r -> { String g = r.req("session"); if (!g.startsWith("g") || !"U".equals(wall(g.substring(1))[3])) throw err(FORBIDDEN); r.me().groups.add(g); return null; });
        on("chat/group/quit", r -> { User v = r.me(); v.groups.remove(conv(r.req("session"), v).key); return null; });
        on("chat/group/ignore", r -> { User v = r.me(); v.ignoredGroups.add(conv(r.req("session"), v).key); return null; });
        on("chat/group/ignore/undo", r -> { r.me().ignoredGroups.remove(r.req("session")); return null; });

        // notifications (likes and comments on my photos)
        on("message/v2", r -> {
            User v = r.me();
            return o("messages", page(reversed(noticesOf(v.id)), r, n -> { ObjectNode j = noticeJson(n, v); n.unread = false; return j; }));
        });
        on("message/v2/delete", r -> { Notice n = notices.get(r.req("message")); if (n == null || !n.owner.equals(r.me().id)) throw err(FORBIDDEN); notices.remove(n.id); return null; });
        on("message/v2/clear", r -> { String me = r.me().id; notices.values().removeIf(n -> n.owner.equals(me)); return null; });

        // schools
        on("school/search", r -> { String k = r.p("keyword"); return schools(r, s -> s[3].equals("U") && (k == null || s[1].contains(k))); });
        on("seniorSchool/search", r -> { String k = r.p("keyword"); return schools(r, s -> s[3].equals("S") && (k == null || s[1].contains(k))); });
        on("school/hotlist", r -> schools(r, s -> s[3].equals("U")));
        on("school/academy", r -> { String sc = r.req("school"); return schools(r, s -> s[3].equals("A") && s[2].equals(sc)); });
    }
}
