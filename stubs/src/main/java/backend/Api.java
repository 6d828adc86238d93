/*
 * Stand-in backend server: the paths of hzy.app.networklibrary.base.API, answered from the
 * in-memory state that earlier requests built. Answers are {"status","msg","data"} (plus "total"
 * on lists) with the field names of the app's beans.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Api {
    private static final String OK = "操作成功";
    private static final int SEATS = 8;

    private final String base;
    Sockets sockets;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq = 1000;

    private final Map<Integer, U> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> elsewhere = new HashSet<>(); // tokens that a login on another phone replaced
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> certifyIds = new HashMap<>();
    private final Map<String, String[]> certifyCards = new HashMap<>(); // certifyId: the name and ID number it was issued for
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Integer> convIds = new HashMap<>();
    private final List<Apply> friendApplies = new ArrayList<>();
    private final List<long[]> views = new ArrayList<>(); // from, to, time, read
    private final Map<Integer, Call> calls = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Notice> sysMsgs = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<Integer, Packet> packets = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Family> families = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Set<Integer> matching = new LinkedHashSet<>();
    private final Set<String> collects = new HashSet<>();
    private final Map<Integer, Integer> collectCounts = new HashMap<>();
    private final Map<Integer, Set<Integer>> commentPraises = new HashMap<>();
    private final Map<Integer, Integer> forwards = new HashMap<>();
    private final int serviceUserId;

    interface H {
        Object run(Req r);
    }

    /** An answer with its own status, message or total. */
    static final class Out {
        final Map<String, Object> body = new LinkedHashMap<>();

        Out(int status, String msg, Object data) {
            body.put("status", status);
            body.put("msg", msg);
            if (data != null) body.put("data", data);
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final class U {
        int id;
        String phone, password, openId, createTime;
        final Map<String, Object> f = new LinkedHashMap<>();
        double gold, points, spent, income;
        int matchVoice;
        final Set<Integer> follows = new LinkedHashSet<>(), black = new LinkedHashSet<>(), friends = new LinkedHashSet<>();
        final Set<Integer> dressing = new HashSet<>();
        final Set<String> signDays = new HashSet<>();
        final List<String> matches = new ArrayList<>();
    }

    static final class Msg {
        int id, from, to, familyId, msgType, read, revoked;
        String content, time;
        final Set<Integer> hidden = new HashSet<>();
    }

    static final class Apply {
        int id, from, to, status, familyId;
        String greeting, time, remarks;
    }

    static final class Call {
        int id, from, to, type, status, hangUpUserId, matching;
        long connectAt;
        String time, connectTime, hangUpTime;
        double gold;
        boolean warned;
    }

    static final class Post {
        int id, uid, isVideo;
        String content, city, province, area, time;
        List<String> photos = new ArrayList<>(), videos = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, postId, uid, fatherId, toUid, grade;
        String content, time;
    }

    static final class Notice {
        int id, owner, from, postId, kind, read;
        String title, content, time;
    }

    static final class Gift {
        int from, to, giftId, num;
        double value;
        long at;
        JsonObject info;
    }

    static final class Packet {
        int id, from, roomId, to, sumCount, type;
        double sumPrice;
        String time, content;
        final Map<Integer, Double> draws = new LinkedHashMap<>();
    }

    static final class Room {
        int id, owner, wheatServingType, closed, redPacketId;
        String name, avatarUrl, backgroundUrl, noticeText, greetingText, time;
        final int[] seats = new int[SEATS];
        final Set<Integer> admins = new LinkedHashSet<>(), banned = new LinkedHashSet<>(), blanking = new HashSet<>();
        final Set<Integer> applies = new LinkedHashSet<>(), invites = new LinkedHashSet<>();
        final Map<Integer, Long> kicked = new HashMap<>();
    }

    static final class Family {
        int id, owner;
        String name, headPortrait, time;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Bill {
        int id, uid, kind;
        double amount, balance;
        String title, time;
    }

    Api(String base) {
        this.base = base;
        InputStream in = Api.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("backend/seed.json missing");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        U service = newUser(null);
        service.f.put("nickname", seed.get("serviceNickname").getAsString());
        serviceUserId = service.id;
        accounts();
        people();
        letters();
        calls();
        community();
        giftsAndPackets();
        rooms();
        money();
        families();
        misc();
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = x.getRequestMethod();
        byte[] body = read(x.getRequestBody());
        if (path.startsWith("upload/") && (method.equals("PUT") || method.equals("GET"))) {
            upload(x, path, method, body);
            return;
        }
        if (path.equals("angel_agreement.html")) { // the 隐私政策 page that the app opens: the privacy text of getHtmlContentByType 2
            send(x, 200, "text/html;charset=UTF-8", ("<html><body>" + seed.getAsJsonObject("html").get("2").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object answer;
        H h = routes.get(path);
        if (h == null) {
            answer = new Out(404, "not supported: " + path, null).body;
            send(x, 404, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req(x.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8),
                x.getRequestHeaders().getFirst("Content-Type"));
        synchronized (this) {
            String token = String.valueOf(x.getRequestHeaders().getFirst("angel_token"));
            Integer uid = tokens.get(token);
            r.uid = uid == null || !users.containsKey(uid) ? 0 : uid;
            try {
                if (r.uid == 0 && !path.startsWith("app/auth/") && !path.startsWith("app/api/common/"))
                    throw new Fail(401, elsewhere.contains(token) ? "你的账号已在异地登录，请重新登录" : "登录已失效，请重新登录");
                Object data = h.run(r);
                answer = data instanceof Out ? ((Out) data).body : new Out(200, OK, data).body;
            } catch (Fail e) {
                answer = new Out(e.status, e.getMessage(), null).body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = new Out(500, "服务器内部异常", null).body;
            }
        }
        send(x, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** PUT upload/... stores the file; GET of the same URL returns it. */
    private void upload(HttpExchange x, String path, String method, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            files.put(path, body);
            send(x, 200, "application/json;charset=UTF-8",
                    gson.toJson(new Out(200, OK, base + path).body).getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] f = files.get(path);
            if (f == null) send(x, 404, "text/plain", new byte[0]);
            else send(x, 200, java.util.Optional.ofNullable(java.net.URLConnection.guessContentTypeFromName(path))
                    .orElse("application/octet-stream"), f);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void on(String path, H h) {
        routes.put(path, h);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static Out msg(String msg, Object data) {
        return new Out(200, msg, data);
    }

    private static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    /** One page (page from 1) of the list, with the list's total. */
    private static Out page(Req r, List<?> all) {
        int size = r.has("size") ? Math.max(1, r.i("size")) : 10;
        int page = Math.max(1, r.has("page") ? r.i("page") : 1);
        int from = Math.min(all.size(), (page - 1) * size);
        Out o = new Out(200, OK, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        o.body.put("total", all.size());
        return o;
    }

    private static Out all(List<?> list) {
        Out o = new Out(200, OK, list);
        o.body.put("total", list.size());
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private int id() {
        return ++seq;
    }

    private U user(int id) {
        U u = users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private U me(Req r) {
        return users.get(r.uid);
    }

    /** The id from the first present key, failing when none is given. */
    private static int need(Req r, String... keys) {
        for (String k : keys) if (r.i(k) != 0) return r.i(k);
        throw fail("缺少参数" + keys[0]);
    }

    private static String text(Req r, String key, String what) {
        String v = r.s(key);
        if (v == null || v.trim().isEmpty()) throw fail("请输入" + what);
        return v.trim();
    }

    private JsonArray seedArr(String key) {
        return seed.getAsJsonArray(key);
    }

    private JsonObject seedById(String key, int id) {
        for (JsonElement e : seedArr(key)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw fail("配置不存在");
    }

    private static Object json(JsonElement e) {
        return e.deepCopy();
    }

    /** A seed object as a map that can take more keys. */
    private static Map<String, Object> obj(JsonElement e) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.put(x.getKey(), x.getValue());
        return out;
    }

    private boolean online(int uid) {
        return sockets != null && sockets.count(0, uid) > 0;
    }

    /** Pushes a JPushBean to the user's private-letter sockets (roomId 0) or to a whole room. */
    private void push(int roomId, int userId, Map<String, Object> jpush) {
        if (sockets != null) sockets.send(roomId, userId, gson.toJson(new Out(200, "", jpush).body));
    }

    private Map<String, Object> jpush(int type, String title, String content, Map<String, Object> details) {
        return m("pushType", type, "title", title, "content", content, "details", details);
    }

    // ---------------------------------------------------------------- accounts

    private U newUser(String phone) {
        U u = new U();
        u.id = id();
        u.phone = phone;
        u.createTime = now();
        u.gold = seed.get("registerGold").getAsDouble();
        u.f.put("nickname", "用户" + u.id);
        u.f.put("sex", 0);
        u.f.put("isEnableVoice", 1);
        u.f.put("isEnableVideo", 1);
        u.f.put("voiceMinutesGold", seed.get("voiceMinutesGold").getAsDouble());
        u.f.put("videoMinutesGold", seed.get("videoMinutesGold").getAsDouble());
        u.f.put("viewFollowStatus", 0);
        u.f.put("viewVermicelliStatus", 0);
        users.put(u.id, u);
        if (u.gold > 0) bill(u, 1, u.gold, "注册奖励");
        addSys(u.id, "欢迎加入", seed.get("welcomeText").getAsString());
        return u;
    }

    /** Keeps a new code for the phone and prints it, so that a person can type it. */
    private Out sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return msg("验证码已发送", null);
    }

    private void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) throw fail("验证码错误");
        codes.remove(phone);
    }

    private U byPhone(String phone) {
        for (U u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    private Map<String, Object> login(U u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == u.id) elsewhere.add(e.getKey());
        tokens.values().removeIf(v -> v == u.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return loginInfo(u, token);
    }

    private Map<String, Object> loginInfo(U u, String token) {
        return m("userId", u.id, "token", token, "phone", u.phone, "isPerfectInfo", perfect(u) ? 1 : 0,
                "isSetPassword", u.password != null ? 1 : 0, "isBindingPhone", u.phone != null ? 1 : 0);
    }

    private static boolean perfect(U u) {
        return u.f.containsKey("birthday");
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
    }

    private void accounts() {
        on("app/api/common/sendSmsCode/v1_0_0", r -> {
            String phone = r.s("phone");
            checkPhone(phone);
            String type = r.s("smsType", "1");
            if (type.equals("4") && byPhone(phone) != null) throw fail("该手机号已注册");
            if ((type.equals("2") || type.equals("6")) && byPhone(phone) == null) throw fail("该手机号未注册");
            if (type.equals("3") && byPhone(phone) != null && byPhone(phone).id != r.uid) throw fail("该手机号已被绑定");
            return sms(phone);
        });
        on("app/api/user/toOldPhoneSendUpdPhoneCheckCode/v1_0_0", r -> {
            U u = me(r);
            if (u.phone == null) throw fail("未绑定手机号");
            return sms(u.phone);
        });
        on("app/auth/toLogin/v1_0_0", r -> {
            String type = r.s("loginType", "1");
            U u;
            if (type.equals("1")) {
                checkPhone(r.s("phone"));
                checkCode(r.s("phone"), r.s("loginCode"));
                u = byPhone(r.s("phone"));
                if (u == null) u = newUser(r.s("phone"));
            } else if (type.equals("2")) {
                u = byPhone(r.s("phone"));
                if (u == null || u.password == null || !u.password.equals(r.s("loginCode"))) throw fail("手机号或密码错误");
            } else if (type.equals("3") || type.equals("4")) {
                String openId = text(r, "thirdOpenId", "授权信息");
                u = null;
                for (U x : users.values()) if (openId.equals(x.openId)) u = x;
                if (u == null) {
                    u = newUser(null);
                    u.openId = openId;
                }
            } else {
                throw fail("一键登录认证失败");
            }
            return msg("登录成功", login(u));
        });
        on("app/auth/toRegister/v1_0_0", r -> {
            checkPhone(r.s("phone"));
            if (byPhone(r.s("phone")) != null) throw fail("该手机号已注册");
            String pwd = password(r);
            checkCode(r.s("phone"), r.s("code"));
            U u = newUser(r.s("phone"));
            u.password = pwd;
            return msg("注册成功", r.s("login", "true").equals("false") ? null : login(u));
        });
        on("app/auth/toUpdPassword/v1_0_0", r -> {
            U u = byPhone(r.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            String pwd = password(r);
            checkCode(r.s("phone"), r.s("code"));
            u.password = pwd;
            tokens.values().removeIf(v -> v == u.id);
            return msg("密码修改成功", login(u));
        });
        on("app/api/user/bindingPhone/v1_0_0", r -> {
            U u = me(r);
            checkPhone(r.s("phone"));
            U other = byPhone(r.s("phone"));
            if (other != null && other != u) throw fail("该手机号已被绑定");
            checkCode(r.s("phone"), r.s("code"));
            u.phone = r.s("phone");
            return msg("绑定成功", loginInfo(u, token(u)));
        });
        on("app/api/user/updBindingPhone/v1_0_0", r -> {
            U u = me(r);
            String phone = r.s("phoneNew", r.s("phone"));
            checkPhone(phone);
            if (byPhone(phone) != null) throw fail("该手机号已被绑定");
            if (r.has("codeOld")) checkCode(u.phone, r.s("codeOld"));
            checkCode(phone, r.s("codeNew", r.s("code")));
            u.phone = phone;
            return msg("修改成功", loginInfo(u, token(u)));
        });
        on("app/api/user/cancelAccount/v1_0_0", r -> {
            U u = me(r);
            if (u.phone != null) checkCode(u.phone, r.s("code"));
            tokens.values().removeIf(v -> v == u.id);
            users.remove(u.id);
            for (U o : users.values()) {
                o.follows.remove(u.id);
                o.friends.remove(u.id);
            }
            for (Family fa : families.values()) fa.members.remove(u.id);
            return msg("账号已注销", null);
        });
        on("app/api/logout/toLogout/v1_0_0", r -> {
            tokens.values().removeIf(v -> v == r.uid);
            matching.remove(r.uid);
            return msg("已退出登录", null);
        });
        on("app/api/user/getCertifyId", r -> {
            String name = text(r, "cretName", "真实姓名");
            String no = text(r, "cretNo", "身份证号");
            if (!no.matches("\\d{17}[\\dXx]")) throw fail("身份证号格式错误");
            String id = UUID.randomUUID().toString().replace("-", "");
            certifyIds.put(id, r.uid);
            certifyCards.put(id, new String[]{name, no});
            return m("certifyId", id);
        });
        // The face check is the app's stand-in's (angel.face): a certifyId issued to this user is confirmed and the
        // real name recorded. 真人认证 has no such check here: it refuses.
        on("app/api/user/realNameAuthCallback/v1_0_0", r -> {
            Integer who = certifyIds.get(r.s("certifyId"));
            if (who == null || who != r.uid) throw fail("认证信息不存在");
            String[] card = certifyCards.get(r.s("certifyId"));
            me(r).f.putAll(m("isRealNameAuth", 1, "cardName", card[0], "cardNo", card[1]));
            return msg("实名认证成功", m("certifyId", r.s("certifyId")));
        });
        on("app/api/user/realPersonAuth/v1_0_0", r -> {
            throw fail("真人认证未通过");
        });
    }

    private static String password(Req r) {
        String p = r.s("password");
        if (p == null || p.length() < 6) throw fail("密码至少6位");
        if (r.has("confirmPassword") && !p.equals(r.s("confirmPassword"))) throw fail("两次输入的密码不一致");
        return p;
    }

    private String token(U u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == u.id) return e.getKey();
        return null;
    }

    // ---------------------------------------------------------------- people

    private static final Set<String> NUMERIC = new HashSet<>(Arrays.asList("sex", "standing", "isEnableVoice", "isEnableVideo",
            "voiceMinutesGold", "videoMinutesGold", "sendMsgGoldPrice", "latitude", "longitude", "height", "weight",
            "viewVermicelliStatus", "viewFollowStatus"));
    private static final Set<String> LOCATION = new HashSet<>(Arrays.asList("latitude", "longitude", "location"));
    private static final Set<String> SKIP = new HashSet<>(Arrays.asList("isUpdateLocation", "certifyId", "noCheckHeadPortrait"));
    private static final Map<String, String> RENAME = new HashMap<>();

    static {
        RENAME.put("nickName", "nickname");
        RENAME.put("headPortrait", "headIcon");
    }

    /** Copies the fields an UpdateUserInfo body carries into the user. */
    private void update(U u, Req r) {
        boolean loc = "1".equals(r.s("isUpdateLocation"));
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = RENAME.containsKey(e.getKey()) ? RENAME.get(e.getKey()) : e.getKey();
            String v = e.getValue();
            if (SKIP.contains(k) || (LOCATION.contains(k) && !loc)) continue;
            if (NUMERIC.contains(k)) {
                try {
                    double d = Double.parseDouble(v);
                    u.f.put(k, d == Math.rint(d) && Math.abs(d) < 1e9 ? (Object) (int) d : d);
                } catch (NumberFormatException notNumber) {
                    // the field keeps its value
                }
                continue;
            }
            if (k.equals("nickname") && (v == null || v.trim().isEmpty())) throw fail("请输入昵称");
            u.f.put(k, v);
        }
        if (r.lists.containsKey("photoAlbum")) u.f.put("photoAlbum", r.list("photoAlbum"));
        if (r.has("city")) u.f.put("location", r.s("city")); // the place that profiles show (所在地): the city
    }

    private static int age(U u) {
        Object b = u.f.get("birthday");
        if (b == null || b.toString().length() < 4) return 0;
        try {
            Calendar c = Calendar.getInstance();
            int age = c.get(Calendar.YEAR) - Integer.parseInt(b.toString().substring(0, 4));
            return Math.max(0, age);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private double num(U u, String k) {
        try {
            return Double.parseDouble(String.valueOf(u.f.get(k)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int beViewCount(int uid) {
        int n = 0;
        for (long[] v : views) if (v[1] == uid) n++;
        return n;
    }

    private int fans(int uid) {
        int n = 0;
        for (U o : users.values()) if (o.follows.contains(uid)) n++;
        return n;
    }

    /** The user's grade as JueweiInfoBean: by gold spent (type 0) or, for women, by income (type 1). */
    private Map<String, Object> grade(U u, boolean withList) {
        int sex = (int) num(u, "sex");
        int type = sex == 1 || sex == 3 ? 1 : 0;
        double value = type == 0 ? u.spent : u.income;
        JsonObject cur = null, next = null;
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seedArr("grades")) {
            JsonObject g = e.getAsJsonObject();
            if (withList) list.add(json(g));
            if (value >= g.get("upgradesValue").getAsDouble()) cur = g;
            else if (next == null) next = g;
        }
        Map<String, Object> out = m("type", type, "currentGradeValue", value, "gradeConfigList", withList ? list : null,
                "nextGradeDifferValue", next == null ? -1.0 : next.get("upgradesValue").getAsDouble() - value);
        JsonObject[] at = {cur, next};
        for (int i = 0; i < 2; i++) {
            if (at[i] == null) continue;
            String pre = i == 0 ? "current" : "next";
            out.putAll(m(pre + "GradeId", at[i].get("gradeId").getAsInt(), pre + "Name", at[i].get("name").getAsString(),
                    pre + "IcoUrl", at[i].get("icoUrl").getAsString(), pre + "GradeSize", at[i].get("gradeSize").getAsInt()));
        }
        return out;
    }

    /** PersonInfoBean of u as the viewer sees it. */
    private Map<String, Object> person(U u, int viewer) {
        Map<String, Object> p = new LinkedHashMap<>(u.f);
        p.putIfAbsent("photoAlbum", new ArrayList<>());
        U v = users.get(viewer);
        boolean self = viewer == u.id;
        boolean care = v != null && v.follows.contains(u.id);
        boolean shield = v != null && v.black.contains(u.id);
        boolean friend = v != null && v.friends.contains(u.id);
        p.put("userId", u.id);
        p.put("id", u.id);
        p.put("recodeCode", String.valueOf(100000 + u.id));
        p.put("age", age(u));
        p.put("isOnline", online(u.id) ? 1 : 0);
        p.put("isPhoneAuth", u.phone != null ? 1 : 0);
        p.put("followCount", u.follows.size());
        p.put("vermicelliCount", fans(u.id));
        p.put("friendCount", u.friends.size());
        p.put("beViewCount", beViewCount(u.id));
        p.put("isCare", care ? 1 : 0);
        p.put("isShield", shield ? 1 : 0);
        p.put("createTime", u.createTime);
        p.put("isFriend", friend ? 1 : 0);
        p.put("subjoinParameter", m("isCare", care ? 1 : 0, "isFriend", friend ? 1 : 0, "isShield", shield ? 1 : 0));
        if (u.f.containsKey("latitude")) p.putAll(m("lat", String.valueOf(u.f.get("latitude")), "lon", String.valueOf(u.f.get("longitude"))));
        Family fam = familyOf(u.id);
        if (fam != null) p.putAll(m("familyId", fam.id, "familyName", fam.name));
        Map<String, Object> g = grade(u, false);
        p.put("userTitleNobility", g);
        if (g.containsKey("currentIcoUrl")) p.put("currentIcoUrl", g.get("currentIcoUrl"));
        for (Integer d : u.dressing) {
            JsonObject item = seedById("dressing", d);
            p.put(item.get("slot").getAsString(), json(item));
        }
        if (!self) p.keySet().removeAll(Arrays.asList("cardName", "cardNo")); // the real name is its owner's only
        if (self) {
            p.put("phone", u.phone);
            p.put("goldBalance", u.gold);
            p.put("pointsBalance", u.points);
        } else if (v != null && v.f.containsKey("latitude") && u.f.containsKey("latitude")) {
            p.put("distance", distance(v, u));
        }
        return p;
    }

    private List<Object> persons(Collection<Integer> ids, int viewer) {
        List<Object> out = new ArrayList<>();
        for (Integer id : ids) if (users.containsKey(id)) out.add(person(users.get(id), viewer));
        return out;
    }

    /** Kilometres between two users' last locations. */
    private double distance(U a, U b) {
        double la1 = Math.toRadians(num(a, "latitude")), la2 = Math.toRadians(num(b, "latitude"));
        double dlo = Math.toRadians(num(b, "longitude") - num(a, "longitude"));
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo);
        return Math.round(6371.0 * Math.acos(Math.max(-1, Math.min(1, c))) * 100) / 100.0;
    }

    private static boolean inRange(double v, Req r, String min, String max) {
        return (!r.has(min) || v >= r.d(min)) && (!r.has(max) || r.d(max) < 0 || v <= r.d(max));
    }

    private static boolean eq(Object have, String want) {
        return want == null || (have != null && want.equals(String.valueOf(have)));
    }

    private int matchesToday(U u, int voice) {
        return (int) u.matches.stream().filter(d -> d.equals(voice + ":" + day(System.currentTimeMillis()))).count();
    }

    private void people() {
        on("app/api/user/getPresentUserInfo/v1_0_0", r -> person(me(r), r.uid));
        on("app/api/user/viewUserInformation/v1_0_0", r -> {
            U u = user(need(r, "viewUserId"));
            if (r.i("isAddViewRecords") == 1 && u.id != r.uid)
                views.add(new long[]{r.uid, u.id, System.currentTimeMillis(), 0});
            return person(u, r.uid);
        });
        on("app/api/user/updUserInfo/v1_0_0", r -> {
            update(me(r), r);
            return msg("修改成功", null);
        });
        on("app/api/user/getUserPrivacyInfo/v1_0_0", r -> {
            U u = me(r);
            return m("userId", u.id, "viewFollowStatus", (int) num(u, "viewFollowStatus"),
                    "viewVermicelliStatus", (int) num(u, "viewVermicelliStatus"));
        });
        on("app/api/user/updateUserPrivacyInfo/v1_0_0", r -> {
            U u = me(r);
            for (String k : new String[]{"viewFollowStatus", "viewVermicelliStatus"}) if (r.has(k)) u.f.put(k, r.i(k));
            return msg("设置成功", null);
        });
        on("app/api/message/getUserCommunicateTelephoneConfig/v1_0_0", r -> callConfig(user(need(r, "viewUserId"))));
        on("app/api/user/updUserCommunicateTelephoneConfig/v1_0_0", r -> {
            U u = me(r);
            for (String k : new String[]{"isEnableVoice", "voiceMinutesGold", "isEnableVideo", "videoMinutesGold", "sendMsgGoldPrice"})
                if (r.has(k)) u.f.put(k, r.d(k));
            return msg("设置成功", callConfig(u));
        });
        on("app/api/user/searchUser/v1_0_0", r -> {
            U me = me(r);
            List<U> found = new ArrayList<>();
            String kw = r.s("keyword");
            List<String> types = r.has("types") && !r.s("types").equals("-1") ? Arrays.asList(r.s("types").split(",")) : null;
            String city = r.s("city");
            for (U u : users.values()) {
                if (u.id == r.uid || u.id == serviceUserId || me.black.contains(u.id) || u.black.contains(r.uid)) continue;
                if (kw != null && !(String.valueOf(u.f.get("nickname")).contains(kw) || kw.equals(String.valueOf(100000 + u.id))))
                    continue;
                if (!eq(u.f.get("sex"), r.s("sex")) || (types != null && !types.contains(String.valueOf(u.f.get("sex"))))) continue;
                if (r.i("authStatus") == 1 && num(u, "isRealNameAuth") != 1) continue;
                if (city != null && !city.equals("全国") && !city.equals(u.f.get("city"))) continue;
                if (r.has("location") && !String.valueOf(u.f.get("city")).contains(r.s("location"))
                        && !String.valueOf(u.f.get("province")).contains(r.s("location"))) continue;
                if (!eq(u.f.get("educationBackground"), r.s("educationBackground")) || !eq(u.f.get("homeTown"), r.s("homeTown"))
                        || !eq(u.f.get("carPurchaseSituation"), r.s("carPurchaseSituation"))
                        || !eq(u.f.get("purchaseSituation"), r.s("purchaseSituation"))) continue;
                if (!inRange(age(u), r, "ageMin", "ageMax") || !inRange(num(u, "height"), r, "heightMin", "heightMax")
                        || !inRange(num(u, "weight"), r, "weightMin", "weightMax")
                        || !inRange(num(u, "annualIncome"), r, "annualIncomeMin", "annualIncomeMax")) continue;
                if ("2".equals(r.s("queryType")) && !u.f.containsKey("latitude")) continue;
                found.add(u);
            }
            String q = r.s("queryType", "");
            if (q.equals("1")) found.sort((a, b) -> b.createTime.compareTo(a.createTime) != 0 ? b.createTime.compareTo(a.createTime) : b.id - a.id);
            if (q.equals("2") && me.f.containsKey("latitude")) found.sort(Comparator.comparingDouble(u -> distance(me, u)));
            if (q.equals("3")) found.sort((a, b) -> (online(b.id) ? 1 : 0) - (online(a.id) ? 1 : 0));
            List<Object> out = new ArrayList<>();
            for (U u : found) out.add(person(u, r.uid));
            return page(r, out);
        });
        on("app/api/user/randomGetThreeUserList/v1_0_0", r -> {
            List<Integer> ids = new ArrayList<>();
            for (U u : users.values())
                if (u.id != r.uid && u.id != serviceUserId && !me(r).black.contains(u.id) && !talked(r.uid, u.id)) ids.add(u.id);
            java.util.Collections.shuffle(ids, random);
            return persons(ids.subList(0, Math.min(3, ids.size())), r.uid);
        });
        on("app/api/user/getHomeConfig/v1_0_0", r -> {
            U u = me(r);
            int free = seed.get("freeMatchesPerDay").getAsInt();
            return m("voiceMatchingFreeCount", free, "chatMatchingFreeCount", free,
                    "voiceMatchingResidueCount", Math.max(0, free - matchesToday(u, 1)),
                    "chatMatchingResidueCount", Math.max(0, free - matchesToday(u, 0)));
        });
        on("app/api/user/matchingUser/v1_0_0", r -> {
            U u = me(r);
            int voice = r.i("isVoice");
            if (matchesToday(u, voice) >= seed.get("freeMatchesPerDay").getAsInt())
                throw fail("今日匹配次数已用完");
            for (Integer other : matching) {
                U o = users.get(other);
                if (other != u.id && o != null && o.matchVoice == voice && !u.black.contains(other) && !o.black.contains(u.id)) {
                    matching.remove(other);
                    matching.remove(u.id);
                    u.matches.add(voice + ":" + day(System.currentTimeMillis()));
                    Map<String, Object> p = person(u, u.id);
                    p.put("toUserInfo", person(o, u.id));
                    return msg("匹配成功", p);
                }
            }
            u.matchVoice = voice;
            matching.add(u.id);
            return msg("匹配中", person(u, u.id));
        });
        on("app/api/user/exitVoiceMatching/v1_0_0", r -> {
            matching.remove(r.uid);
            return msg("已停止匹配", null);
        });
        on("app/api/user/followOrCancelFollow/v1_0_0", r -> {
            U u = me(r);
            int to = need(r, "toUserId");
            user(to);
            if (to == u.id) throw fail("不能关注自己");
            boolean now = u.follows.add(to) || !u.follows.remove(to);
            return msg(now ? "关注成功" : "已取消关注", m("type", now ? 1 : 0, "isCare", now ? 1 : 0, "collectNum", fans(to)));
        });
        on("app/api/user/getUserFollowList/v1_0_0", r -> {
            U u = r.has("viewUserId") ? user(r.i("viewUserId")) : me(r);
            if (u.id != r.uid && num(u, "viewFollowStatus") == 1) throw fail("对方已隐藏关注列表");
            List<Integer> ids = new ArrayList<>(u.follows);
            java.util.Collections.reverse(ids);
            return page(r, persons(ids, r.uid));
        });
        on("app/api/user/getUserVermicelliList/v1_0_0", r -> {
            U u = r.has("viewUserId") ? user(r.i("viewUserId")) : me(r);
            if (u.id != r.uid && num(u, "viewVermicelliStatus") == 1) throw fail("对方已隐藏粉丝列表");
            List<Integer> ids = new ArrayList<>();
            for (U o : users.values()) if (o.follows.contains(u.id)) ids.add(o.id);
            return page(r, persons(ids, r.uid));
        });
        on("app/api/user/getUserFriendList/v1_0_0", r -> all(persons(me(r).friends, r.uid)));
        on("app/api/user/getUserBlackList/v1_0_0", r -> page(r, persons(me(r).black, r.uid)));
        on("app/api/user/shieldUser/v1_0_0", r -> {
            int to = need(r, "toUserId");
            user(to);
            if (to == r.uid) throw fail("不能拉黑自己");
            me(r).black.add(to);
            return msg("已加入黑名单", m("pushType", 0, "content", "拉黑", "details", m("toUserId", to)));
        });
        on("app/api/user/relieveShield/v1_0_0", r -> {
            int to = need(r, "toUserId");
            me(r).black.remove(to);
            return msg("已解除拉黑", m("pushType", 0, "content", "解除拉黑", "details", m("toUserId", to)));
        });
        on("app/api/user/getViewUserRecordsList/v1_0_0", r -> {
            boolean mine = r.i("queryType") == 1;
            List<Object> out = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (int i = views.size() - 1; i >= 0; i--) {
                long[] v = views.get(i);
                if ((mine ? v[0] : v[1]) != r.uid) continue;
                long other = mine ? v[1] : v[0];
                if (!seen.add(other) || !users.containsKey((int) other)) continue;
                Map<String, Object> p = person(users.get((int) other), r.uid);
                p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v[2])));
                out.add(p);
            }
            return page(r, out);
        });
        on("app/api/message/getUserBeViewRecordsList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = views.size() - 1; i >= 0; i--) {
                long[] v = views.get(i);
                if (v[1] != r.uid || !users.containsKey((int) v[0])) continue;
                v[3] = 1;
                Map<String, Object> p = person(users.get((int) v[0]), r.uid);
                p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v[2])));
                out.add(p);
            }
            return page(r, out);
        });
        on("app/api/message/clearUserBeViewRecords/v1_0_0", r -> {
            views.removeIf(v -> v[1] == r.uid);
            return msg("已清除", null);
        });
        on("app/api/user/getUserIntimacyList/v1_0_0", r -> {
            Map<Integer, Double> score = new HashMap<>();
            for (Gift g : gifts)
                if (g.from == r.uid || g.to == r.uid) score.merge(g.from == r.uid ? g.to : g.from, g.value, Double::sum);
            for (Msg x : msgs)
                if (x.familyId == 0 && (x.from == r.uid || x.to == r.uid)) score.merge(x.from == r.uid ? x.to : x.from, 1.0, Double::sum);
            return page(r, ranked(score, r.uid, "intimacyValue"));
        });
        on("app/api/user/getUserProtectionResultList/v1_0_0", r -> {
            int to = r.has("viewUserId") ? r.i("viewUserId") : r.uid;
            Map<Integer, Double> score = new HashMap<>();
            for (Gift g : gifts) if (g.to == to) score.merge(g.from, g.value, Double::sum);
            return all(ranked(score, r.uid, "contributionValue"));
        });
        on("app/api/leaderboard/getLeaderboardList/v1_0_0", r -> {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            int dt = r.i("dateQueryType");
            if (dt == 2) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            if (dt == 3) c.set(Calendar.DAY_OF_MONTH, 1);
            Map<Integer, Double> score = new HashMap<>();
            for (Gift g : gifts)
                if (g.at >= c.getTimeInMillis()) score.merge(r.i("queryType") == 1 ? g.to : g.from, g.value, Double::sum);
            return all(ranked(score, r.uid, "charmValue"));
        });
    }

    private List<Object> ranked(Map<Integer, Double> score, int viewer, String field) {
        List<Map.Entry<Integer, Double>> es = new ArrayList<>(score.entrySet());
        es.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : es) {
            if (!users.containsKey(e.getKey())) continue;
            Map<String, Object> p = person(users.get(e.getKey()), viewer);
            p.put(field, e.getValue());
            out.add(p);
        }
        return out;
    }

    private Map<String, Object> callConfig(U u) {
        return m("userId", u.id, "isEnableVoice", (int) num(u, "isEnableVoice"), "voiceMinutesGold", num(u, "voiceMinutesGold"),
                "isEnableVideo", (int) num(u, "isEnableVideo"), "videoMinutesGold", num(u, "videoMinutesGold"),
                "sendMsgGoldPrice", num(u, "sendMsgGoldPrice"));
    }

    private boolean talked(int a, int b) {
        for (Msg x : msgs) if (x.familyId == 0 && ((x.from == a && x.to == b) || (x.from == b && x.to == a))) return true;
        return false;
    }

    // ---------------------------------------------------------------- private letters

    private int convId(int owner, int peer, int familyId) {
        return convIds.computeIfAbsent(owner + ":" + peer + ":" + familyId, k -> id());
    }

    private Family family(int id) {
        Family f = families.get(id);
        if (f == null) throw fail("家族不存在");
        return f;
    }

    /** ChatInfoBean of one message. */
    private Map<String, Object> message(Msg x) {
        U s = users.get(x.from);
        Map<String, Object> out = m("id", x.id, "privateLetterId", x.id, "sendUserId", x.from, "receiveUserId", x.to,
                "userId", x.from, "msgType", x.msgType, "content", x.content, "sendTime", x.time, "isRead", x.read,
                "isRevocation", x.revoked, "isFamily", x.familyId != 0 ? 1 : 0, "familyId", x.familyId);
        if (s != null) {
            out.put("sendUserNickname", s.f.get("nickname"));
            out.put("sendUserHeadIcon", s.f.get("headIcon"));
            out.put("sendUserInfo", person(s, x.to));
        }
        if (x.familyId != 0 && families.containsKey(x.familyId)) {
            Family f = families.get(x.familyId);
            out.put("familyName", f.name);
            out.put("familyHeadIcon", f.headPortrait);
            if (s != null) out.put("familySendMsgUserNicknameNew", s.f.get("nickname"));
        }
        return out;
    }

    private boolean visible(Msg x, int uid) {
        if (x.hidden.contains(uid)) return false;
        if (x.familyId != 0) return families.containsKey(x.familyId) && families.get(x.familyId).members.contains(uid);
        return x.from == uid || x.to == uid;
    }

    private Msg msgOf(Req r, String key) {
        int id = need(r, key);
        for (Msg x : msgs) if (x.id == id && visible(x, r.uid)) return x;
        throw fail("消息不存在");
    }

    /** The conversation list of uid: one row per peer or family, newest first; mine = I wrote in it. */
    private List<Object> conversations(int uid, Boolean mine) {
        Map<String, List<Msg>> by = new LinkedHashMap<>();
        for (Msg x : msgs) {
            if (!visible(x, uid)) continue;
            String k = x.familyId != 0 ? "f" + x.familyId : "u" + (x.from == uid ? x.to : x.from);
            by.computeIfAbsent(k, q -> new ArrayList<>()).add(x);
        }
        for (Family f : families.values()) if (f.members.contains(uid)) by.computeIfAbsent("f" + f.id, q -> new ArrayList<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        U me = users.get(uid);
        for (Map.Entry<String, List<Msg>> e : by.entrySet()) {
            List<Msg> l = e.getValue();
            boolean fam = e.getKey().startsWith("f");
            int other = Integer.parseInt(e.getKey().substring(1));
            boolean wrote = fam || l.stream().anyMatch(x -> x.from == uid);
            if (mine != null && mine != wrote) continue;
            Msg last = l.isEmpty() ? null : l.get(l.size() - 1);
            Map<String, Object> row = m("privateLetterId", convId(uid, fam ? 0 : other, fam ? other : 0),
                    "unreadCount", fam ? 0 : (int) l.stream().filter(x -> x.to == uid && x.read == 0).count());
            row.put("id", row.get("privateLetterId"));
            if (last != null) {
                row.put("contentNew", last.content);
                row.put("msgTypeNew", last.msgType);
                row.put("sendTimeNew", last.time);
                row.put("isRevocation", last.revoked);
                row.put("sendUserId", last.from);
            }
            if (fam) {
                Family f = families.get(other);
                if (f == null) continue;
                row.putAll(m("isFamily", 1, "familyId", f.id, "familyName", f.name, "familyHeadIcon", f.headPortrait,
                        "sendTimeNew", last == null ? f.time : last.time));
                if (last != null && users.containsKey(last.from))
                    row.put("familySendMsgUserNicknameNew", users.get(last.from).f.get("nickname"));
            } else {
                U p = users.get(other);
                if (p == null) continue;
                row.putAll(m("receiveUserId", p.id, "receiveUserNickname", p.f.get("nickname"), "receiveUserHeadIcon", p.f.get("headIcon"),
                        "receiveUserCity", p.f.get("city"), "receiveUserLocation", p.f.get("location"), "userInfo", person(p, uid)));
            }
            rows.add(row);
        }
        rows.sort((a, b) -> {
            int t = (int) b.getOrDefault("isTop", 0) - (int) a.getOrDefault("isTop", 0);
            return t != 0 ? t : String.valueOf(b.get("sendTimeNew")).compareTo(String.valueOf(a.get("sendTimeNew")));
        });
        return new ArrayList<>(rows);
    }

    private int extType(String content) {
        try {
            JsonElement e = JsonParser.parseString(content);
            return e.isJsonObject() && e.getAsJsonObject().has("msgType") ? e.getAsJsonObject().get("msgType").getAsInt() : 0;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private void markRead(int reader, List<Msg> list) {
        Map<Integer, List<Integer>> bySender = new HashMap<>();
        for (Msg x : list) {
            if (x.to != reader || x.read != 0 || x.familyId != 0) continue;
            x.read = 1;
            bySender.computeIfAbsent(x.from, k -> new ArrayList<>()).add(x.id);
        }
        for (Map.Entry<Integer, List<Integer>> e : bySender.entrySet()) {
            Map<String, Object> p = jpush(2, "已读", "", m("sendUserId", reader, "receiveUserId", e.getKey()));
            p.put("list", e.getValue());
            push(0, e.getKey(), p);
        }
    }

    /** Stores a message and pushes it: pushType 1 to the receiver, 3 to the other family members. */
    private Msg send(int from, int to, int familyId, int msgType, String content) {
        U s = user(from);
        Msg x = new Msg();
        if (familyId != 0) {
            if (!family(familyId).members.contains(from)) throw fail("你不是该家族成员");
        } else {
            U t = user(to);
            if (to == from) throw fail("不能给自己发消息");
            if (s.black.contains(to) || t.black.contains(from)) throw fail("当前拉黑状态无法发送消息");
            double price = num(t, "sendMsgGoldPrice");
            if (price > 0 && !talked(to, from)) {
                pay(s, price, "私信消费");
                earn(t, price, "私信收入");
            }
        }
        x.id = id();
        x.from = from;
        x.to = to;
        x.familyId = familyId;
        x.msgType = msgType == 0 ? 1 : msgType;
        x.content = content == null ? "" : content;
        x.time = now();
        msgs.add(x);
        Map<String, Object> details = message(x);
        Map<String, Object> p = jpush(familyId != 0 ? 3 : 1, String.valueOf(s.f.get("nickname")), x.content, details);
        p.put("sendUser", person(s, to));
        p.put("id", x.id);
        if (familyId != 0) {
            for (Integer mem : family(familyId).members) if (mem != from) push(0, mem, p);
        } else {
            push(0, to, p);
        }
        return x;
    }

    private void letters() {
        on("app/api/message/sendMsg/v1_0_0", r -> {
            int fam = r.i("familyId");
            Msg x = send(r.uid, fam != 0 ? 0 : need(r, "receiveUserId"), fam, r.i("msgType"), r.s("content"));
            return msg("发送成功", message(x));
        });
        on("app/api/message/getPrivateLetterList/v1_0_0", r -> page(r, conversations(r.uid, null)));
        on("app/api/message/getTemporarilyPrivateLetterList/v1_0_0", r -> page(r, conversations(r.uid, false)));
        on("app/api/message/getChattingRecordsList/v1_0_0", r -> {
            int peer = need(r, "receiveUserId");
            List<Object> out = new ArrayList<>();
            List<Msg> seen = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Msg x = msgs.get(i);
                if (x.familyId == 0 && visible(x, r.uid) && (x.from == peer || x.to == peer)) {
                    out.add(message(x));
                    seen.add(x);
                }
            }
            Out o = page(r, out);
            markRead(r.uid, seen);
            return o;
        });
        on("app/api/message/getFamilyChattingRecordsList/v1_0_0", r -> {
            Family f = family(need(r, "familyId"));
            if (!f.members.contains(r.uid)) throw fail("你不是该家族成员");
            List<Object> out = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--) if (msgs.get(i).familyId == f.id && visible(msgs.get(i), r.uid)) out.add(message(msgs.get(i)));
            return page(r, out);
        });
        on("privateLetter/updateChattingRecords", r -> {
            Msg x = msgOf(r, "id");
            if (r.p.containsKey("content")) x.content = r.s("content", "");
            return message(x);
        });
        on("app/api/message/deletePrivateLetterByTargetId/v1_0_0", r -> {
            int peer = need(r, "targetId", "receiveUserId");
            for (Msg x : msgs) if (x.familyId == 0 && visible(x, r.uid) && (x.from == peer || x.to == peer)) x.hidden.add(r.uid);
            return msg("删除成功", null);
        });
        on("app/api/message/deletePrivateLetter/v1_0_0", r -> {
            int conv = need(r, "privateLetterId", "id");
            String key = null;
            for (Map.Entry<String, Integer> e : convIds.entrySet()) if (e.getValue() == conv) key = e.getKey();
            if (key == null || !key.startsWith(r.uid + ":")) throw fail("会话不存在");
            String[] k = key.split(":");
            int peer = Integer.parseInt(k[1]), fam = Integer.parseInt(k[2]);
            for (Msg x : msgs)
                if (visible(x, r.uid) && (fam != 0 ? x.familyId == fam : x.familyId == 0 && (x.from == peer || x.to == peer)))
                    x.hidden.add(r.uid);
            return msg("删除成功", null);
        });
        on("app/api/message/getOpenStandingInfo/v1_0_0", r -> {
            int to = need(r, "toUserId");
            int mine = 0, theirs = 0;
            for (Msg x : msgs) {
                int t = extType(x.content);
                if (t != 60 && t != 61) continue;
                if (x.from == r.uid && x.to == to) mine = 1;
                if (x.from == to && x.to == r.uid) theirs = 1;
            }
            return m("toUserId", to, "myToUserIsOpen", mine, "toUserMyIsOpen", theirs);
        });
        on("app/api/message/setMsgRead", r -> {
            Msg x = msgOf(r, "id");
            List<Msg> l = new ArrayList<>();
            for (Msg y : msgs) if (y.from == x.from && y.to == r.uid && y.id <= x.id) l.add(y);
            markRead(r.uid, l);
            return msg("设置成功", null);
        });
        on("privateLetter/setAllMsgRead", r -> {
            markRead(r.uid, msgs);
            return msg("设置成功", null);
        });
        on("app/api/message/revocationMsg", r -> {
            Msg x = msgOf(r, "id");
            if (x.from != r.uid) throw fail("只能撤回自己的消息");
            x.revoked = 1;
            Map<String, Object> p = jpush(17, "撤回", "对方撤回了一条消息", message(x));
            p.put("id", x.id);
            if (x.familyId != 0) {
                for (Integer mem : family(x.familyId).members) if (mem != r.uid) push(0, mem, p);
            } else {
                push(0, x.to, p);
            }
            return msg("已撤回", null);
        });
        on("app/api/message/delOneMsgRead", r -> {
            msgOf(r, "id").hidden.add(r.uid);
            return msg("删除成功", null);
        });
        on("app/api/message/applyAddFriend/v1_0_0", r -> {
            int to = need(r, "toUserId");
            U t = user(to);
            if (me(r).friends.contains(to)) throw fail("你们已经是好友了");
            if (t.black.contains(r.uid)) throw fail("对方已将你拉黑");
            for (Apply a : friendApplies) if (a.from == r.uid && a.to == to && a.status == 0) throw fail("已发送过申请，请等待对方处理");
            Apply a = new Apply();
            a.id = id();
            a.from = r.uid;
            a.to = to;
            a.time = now();
            friendApplies.add(a);
            return msg("好友申请已发送", jpush(0, "好友申请", me(r).f.get("nickname") + "申请添加你为好友",
                    m("id", a.id, "sendUserId", r.uid, "toUserId", to)));
        });
        on("app/api/message/delFriend/v1_0_0", r -> {
            int to = need(r, "toUserId");
            if (!me(r).friends.remove(to)) throw fail("你们还不是好友");
            user(to).friends.remove(r.uid);
            return msg("已删除好友", jpush(0, "删除好友", "", m("toUserId", to)));
        });
        on("app/api/message/getFriendApplyList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = friendApplies.size() - 1; i >= 0; i--) {
                Apply a = friendApplies.get(i);
                if (a.to != r.uid || !users.containsKey(a.from)) continue;
                Map<String, Object> p = person(users.get(a.from), r.uid);
                p.putAll(m("applyId", a.id, "status", a.status, "createTime", a.time));
                out.add(p);
            }
            return page(r, out);
        });
        on("app/api/message/handleFriendApply/v1_0_0", r -> {
            Apply a = null;
            for (Apply x : friendApplies)
                if (x.to == r.uid && x.status == 0 && (x.id == r.i("applyId") || x.from == r.i("toUserId"))) a = x;
            if (a == null) throw fail("申请不存在");
            boolean agree = "1".equals(r.s("isAgree", r.s("status")));
            a.status = agree ? 1 : 2;
            if (agree) {
                me(r).friends.add(a.from);
                user(a.from).friends.add(r.uid);
            }
            return msg(agree ? "已同意" : "已拒绝", jpush(0, "好友申请", "", m("id", a.id, "status", a.status)));
        });
        on("app/api/message/getMsgUnreadCount/v1_0_0", r -> {
            int unread = 0, views = 0;
            Notice last = null;
            for (Notice n : sysMsgs) {
                if (n.owner != r.uid) continue;
                last = n;
                if (n.read == 0) unread++;
            }
            for (long[] v : this.views) if (v[1] == r.uid && v[3] == 0) views++;
            return m("sysMsgNoReadCount", unread, "toViewRecordsUnreadCount", views,
                    "sysMsgByNew", last == null ? null : sys(last));
        });
        on("app/api/message/getAppSysMsgList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = sysMsgs.size() - 1; i >= 0; i--) {
                Notice n = sysMsgs.get(i);
                if (n.owner != r.uid) continue;
                out.add(sys(n));
                n.read = 1;
            }
            return page(r, out);
        });
        on("app/api/message/getAppSysMsgDetails/v1_0_0", r -> {
            int id = need(r, "msgId");
            for (Notice n : sysMsgs)
                if (n.id == id && n.owner == r.uid) {
                    n.read = 1;
                    return sys(n);
                }
            throw fail("消息不存在");
        });
        on("app/api/message/getServiceUserId/v1_0_0", r -> String.valueOf(serviceUserId));
    }

    private Map<String, Object> sys(Notice n) {
        return m("id", n.id, "msgId", n.id, "title", n.title, "content", n.content, "createTime", n.time, "isRead", n.read);
    }

    // ---------------------------------------------------------------- balances

    private void bill(U u, int kind, double amount, String title) {
        Bill b = new Bill();
        b.id = id();
        b.uid = u.id;
        b.kind = kind;
        b.amount = amount;
        b.balance = kind == 1 ? u.gold : u.points;
        b.title = title;
        b.time = now();
        bills.add(b);
    }

    /** Takes gold from the user, failing when the balance is short. */
    private void pay(U u, double gold, String title) {
        if (gold <= 0) return;
        if (u.gold < gold) throw fail("金币余额不足，请先充值");
        u.gold -= gold;
        u.spent += gold;
        bill(u, 1, -gold, title);
    }

    /** Credits points worth the gold to the user. */
    private void earn(U u, double gold, String title) {
        double pts = gold * seed.get("pointsPerGold").getAsDouble();
        if (pts <= 0) return;
        u.points += pts;
        u.income += gold;
        bill(u, 2, pts, title);
    }

    // ---------------------------------------------------------------- calls

    private Call call(Req r) {
        Call c = calls.get(need(r, "communicateTelephoneId", "id"));
        if (c == null || (c.from != r.uid && c.to != r.uid)) throw fail("通话不存在");
        return c;
    }

    private double callPrice(Call c) {
        return c.matching != 0 ? 0 : num(users.get(c.to), c.type == 2 ? "videoMinutesGold" : "voiceMinutesGold");
    }

    private Map<String, Object> callInfo(Call c, int viewer) {
        int other = viewer == c.from ? c.to : c.from;
        return m("id", c.id, "communicateTelephoneId", c.id, "telephoneRecordsId", c.id, "initiateUserId", c.from,
                "receiveUserId", c.to, "userId", viewer, "type", c.type, "status", c.status, "sendTime", c.time,
                "connectTime", c.connectTime, "hangUpTime", c.hangUpTime, "hangUpUserId", c.hangUpUserId,
                "consumptionGold", c.gold, "isMatching", c.matching,
                "toUserInfo", users.containsKey(other) ? person(users.get(other), viewer) : null);
    }

    /** Ends a call: a connected call (status 1) becomes 2 and is charged by the minute; a ringing one becomes 3. */
    private void endCall(Call c, int by) {
        if (c.status > 1) return;
        c.hangUpTime = now();
        c.hangUpUserId = by;
        if (c.status == 1) {
            long minutes = Math.max(1, (System.currentTimeMillis() - c.connectAt + 59999) / 60000);
            U from = users.get(c.from), to = users.get(c.to);
            double cost = from == null ? 0 : Math.min(minutes * callPrice(c), Math.floor(from.gold));
            if (cost > 0 && to != null) {
                pay(from, cost, c.type == 2 ? "视频通话" : "语音通话");
                earn(to, cost, c.type == 2 ? "视频通话收入" : "语音通话收入");
            }
            c.gold = cost;
            c.status = 2;
        } else {
            c.status = 3;
        }
        Map<String, Object> p = jpush(12, "通话结束", "通话已结束", callInfo(c, by));
        push(0, by == c.from ? c.to : c.from, p);
    }

    /** A connected call that the caller's gold no longer covers is warned once (pushType 10), then ended. */
    private void settle(Call c) {
        if (c.status != 1 || callPrice(c) <= 0 || !users.containsKey(c.from)) return;
        long used = (System.currentTimeMillis() - c.connectAt) / 60000 + 1;
        long affordable = (long) (users.get(c.from).gold / callPrice(c));
        if (used > affordable) endCall(c, c.from);
        else if (used == affordable && !c.warned) {
            c.warned = true;
            push(0, c.from, jpush(10, "余额不足", "金币余额不足一分钟，请及时充值", callInfo(c, c.from)));
        }
    }

    private void calls() {
        on("app/api/message/initiateCommunicateTelephone/v1_0_0", r -> {
            U from = me(r), to = user(need(r, "receiveUserId"));
            if (to.id == from.id) throw fail("不能呼叫自己");
            if (from.black.contains(to.id) || to.black.contains(from.id)) throw fail("当前拉黑状态无法通话");
            int type = r.i("type") == 2 ? 2 : 1;
            if (num(to, type == 2 ? "isEnableVideo" : "isEnableVoice") == 0) throw fail("对方已关闭" + (type == 2 ? "视频" : "语音") + "接听");
            for (Call c : calls.values())
                if (c.status <= 1 && (c.to == to.id || c.from == to.id)) throw fail("对方正在通话中，请稍后再拨");
            Call c = new Call();
            c.id = id();
            c.from = from.id;
            c.to = to.id;
            c.type = type;
            c.matching = r.i("isMatching");
            c.time = now();
            if (from.gold < callPrice(c)) throw fail("金币余额不足，请先充值");
            calls.put(c.id, c);
            return msg("呼叫中", callInfo(c, r.uid));
        });
        on("app/api/message/handleCommunicateTelephoneInvite/v1_0_0", r -> {
            Call c = call(r);
            if (c.to != r.uid) throw fail("无权处理该通话");
            if (c.status != 0) throw fail("通话已结束");
            if (r.i("status") == 1) {
                c.status = 1;
                c.connectAt = System.currentTimeMillis();
                c.connectTime = now();
            } else {
                endCall(c, r.uid);
            }
            return msg(c.status == 1 ? "已接听" : "已拒绝", callInfo(c, r.uid));
        });
        on("app/api/message/getCommunicateTelephoneDetails/v1_0_0", r -> {
            Call c = call(r);
            settle(c);
            return callInfo(c, r.uid);
        });
        on("app/api/message/getCommunicateTelephoneStatus/v1_0_0", r -> {
            Call c = call(r);
            settle(c);
            return c.status;
        });
        on("app/api/message/finishCommunicateTelephone/v1_0_0", r -> {
            Call c = call(r);
            endCall(c, r.uid);
            return msg("通话已结束", callInfo(c, r.uid));
        });
        on("app/api/message/cancelInitiateCommunicateTelephone/v1_0_0", r -> {
            Call c = call(r);
            if (c.status == 0) endCall(c, r.uid);
            return msg("已取消", callInfo(c, r.uid));
        });
        on("app/api/message/getProceedCommunicateTelephone/v1_0_0", r -> {
            for (Call c : calls.values()) {
                if (c.from != r.uid && c.to != r.uid) continue;
                settle(c);
                if (c.status <= 1) return callInfo(c, r.uid);
            }
            return null;
        });
        on("app/api/message/getCommunicateTelephoneText/v1_0_0", r -> seed.get("callTipText").getAsString());
        // The answer is a lowercase hex HMAC-SHA256 of "im:" plus the user id, under a key drawn
        // anew each time the server starts. A Tencent Cloud IM UserSig is instead a compressed,
        // base64-encoded signed ticket made with the app's IM secret key, so that service would
        // reject this value.
        on("app/api/message/createTencentCloudImUserSig/v1_0_0", r -> sign("im:" + r.uid));
    }

    /** A signature the stand-in issues for the user: HMAC-SHA256 of the text with this server's key. */
    private final byte[] key = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private String sign(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- community

    private Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw fail("动态不存在或已删除");
        return p;
    }

    private int commentCount(int postId) {
        return (int) comments.values().stream().filter(c -> c.postId == postId).count();
    }

    /** DataInfoBean of a post. */
    private Map<String, Object> postInfo(Post p, int viewer) {
        U u = users.get(p.uid), v = users.get(viewer);
        List<Integer> likers = new ArrayList<>(p.likes);
        java.util.Collections.reverse(likers);
        Map<String, Object> out = m("id", p.id, "postId", p.id, "userId", p.uid, "content", p.content,
                "photo", String.join(",", p.photos), "url", String.join(",", p.videos), "isVideo", p.isVideo,
                "userCity", p.city, "city", p.city, "province", p.province, "area", p.area, "createTime", p.time,
                "praiseNum", p.likes.size(), "isPraise", p.likes.contains(viewer) ? 1 : 0, "commentNum", commentCount(p.id),
                "isPresentUser", p.uid == viewer ? 1 : 0, "atInfo", new ArrayList<>(),
                "praiseList", persons(likers.subList(0, Math.min(10, likers.size())), viewer),
                "isCare", v != null && v.follows.contains(p.uid) ? 1 : 0, "isShield", v != null && v.black.contains(p.uid) ? 1 : 0);
        if (u != null) {
            out.putAll(m("nickname", u.f.get("nickname"), "headIcon", u.f.get("headIcon"), "sex", u.f.get("sex"),
                    "userAge", age(u), "age", age(u), "userInfo", person(u, viewer)));
        }
        return out;
    }

    private Map<String, Object> commentInfo(Comment c, int viewer) {
        U u = users.get(c.uid), to = users.get(c.toUid);
        Set<Integer> praises = commentPraises.getOrDefault(c.id, new HashSet<>());
        long replies = comments.values().stream().filter(x -> x.fatherId == c.id).count();
        Map<String, Object> out = m("id", c.id, "commentId", c.id, "postId", c.postId, "userId", c.uid, "content", c.content,
                "createTime", c.time, "fatherCommentId", c.fatherId, "toUserId", c.toUid, "grade", c.grade, "commentNum", replies,
                "praiseNum", praises.size(), "isPraise", praises.contains(viewer) ? 1 : 0, "isPresentUser", c.uid == viewer ? 1 : 0);
        if (u != null) out.putAll(m("nickname", u.f.get("nickname"), "headIcon", u.f.get("headIcon"), "sex", u.f.get("sex"),
                "age", age(u), "userAge", age(u), "userInfo", person(u, viewer)));
        if (to != null) out.put("replyUserInfo", person(to, viewer));
        return out;
    }

    private void notice(int owner, int from, int postId, int kind, String content) {
        if (owner == from) return;
        Notice n = new Notice();
        n.id = id();
        n.owner = owner;
        n.from = from;
        n.postId = postId;
        n.kind = kind;
        n.content = content;
        n.time = now();
        notices.add(n);
    }

    private Out posts(Req r, java.util.function.Predicate<Post> which) {
        U me = me(r);
        String city = r.s("city");
        List<Object> out = new ArrayList<>();
        List<Post> l = new ArrayList<>(posts.values());
        java.util.Collections.reverse(l);
        for (Post p : l) {
            if (!which.test(p) || me.black.contains(p.uid)) continue;
            if (city != null && !city.equals("全国") && !city.equals(p.city) && p.uid != r.uid && !r.has("viewUserId")) continue;
            out.add(postInfo(p, r.uid));
        }
        return page(r, out);
    }

    private Map<String, Object> toggle(Set<Integer> set, int uid, boolean likeMeansZero) {
        boolean on = set.add(uid) || !set.remove(uid);
        return m("type", likeMeansZero ? (on ? 0 : 1) : (on ? 1 : 0), "isCollect", on ? 1 : 0, "collectNum", set.size());
    }

    private void community() {
        on("app/api/community/releasePost/v1_0_0", r -> {
            Post p = new Post();
            p.photos = r.list("pictureUrl");
            p.videos = r.list("videoUrl");
            p.content = r.s("content", "");
            if (p.content.trim().isEmpty() && p.photos.isEmpty() && p.videos.isEmpty()) throw fail("请输入内容或选择图片");
            p.id = id();
            p.uid = r.uid;
            p.isVideo = r.i("isVideo") == 1 || !p.videos.isEmpty() ? 1 : 0;
            p.city = r.s("city", String.valueOf(me(r).f.getOrDefault("city", "")));
            p.province = r.s("province");
            p.area = r.s("area");
            p.time = now();
            posts.put(p.id, p);
            return msg("发布成功", postInfo(p, r.uid));
        });
        on("app/api/community/getCommunityPostList/v1_0_0", r -> posts(r, p -> true));
        on("app/api/community/getFollowUserPostList/v1_0_0", r -> posts(r, p -> me(r).follows.contains(p.uid)));
        on("app/api/community/getUserReleasePostList/v1_0_0", r -> {
            int who = r.has("viewUserId") ? r.i("viewUserId") : r.uid;
            return posts(r, p -> p.uid == who);
        });
        on("app/api/community/getUserNewCommunityPostImgList/v1_0_0", r -> {
            int who = r.has("viewUserId") ? r.i("viewUserId") : r.uid;
            List<String> imgs = new ArrayList<>();
            int count = 0;
            List<Post> l = new ArrayList<>(posts.values());
            java.util.Collections.reverse(l);
            for (Post p : l) {
                if (p.uid != who) continue;
                count++;
                for (String i : p.isVideo == 1 ? p.videos : p.photos) if (imgs.size() < 4) imgs.add(i);
            }
            return m("userId", who, "photo", String.join(",", imgs), "list", imgs, "postNum", count);
        });
        on("app/api/community/getCommunityPostDetails/v1_0_0", r -> postInfo(post(need(r, "postId")), r.uid));
        on("app/api/community/giveLikePost/v1_0_0", r -> {
            Post p = post(need(r, "postId"));
            Map<String, Object> res = toggle(p.likes, r.uid, true);
            if (p.likes.contains(r.uid)) notice(p.uid, r.uid, p.id, 1, null);
            return msg(p.likes.contains(r.uid) ? "点赞成功" : "已取消点赞", res);
        });
        on("app/api/community/delCircle/v1_0_0", r -> {
            Post p = post(need(r, "postId"));
            if (p.uid != r.uid) throw fail("只能删除自己的动态");
            posts.remove(p.id);
            comments.values().removeIf(c -> c.postId == p.id);
            notices.removeIf(n -> n.postId == p.id);
            return msg("删除成功", null);
        });
        on("app/api/community/submitPostComment/v1_0_0", r -> {
            Post p = posts.containsKey(r.i("postId")) ? posts.get(r.i("postId")) : post(need(r, "commentId"));
            Comment c = new Comment();
            c.content = text(r, "content", "评论内容");
            Comment father = comments.get(r.i("fatherCommentId"));
            c.id = id();
            c.postId = p.id;
            c.uid = r.uid;
            c.fatherId = father == null ? 0 : father.fatherId != 0 ? father.fatherId : father.id;
            c.toUid = father == null ? 0 : father.uid;
            c.grade = father == null ? 1 : father.fatherId == 0 ? 2 : 3;
            c.time = now();
            comments.put(c.id, c);
            notice(father == null ? p.uid : father.uid, r.uid, p.id, 2, c.content);
            return msg("评论成功", commentInfo(c, r.uid));
        });
        on("app/api/community/getPostCommentList/v1_0_0", r -> {
            int postId = post(need(r, "postId")).id;
            int father = r.i("fatherCommentId");
            List<Object> out = new ArrayList<>();
            for (Comment c : comments.values()) if (c.postId == postId && c.fatherId == father) out.add(commentInfo(c, r.uid));
            if (father == 0) java.util.Collections.reverse(out);
            return page(r, out);
        });
        on("app/api/community/delPostComment/v1_0_0", r -> {
            Comment c = comments.get(need(r, "commentId", "id"));
            if (c == null) throw fail("评论不存在");
            if (c.uid != r.uid && (!posts.containsKey(c.postId) || posts.get(c.postId).uid != r.uid)) throw fail("无权删除该评论");
            comments.values().removeIf(x -> x.id == c.id || x.fatherId == c.id);
            return msg("删除成功", null);
        });
        on("praise/praiseComment", r -> {
            Comment c = comments.get(need(r, "commentId"));
            if (c == null) throw fail("评论不存在");
            return toggle(commentPraises.computeIfAbsent(c.id, k -> new LinkedHashSet<>()), r.uid, true);
        });
        on("app/api/community/getUnreadCount/v1_0_0", r -> {
            int like = 0, comment = 0;
            for (Notice n : notices) if (n.owner == r.uid && n.read == 0) {
                if (n.kind == 1) like++;
                else comment++;
            }
            return m("giveLikeUnreadCount", like, "commentUnreadCount", comment, "unreadCount", like + comment);
        });
        on("app/api/community/getGiveLikeMsgList/v1_0_0", r -> notices(r, 1));
        on("app/api/community/getCommentMsgList/v1_0_0", r -> notices(r, 2));
        on("collect/collectVideo", r -> {
            int obj = need(r, "objectId");
            String k = r.uid + ":" + r.i("objectType") + ":" + obj;
            boolean on = collects.add(k) || !collects.remove(k);
            int n = collectCounts.merge(obj, on ? 1 : -1, Integer::sum);
            return msg(on ? "收藏成功" : "已取消收藏", m("type", on ? 1 : 0, "isCollect", on ? 1 : 0, "collectNum", n));
        });
        on("user/forwardUser", r -> String.valueOf(forwards.merge(need(r, "userId"), 1, Integer::sum)));
    }

    private Out notices(Req r, int kind) {
        List<Object> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.owner != r.uid || n.kind != kind) continue;
            n.read = 1;
            U f = users.get(n.from);
            Post p = posts.get(n.postId);
            Map<String, Object> row = m("id", n.id, "postId", n.postId, "commentContent", n.content, "createTime", n.time,
                    "toUserId", n.from);
            if (f != null) row.putAll(m("toUserNickName", f.f.get("nickname"), "toUserHeadPortrait", f.f.get("headIcon"),
                    "toUserAge", age(f), "toUserSex", f.f.get("sex")));
            if (p != null) row.putAll(m("postIsVideo", p.isVideo, "postPictureUrl", String.join(",", p.photos),
                    "postVideoUrl", String.join(",", p.videos), "postContent", p.content));
            out.add(row);
        }
        return page(r, out);
    }

    // ---------------------------------------------------------------- gifts and red packets

    private JsonObject giftById(int id) {
        for (JsonElement c : seedArr("giftCategories"))
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("list"))
                if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        throw fail("礼物不存在");
    }

    /** RedPacketInfo (private letters) or the room's KindInfoBean of a red packet, as uid sees it. */
    private Map<String, Object> packetInfo(Packet p, int uid) {
        double residue = p.sumPrice - p.draws.values().stream().mapToDouble(Double::doubleValue).sum();
        boolean drew = p.draws.containsKey(uid);
        boolean can = !drew && p.draws.size() < p.sumCount && (p.roomId != 0 || p.to == uid);
        Map<String, Object> out = m("id", p.id, "redPacketId", p.id, "chatRoomId", p.roomId, "sendUserId", p.from,
                "receiveUserId", p.to, "sumCount", p.sumCount, "sumPrice", p.sumPrice, "residueCount", p.sumCount - p.draws.size(),
                "residuePrice", residue, "money", p.sumPrice, "remark", p.content, "content", p.content, "createTime", p.time,
                "isDrawDown", drew ? 1 : 0, "isCanDrawDown", can ? 1 : 0, "drawDownPrice", drew ? p.draws.get(uid) : 0.0,
                "status", p.draws.size() >= p.sumCount ? 1 : 0, "redPacketType", p.type);
        if (users.containsKey(p.from)) out.put("sendUserInfo", person(users.get(p.from), uid));
        if (p.roomId == 0 && !p.draws.isEmpty()) {
            int who = p.draws.keySet().iterator().next();
            out.put("receiveRecordInfo", m("userId", who, "money", p.draws.get(who), "nickname",
                    users.containsKey(who) ? users.get(who).f.get("nickname") : null));
        }
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : p.draws.entrySet())
            if (users.containsKey(e.getKey())) {
                Map<String, Object> rec = person(users.get(e.getKey()), uid);
                rec.put("drawDownPrice", e.getValue());
                records.add(rec);
            }
        out.put("list", records);
        return out;
    }

    private Packet packet(Req r) {
        Packet p = packets.get(need(r, "redPacketId"));
        if (p == null) throw fail("红包不存在");
        return p;
    }

    /** Draws one share: the last share takes what is left, others a random part of the rest. */
    private double draw(Packet p, U u) {
        if (p.draws.containsKey(u.id)) throw fail("你已经领取过该红包了");
        if (p.draws.size() >= p.sumCount) throw fail("红包已被领完");
        double rest = p.sumPrice - p.draws.values().stream().mapToDouble(Double::doubleValue).sum();
        int left = p.sumCount - p.draws.size();
        double amount = left == 1 ? rest : Math.max(1, Math.floor(rest / left * (0.5 + random.nextDouble())));
        amount = Math.min(amount, rest - (left - 1));
        p.draws.put(u.id, amount);
        u.gold += amount;
        bill(u, 1, amount, "领取红包");
        return amount;
    }

    private Packet newPacket(U from, int roomId, int to, Req r) {
        Packet p = new Packet();
        if (r.has("redPacketConfigId")) {
            JsonObject cfg = seedById("redPacketConfigs", r.i("redPacketConfigId"));
            p.sumPrice = cfg.get("price").getAsDouble();
            p.sumCount = cfg.get("sumCount").getAsInt();
            p.type = cfg.get("redPacketType").getAsInt();
        } else {
            p.sumPrice = r.d("num");
            p.sumCount = 1;
        }
        if (p.sumPrice < p.sumCount || p.sumPrice <= 0) throw fail("红包金额不正确");
        pay(from, p.sumPrice, "发红包");
        p.id = id();
        p.from = from.id;
        p.roomId = roomId;
        p.to = to;
        p.content = r.s("content", r.s("remarks", "恭喜发财，大吉大利"));
        p.time = now();
        packets.put(p.id, p);
        return p;
    }

    private void giftsAndPackets() {
        on("app/api/chatRoom/getGiftAndCategoryList/v1_0_0", r -> json(seedArr("giftCategories")));
        on("app/api/gitf/getGiftAndCategoryList/v1_0_0", r -> json(seedArr("giftCategories")));
        on("app/api/gitf/giveGifts/v1_0_0", r -> {
            U from = me(r), to = user(need(r, "toUserId"));
            if (to.id == from.id) throw fail("不能给自己送礼物");
            JsonObject g = giftById(need(r, "giftId"));
            int num = Math.max(1, r.i("num"));
            double value = g.get("price").getAsDouble() * num;
            Room room = r.has("chatRoomId") ? room(r.i("chatRoomId")) : null;
            pay(from, value, "赠送礼物");
            earn(to, value, "收到礼物");
            Gift x = new Gift();
            x.from = from.id;
            x.to = to.id;
            x.giftId = g.get("id").getAsInt();
            x.num = num;
            x.value = value;
            x.at = System.currentTimeMillis();
            x.info = g;
            gifts.add(x);
            Map<String, Object> gi = obj(g);
            gi.put("num", num);
            Map<String, Object> p = jpush(16, "礼物", "送给" + to.f.get("nickname") + " " + g.get("name").getAsString() + "x" + num,
                    m("sendUserId", from.id, "sendUserInfo", person(from, 0), "toUserId", to.id, "toUserInfo", person(to, 0),
                            "giftInfo", gi, "num", num, "sendTime", now()));
            if (room != null) {
                p.put("chatRoomId", String.valueOf(room.id));
                push(room.id, 0, p);
            }
            return msg("赠送成功", p);
        });
        on("app/api/gitf/getUserReceiveGiftList/v1_0_0", r -> {
            int who = r.has("viewUserId") ? r.i("viewUserId") : r.uid;
            Map<Integer, Map<String, Object>> by = new LinkedHashMap<>();
            for (Gift g : gifts) {
                if (g.to != who) continue;
                Map<String, Object> row = by.computeIfAbsent(g.giftId, k -> {
                    Map<String, Object> n = obj(g.info);
                    n.put("num", 0);
                    return n;
                });
                row.put("num", (int) row.get("num") + g.num);
            }
            return page(r, new ArrayList<>(by.values()));
        });
        on("app/api/chatRoom/getRedPacketConfigList/v1_0_0", r -> json(seedArr("redPacketConfigs")));
        on("app/api/chatRoom/sendRedPacket/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            Packet p = newPacket(me(r), room.id, 0, r);
            room.redPacketId = p.id;
            Map<String, Object> push = jpush(14, "红包", me(r).f.get("nickname") + "发了一个红包", packetInfo(p, 0));
            push.put("chatRoomId", String.valueOf(room.id));
            push(room.id, 0, push);
            return msg("红包已发出", push);
        });
        on("app/api/chatRoom/drawDownRedPacket/v1_0_0", r -> {
            Packet p = packet(r);
            if (p.roomId == 0) throw fail("红包不存在");
            double got = draw(p, me(r));
            Map<String, Object> push = jpush(23, "领取红包", me(r).f.get("nickname") + "领取了红包", packetInfo(p, r.uid));
            push.put("chatRoomId", String.valueOf(p.roomId));
            push(p.roomId, 0, push);
            return msg("领取成功，获得" + (long) got + "金币", push);
        });
        on("app/api/chatRoom/getRedPacketDetails/v1_0_0", r -> packetInfo(packet(r), r.uid));
        on("app/api/message/sendRedPacket/v1_0_0", r -> {
            // The family chat names its family as toUserId: one share, for the member who opens it first.
            if (families.containsKey(r.i("toUserId")) && family(r.i("toUserId")).members.contains(r.uid))
                return msg("红包已发出", packetInfo(newPacket(me(r), 0, r.i("toUserId"), r), r.uid));
            U to = user(need(r, "toUserId"));
            if (to.id == r.uid) throw fail("不能给自己发红包");
            return msg("红包已发出", packetInfo(newPacket(me(r), 0, to.id, r), r.uid));
        });
        on("app/api/message/drawDownRedPacket/v1_0_0", r -> {
            Packet p = packet(r);
            if (p.roomId != 0 || p.to != r.uid && !(families.containsKey(p.to) && family(p.to).members.contains(r.uid))) throw fail("该红包不是发给你的");
            double got = draw(p, me(r));
            return msg("领取成功，获得" + (long) got + "金币", packetInfo(p, r.uid));
        });
        on("app/api/message/getRedPacketDetails/v1_0_0", r -> packetInfo(packet(r), r.uid));
    }

    // ---------------------------------------------------------------- voice rooms

    private Room room(int id) {
        Room r = rooms.get(id);
        if (r == null) throw fail("房间不存在");
        return r;
    }

    private Room openRoom(int id) {
        Room r = room(id);
        if (r.closed != 0) throw fail("房间已关闭");
        return r;
    }

    private boolean manager(Room room, int uid) {
        return room.owner == uid || room.admins.contains(uid);
    }

    private Room managed(Req r) {
        Room room = openRoom(need(r, "chatRoomId"));
        if (!manager(room, r.uid)) throw fail("只有房主或管理员可以操作");
        return room;
    }

    private int seatOf(Room room, int uid) {
        for (int i = 0; i < SEATS; i++) if (room.seats[i] == uid) return i;
        return -1;
    }

    private List<Integer> online(Room room) {
        return sockets == null ? new ArrayList<>() : sockets.roomUsers(room.id);
    }

    /** The user's standing in the room (chatRoomUserCurrentRecordsInfo). */
    private Map<String, Object> record(Room room, int uid) {
        return m("userId", uid, "chatRoomId", room.id, "isAdmin", room.admins.contains(uid) ? 1 : 0,
                "isHouseUser", room.owner == uid ? 1 : 0, "isBlanking", room.blanking.contains(uid) ? 1 : 0,
                "isBannedToPost", room.banned.contains(uid) ? 1 : 0,
                "isWheatServing", seatOf(room, uid) >= 0 || room.owner == uid ? 1 : 0, "isJoin", online(room).contains(uid) ? 1 : 0);
    }

    /** PersonInfoBean of a user inside a room, with the room standing in subjoinParameter. */
    private Map<String, Object> roomPerson(Room room, U u, int viewer) {
        Map<String, Object> p = person(u, viewer);
        Map<String, Object> rec = record(room, u.id);
        @SuppressWarnings("unchecked")
        Map<String, Object> sub = (Map<String, Object>) p.get("subjoinParameter");
        sub.putAll(m("isAdmin", rec.get("isAdmin"), "isHouseUser", rec.get("isHouseUser"), "isHouse", room.owner == u.id,
                "chatRoomUserCurrentRecordsInfo", rec));
        p.putAll(m("isEmpty", 0, "isBlanking", rec.get("isBlanking"), "isBannedToPost", rec.get("isBannedToPost"),
                "isAdmin", rec.get("isAdmin"), "isHouseUser", rec.get("isHouseUser"), "isHouse", room.owner == u.id,
                "wheatBit", seatOf(room, u.id) + 1));
        return p;
    }

    private Map<String, Object> roomBrief(Room room, int viewer) {
        U owner = users.get(room.owner);
        return m("id", room.id, "chatRoomId", room.id, "name", room.name, "avatarUrl", room.avatarUrl, "url", room.avatarUrl,
                "backgroundUrl", room.backgroundUrl, "noticeText", room.noticeText, "greetingText", room.greetingText,
                "wheatServingType", room.wheatServingType, "onlineUserCount", online(room).size(), "createTime", room.time,
                "isClose", room.closed, "chatRoomTypeName", seed.get("roomTypeName").getAsString(), "userId", room.owner,
                "houseUserInfo", owner == null ? null : person(owner, viewer));
    }

    /** DataInfoBean of getChatRoomDetails. */
    private Map<String, Object> roomDetails(Room room, int viewer) {
        Map<String, Object> d = roomBrief(room, viewer);
        U v = users.get(viewer);
        List<Object> mics = new ArrayList<>();
        if (users.containsKey(room.owner)) mics.add(roomPerson(room, users.get(room.owner), viewer));
        for (int i = 0; i < SEATS; i++)
            mics.add(users.containsKey(room.seats[i]) ? roomPerson(room, users.get(room.seats[i]), viewer) : m("isEmpty", 1, "wheatBit", i + 1));
        List<Object> onl = new ArrayList<>();
        for (Integer u : online(room)) if (users.containsKey(u)) onl.add(roomPerson(room, users.get(u), viewer));
        Packet p = packets.get(room.redPacketId);
        d.putAll(m("microphoneUserList", mics, "sumMicrophoneCount", SEATS + 1, "onlineUserList", onl,
                "isBlanking", room.blanking.contains(room.owner) ? 1 : 0, "isCare", v != null && v.follows.contains(room.owner) ? 1 : 0,
                "redPacketId", p != null && p.draws.size() < p.sumCount ? p.id : 0));
        Map<String, Object> out = m("id", room.id, "chatRoomId", room.id, "name", room.name, "chatRoomDetails", d,
                "chatRoomUserCurrentRecordsInfo", record(room, viewer), "applyWheatServingRecords", m("details", m()),
                "inviteWheatServingRecords", m());
        if (manager(room, viewer) && !room.applies.isEmpty()) {
            int a = room.applies.iterator().next();
            out.put("applyWheatServingRecords", m("chatRoomId", String.valueOf(room.id), "pushType", 19,
                    "content", nick(a) + "申请上麦", "details", m("sendUserId", a)));
        }
        if (room.invites.contains(viewer))
            out.put("inviteWheatServingRecords", m("chatRoomId", String.valueOf(room.id), "pushType", 17, "content", "邀请你上麦"));
        return out;
    }

    /** Pushes a room event (JPushBean with chatRoomId) to the room, or to one user of it. */
    private Map<String, Object> roomPush(Room room, int type, String content, int from, int to, int onlyTo) {
        Map<String, Object> details = m("sendUserId", from, "toUserId", to, "chatRoomId", room.id, "content", content,
                "sendTime", now());
        if (users.containsKey(from)) details.put("sendUserInfo", roomPerson(room, users.get(from), 0));
        if (users.containsKey(to)) details.put("toUserInfo", roomPerson(room, users.get(to), 0));
        Map<String, Object> p = jpush(type, "", content, details);
        p.put("chatRoomId", String.valueOf(room.id));
        push(room.id, onlyTo, p);
        return p;
    }

    private String nick(int uid) {
        return users.containsKey(uid) ? String.valueOf(users.get(uid).f.get("nickname")) : "";
    }

    private Map<String, Object> takeSeat(Room room, int uid) {
        if (uid == room.owner || seatOf(room, uid) >= 0) throw fail("已经在麦上了");
        int free = seatOf(room, 0);
        if (free < 0) throw fail("麦位已满");
        room.seats[free] = uid;
        room.applies.remove(uid);
        room.invites.remove(uid);
        return roomPush(room, 4, nick(uid) + "上麦了", uid, uid, 0);
    }

    private void leaveSeat(Room room, int uid) {
        int s = seatOf(room, uid);
        if (s >= 0) room.seats[s] = 0;
        room.blanking.remove(uid);
    }

    /** Called by the room WebSocket when a user's first socket opens or last one closes. */
    synchronized void roomSocket(int roomId, int uid, boolean joined) {
        Room room = rooms.get(roomId);
        if (room == null || !users.containsKey(uid)) return;
        if (joined) {
            roomPush(room, 1, nick(uid) + " 进入了房间", uid, 0, 0);
        } else {
            leaveSeat(room, uid);
            room.applies.remove(uid);
            room.invites.remove(uid);
            roomPush(room, 2, nick(uid) + " 离开了房间", uid, 0, 0);
        }
    }

    private void rooms() {
        // The official room that the main screen's centre image enters (Constant.CHAT_ROOM_GUANFANG_ID), owned by the service account.
        JsonObject official = seed.getAsJsonObject("officialRoom");
        Room guanfang = new Room();
        guanfang.id = official.get("id").getAsInt();
        guanfang.owner = serviceUserId;
        guanfang.time = now();
        guanfang.name = official.get("name").getAsString();
        guanfang.noticeText = official.get("noticeText").getAsString();
        guanfang.greetingText = official.get("greetingText").getAsString();
        rooms.put(guanfang.id, guanfang);
        on("app/api/chatRoom/createChatRoom/v1_0_0", r -> {
            String name = text(r, "name", "房间名称");
            Room room = null;
            for (Room x : rooms.values()) if (x.owner == r.uid && x.closed == 0) room = x;
            if (room == null) {
                room = new Room();
                do room.id = id(); while (rooms.containsKey(room.id));
                room.owner = r.uid;
                room.time = now();
                rooms.put(room.id, room);
            }
            room.name = name;
            editRoom(room, r);
            return msg("创建成功", String.valueOf(room.id));
        });
        on("app/api/chatRoom/updateChatRoomInfo/v1_0_0", r -> {
            Room room = r.has("chatRoomId") ? openRoom(r.i("chatRoomId")) : lastRoom(r.uid);
            if (room == null || !manager(room, r.uid)) throw fail("只有房主或管理员可以修改房间");
            if (r.has("name")) room.name = r.s("name");
            editRoom(room, r);
            roomPush(room, 24, "房间信息已更新", r.uid, 0, 0);
            return msg("修改成功", String.valueOf(room.id));
        });
        on("app/api/chatRoom/getUserLastCreateChatRoomInfo/v1_0_0", r -> {
            Room room = lastRoom(r.uid);
            return room == null ? null : roomBrief(room, r.uid);
        });
        on("app/api/chatRoom/getChatRoomDetails/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            Long until = room.kicked.get(r.uid);
            if (until != null && until > System.currentTimeMillis()) throw fail("你已被踢出房间，请稍后再进入");
            return roomDetails(room, r.uid);
        });
        on("app/api/chatRoom/getChatRoomList/v1_0_0", r -> {
            String kw = r.s("keyWord");
            List<Room> l = new ArrayList<>();
            for (Room x : rooms.values())
                if (x.closed == 0 && (kw == null || x.name.contains(kw) || kw.equals(String.valueOf(x.id)))) l.add(x);
            l.sort((a, b) -> online(b).size() - online(a).size());
            List<Object> out = new ArrayList<>();
            for (Room x : l) out.add(roomBrief(x, r.uid));
            return page(r, out);
        });
        on("app/api/chatRoom/closeChatRoom/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            if (room.owner != r.uid) throw fail("只有房主可以关闭房间");
            room.closed = 1;
            return msg("房间已关闭", roomPush(room, 21, "房间已关闭", r.uid, 0, 0));
        });
        on("app/api/chatRoom/updNotice/v1_0_0", r -> {
            Room room = managed(r);
            room.noticeText = r.s("noticeText", "");
            return msg("公告已更新", roomPush(room, 15, room.noticeText, r.uid, 0, 0));
        });
        on("app/api/chatRoom/updWheatServingType/v1_0_0", r -> {
            Room room = managed(r);
            room.wheatServingType = r.i("wheatServingType");
            return msg("上麦模式已更新", roomPush(room, 22, room.wheatServingType == 0 ? "自由上麦" : "申请上麦", r.uid, 0, 0));
        });
        on("app/api/chatRoom/getChatRoomOnlineUserCount/v1_0_0", r -> String.valueOf(online(room(need(r, "chatRoomId"))).size()));
        on("app/api/chatRoom/getChatRoomOnlineUserList/v1_0_0", r -> {
            Room room = room(need(r, "chatRoomId"));
            Collection<Integer> ids = r.i("queryAdmin") == 1 ? room.admins : online(room);
            List<Object> out = new ArrayList<>();
            for (Integer u : ids) if (users.containsKey(u)) out.add(roomPerson(room, users.get(u), r.uid));
            return page(r, out);
        });
        on("app/api/chatRoom/getChatRoomUserDetails/v1_0_0", r ->
                roomPerson(room(need(r, "chatRoomId")), user(need(r, "toUserId")), r.uid));
        on("app/api/chatRoom/chatRoomSendMsg/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            if (room.banned.contains(r.uid)) throw fail("你已被禁言");
            return msg("发送成功", roomPush(room, 3, text(r, "content", "内容"), r.uid, 0, 0));
        });
        on("app/api/chatRoom/addAdmin/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            int to = need(r, "toUserId");
            user(to);
            if (room.owner != r.uid) throw fail("只有房主可以设置管理员");
            if (to == room.owner || !room.admins.add(to)) throw fail("该用户已是管理员");
            return msg("设置成功", roomPush(room, 10, nick(to) + "被设为管理员", r.uid, to, 0));
        });
        on("app/api/chatRoom/delAdmin/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            int to = need(r, "toUserId");
            if (room.owner != r.uid) throw fail("只有房主可以取消管理员");
            if (!room.admins.remove(to)) throw fail("该用户不是管理员");
            return msg("已取消管理员", roomPush(room, 11, nick(to) + "被取消管理员", r.uid, to, 0));
        });
        on("app/api/chatRoom/bannedToPostUser/v1_0_0", r -> {
            Room room = managed(r);
            int to = need(r, "toUserId");
            if (to == room.owner || (room.admins.contains(to) && room.owner != r.uid)) throw fail("不能禁言该用户");
            room.banned.add(to);
            return msg("已禁言", roomPush(room, 8, nick(to) + "被禁言", r.uid, to, 0));
        });
        on("app/api/chatRoom/relieveBannedToPostUser/v1_0_0", r -> {
            Room room = managed(r);
            int to = need(r, "toUserId");
            if (!room.banned.remove(to)) throw fail("该用户未被禁言");
            return msg("已解除禁言", roomPush(room, 9, nick(to) + "被解除禁言", r.uid, to, 0));
        });
        on("app/api/chatRoom/kickOutChatRoom/v1_0_0", r -> {
            Room room = managed(r);
            int to = need(r, "toUserId");
            if (to == room.owner || (room.admins.contains(to) && room.owner != r.uid)) throw fail("不能踢出该用户");
            room.kicked.put(to, System.currentTimeMillis() + Math.max(1, r.i("kickOutMinutes")) * 60000L);
            leaveSeat(room, to);
            return msg("已踢出房间", roomPush(room, 12, nick(to) + "被踢出房间", r.uid, to, 0));
        });
        on("app/api/chatRoom/oneselfWheatServing/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            if (room.wheatServingType == 0 || manager(room, r.uid)) return msg("上麦成功", takeSeat(room, r.uid));
            if (seatOf(room, r.uid) >= 0) throw fail("已经在麦上了");
            room.applies.add(r.uid);
            return msg("申请已发送，请等待房主同意", roomPush(room, 19, nick(r.uid) + "申请上麦", r.uid, 0, 0));
        });
        on("app/api/chatRoom/agreeOrRefuseUserWheatServingApply/v1_0_0", r -> {
            Room room = managed(r);
            int who = need(r, "applyUserId", "toUserId");
            if (!room.applies.remove(who)) throw fail("申请不存在");
            if ("1".equals(r.s("isAgree"))) return msg("已同意", takeSeat(room, who));
            return msg("已拒绝", roomPush(room, 20, nick(who) + "的上麦申请被拒绝", r.uid, who, 0));
        });
        on("app/api/chatRoom/inviteWheatServing/v1_0_0", r -> {
            Room room = managed(r);
            int to = need(r, "toUserId");
            if (!online(room).contains(to)) throw fail("该用户不在房间内");
            if (to == room.owner || seatOf(room, to) >= 0) throw fail("该用户已在麦上");
            room.invites.add(to);
            return msg("邀请已发送", roomPush(room, 17, nick(r.uid) + "邀请你上麦", r.uid, to, to));
        });
        on("app/api/chatRoom/userAgreeOrRefuseWheatServing/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            if (!room.invites.remove(r.uid)) throw fail("邀请已失效");
            if ("1".equals(r.s("isAgree"))) return msg("上麦成功", takeSeat(room, r.uid));
            return msg("已拒绝", roomPush(room, 18, nick(r.uid) + "拒绝了上麦邀请", r.uid, 0, 0));
        });
        on("app/api/chatRoom/oneselfThreshing/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            int who = r.has("toUserId") ? r.i("toUserId") : r.uid;
            if (who != r.uid && !manager(room, r.uid)) throw fail("只有房主或管理员可以操作");
            if (seatOf(room, who) < 0) throw fail("该用户不在麦上");
            leaveSeat(room, who);
            return msg("已下麦", roomPush(room, 5, nick(who) + "下麦了", r.uid, who, 0));
        });
        on("app/api/chatRoom/oneselfOpenMicOrBlanking/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            int who = r.has("toUserId") ? r.i("toUserId") : r.uid;
            if (who != r.uid && !manager(room, r.uid)) throw fail("只有房主或管理员可以操作");
            if (who != room.owner && seatOf(room, who) < 0) throw fail("该用户不在麦上");
            boolean closed = room.blanking.add(who) || !room.blanking.remove(who);
            roomPush(room, closed ? 6 : 7, nick(who) + (closed ? "闭麦了" : "开麦了"), r.uid, who, 0);
            return msg(closed ? "已闭麦" : "已开麦", closed ? "1" : "0");
        });
        on("app/api/chatRoom/switchoverWheatBit/v1_0_0", r -> {
            Room room = openRoom(need(r, "chatRoomId"));
            int to = r.i("wheatBit") - 1;
            int from = seatOf(room, r.uid);
            if (from < 0) throw fail("你不在麦上");
            if (to < 0 || to >= SEATS || room.seats[to] != 0) throw fail("该麦位不可用");
            room.seats[from] = 0;
            room.seats[to] = r.uid;
            roomPush(room, 24, nick(r.uid) + "切换了麦位", r.uid, 0, 0);
            return msg("切换成功", String.valueOf(to + 1));
        });
    }

    private void editRoom(Room room, Req r) {
        for (String k : new String[]{"avatarUrl", "backgroundUrl", "noticeText", "greetingText"})
            if (r.p.containsKey(k)) {
                String v = r.s(k, "");
                if (k.equals("avatarUrl")) room.avatarUrl = v;
                if (k.equals("backgroundUrl")) room.backgroundUrl = v;
                if (k.equals("noticeText")) room.noticeText = v;
                if (k.equals("greetingText")) room.greetingText = v;
            }
        if (r.has("wheatServingType")) room.wheatServingType = r.i("wheatServingType");
    }

    private Room lastRoom(int uid) {
        Room last = null;
        for (Room x : rooms.values()) if (x.owner == uid) last = x;
        return last;
    }

    // ---------------------------------------------------------------- money, goods, dressing

    private Out bills(Req r, int kind) {
        List<Object> out = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) {
            Bill b = bills.get(i);
            if (b.uid == r.uid && b.kind == kind)
                out.add(m("id", b.id, "title", b.title, "content", b.title, "amount", b.amount, "coinNum", b.amount,
                        "type", b.amount >= 0 ? 1 : 2, "balance", b.balance, "createTime", b.time));
        }
        return page(r, out);
    }

    private Map<String, Object> withdrawInfo(U u, Req r) {
        JsonObject cfg = seed.getAsJsonObject("withdraw");
        double pts = r.d("withdrawPoints");
        if (pts < cfg.get("minWithdrawPoints").getAsDouble()) throw fail("最低提现" + cfg.get("minWithdrawPoints").getAsInt() + "积分");
        if (pts > u.points) throw fail("积分余额不足");
        double rmb = pts * cfg.get("onePointsEqRmb").getAsDouble();
        double charge = Math.round(rmb * cfg.get("serviceChargeRate").getAsDouble() * 100) / 100.0;
        return m("withdrawPoints", pts, "serviceCharge", charge, "actualAmount", Math.round((rmb - charge) * 100) / 100.0);
    }

    private JsonObject goods(int orderType, int id) {
        String key = orderType == 1 ? "goldConfigs" : orderType == 2 ? "vipConfigs" : orderType == 5 ? "dressing" : null;
        if (key != null) return seedById(key, id);
        for (JsonElement c : seedArr("mallCategories"))
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goodsList"))
                if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        throw fail("商品不存在");
    }

    private void addSys(int owner, String title, String content) {
        Notice n = new Notice();
        n.id = id();
        n.owner = owner;
        n.title = title;
        n.content = content;
        n.time = now();
        sysMsgs.add(n);
    }

    private void money() {
        on("app/api/user/getUserGoldBillList/v1_0_0", r -> bills(r, 1));
        on("app/api/user/getUserPointsBillList/v1_0_0", r -> bills(r, 2));
        on("app/api/user/getUserMasonryBillList/v1_0_0", r -> bills(r, 3));
        on("app/api/pointsWithdraw/getConfigInfo/v1_0_0", r -> {
            Map<String, Object> c = obj(seed.getAsJsonObject("withdraw"));
            c.put("pointsBalance", me(r).points);
            return c;
        });
        on("app/api/pointsWithdraw/getWithdrawExpenseInfo/v1_0_0", r -> withdrawInfo(me(r), r));
        on("app/api/pointsWithdraw/toWithdraw/v1_0_0", r -> {
            U u = me(r);
            Map<String, Object> info = withdrawInfo(u, r);
            String account = text(r, "alipayAccount", "收款账号");
            text(r, "alipayName", "收款人姓名");
            u.points -= r.d("withdrawPoints");
            bill(u, 2, -r.d("withdrawPoints"), "积分提现");
            addSys(u.id, "提现申请已提交", "你申请提现" + info.get("actualAmount") + "元到账户" + account + "，正在审核中");
            info.put("status", 0);
            return msg("提现申请已提交，请等待审核", info);
        });
        on("app/api/buy/getVipConfigList/v1_0_0", r -> json(seedArr("vipConfigs")));
        on("app/api/buy/getGoldTopupConfigList/v1_0_0", r -> json(seedArr("goldConfigs")));
        // Nothing in the stand-in pays an order: it is made and stays unpaid.
        on("app/api/buy/submitOrder/v1_0_0", r -> {
            int type = r.i("orderType");
            JsonObject g = goods(type, need(r, "goodsId"));
            int num = Math.max(1, r.i("buyNum"));
            double amount = g.get("price").getAsDouble() * num;
            String orderNo = "NO" + System.currentTimeMillis() + id();
            Map<String, Object> order = m("orderId", orderNo, "userId", r.uid, "orderType", type,
                    "goodsId", g.get("id").getAsInt(), "buyNum", num, "amount", amount, "payChannelType", r.s("payChannelType"),
                    "status", 0, "createTime", now());
            orders.add(order);
            Map<String, Object> out = new LinkedHashMap<>(order);
            // The payInfo keys copy the WeChat Pay app parameters, but partnerid is a fixed word,
            // and sign is an HMAC of orderNo plus amount under this server's random key. WeChat
            // Pay requires a signature over the sorted appid, partnerid, prepayid, package,
            // noncestr and timestamp fields with the merchant key, so its SDK would not accept
            // these values.
            out.put("payInfo", m("orderId", orderNo, "key", "orderNo=" + orderNo + "&amount=" + amount + "&sign=" + sign(orderNo),
                    "prepayid", orderNo, "partnerid", "stand-in", "noncestr", sign(orderNo).substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", sign(orderNo + amount)));
            return msg("下单成功", out);
        });
        on("app/api/mall/getMallGoodsCategoryList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement c : seedArr("mallCategories")) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                if (!"true".equals(r.s("queryGoods"))) o.remove("goodsList");
                out.add(json(o));
            }
            return out;
        });
        on("app/api/mall/getMallGoodsByCategoryId/v1_0_0", r -> {
            int cat = need(r, "categoryId");
            for (JsonElement c : seedArr("mallCategories"))
                if (c.getAsJsonObject().get("id").getAsInt() == cat) {
                    List<Object> out = new ArrayList<>();
                    for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goodsList")) out.add(json(g));
                    return page(r, out);
                }
            throw fail("分类不存在");
        });
        on("app/api/personalDressing/getPersonalDressingCategoryList/v1_0_0", r -> json(seedArr("dressingCategories")));
        on("app/api/personalDressing/getUserPersonalDressingList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : seedArr("dressing")) {
                JsonObject d = e.getAsJsonObject();
                if (r.has("categoryId") && d.get("categoryId").getAsInt() != r.i("categoryId")) continue;
                if (owns(r.uid, d)) out.add(dressing(d, me(r)));
            }
            return page(r, out);
        });
        on("app/api/personalDressing/usePersonalDressing/v1_0_0", r -> {
            JsonObject d = seedById("dressing", need(r, "userPersonalDressingId", "id"));
            if (!owns(r.uid, d)) throw fail("你还没有该装扮，请先购买");
            U u = me(r);
            u.dressing.removeIf(x -> seedById("dressing", x).get("slot").equals(d.get("slot")));
            u.dressing.add(d.get("id").getAsInt());
            return msg("已使用", dressing(d, u));
        });
        on("app/api/personalDressing/notUsePersonalDressing/v1_0_0", r -> {
            JsonObject d = seedById("dressing", need(r, "userPersonalDressingId", "id"));
            me(r).dressing.remove(d.get("id").getAsInt());
            return msg("已取消使用", dressing(d, me(r)));
        });
    }

    /** A user owns the dressings the seed gives everyone free and those a paid order (status 1) bought. */
    private boolean owns(int uid, JsonObject d) {
        if (d.has("free") && d.get("free").getAsBoolean()) return true;
        for (Map<String, Object> o : orders)
            if (o.get("userId").equals(uid) && o.get("orderType").equals(5) && o.get("goodsId").equals(d.get("id").getAsInt())
                    && o.get("status").equals(1)) return true;
        return false;
    }

    private Map<String, Object> dressing(JsonObject d, U u) {
        Map<String, Object> out = obj(d);
        out.put("userPersonalDressingId", d.get("id").getAsInt());
        out.put("isUse", u.dressing.contains(d.get("id").getAsInt()) ? 1 : 0);
        return out;
    }

    // ---------------------------------------------------------------- families

    private final List<Apply> familyApplies = new ArrayList<>();

    private Map<String, Object> familyInfo(Family f, int viewer) {
        List<Integer> ids = new ArrayList<>(f.members);
        return m("id", f.id, "familyId", f.id, "familyName", f.name, "name", f.name, "headIcon", f.headPortrait,
                "headPortrait", f.headPortrait, "userId", f.owner, "createTime", f.time, "memberCount", f.members.size(),
                "userCount", f.members.size(), "isJoin", f.members.contains(viewer) ? 1 : 0, "isOwner", f.owner == viewer ? 1 : 0,
                "userInfo", users.containsKey(f.owner) ? person(users.get(f.owner), viewer) : null,
                "userList", persons(ids.subList(0, Math.min(5, ids.size())), viewer));
    }

    private Family familyOf(int uid) {
        for (Family f : families.values()) if (f.members.contains(uid)) return f;
        return null;
    }

    private void families() {
        on("app/api/family/createFamily/v1_0_0", r -> {
            if (familyOf(r.uid) != null) throw fail("你已加入家族，不能再创建");
            Family f = new Family();
            f.name = text(r, "familyName", "家族名称");
            f.headPortrait = r.s("headPortrait", "");
            f.id = id();
            f.owner = r.uid;
            f.time = now();
            f.members.add(r.uid);
            families.put(f.id, f);
            return msg("创建成功", f.id);
        });
        on("app/api/family/updFamilyInfo/v1_0_0", r -> {
            Family f = family(need(r, "familyId"));
            if (f.owner != r.uid) throw fail("只有族长可以修改");
            if (r.has("familyName")) f.name = r.s("familyName");
            if (r.has("headPortrait")) f.headPortrait = r.s("headPortrait");
            return msg("修改成功", f.id);
        });
        on("app/api/family/getPresentUserCreateFamilyId/v1_0_0", r -> {
            for (Family f : families.values()) if (f.owner == r.uid) return f.id;
            return 0;
        });
        on("app/api/family/getFamilyDetails/v1_0_0", r -> familyInfo(family(need(r, "familyId")), r.uid));
        on("app/api/family/getHotFamilyList/v1_0_0", r -> {
            List<Family> l = new ArrayList<>(families.values());
            l.sort((a, b) -> b.members.size() - a.members.size());
            List<Object> out = new ArrayList<>();
            for (Family f : l) out.add(familyInfo(f, r.uid));
            return page(r, out);
        });
        on("app/api/family/getFamilyMemberList/v1_0_0", r -> {
            Family f = family(need(r, "familyId"));
            List<Object> out = new ArrayList<>();
            for (Integer id : f.members) {
                U u = users.get(id);
                if (u == null || (r.has("keyword") && !String.valueOf(u.f.get("nickname")).contains(r.s("keyword")))) continue;
                Map<String, Object> p = person(u, r.uid);
                p.put("isFamilyOwner", f.owner == id ? 1 : 0);
                out.add(p);
            }
            return all(out);
        });
        on("app/api/family/applyJoinFamily/v1_0_0", r -> {
            Family f = family(need(r, "familyId"));
            if (familyOf(r.uid) != null) throw fail("你已加入家族");
            for (Apply a : familyApplies) if (a.from == r.uid && a.familyId == f.id && a.status == 0) throw fail("已申请，请等待族长审核");
            Apply a = new Apply();
            a.id = id();
            a.from = r.uid;
            a.to = f.owner;
            a.familyId = f.id;
            a.greeting = r.s("greeting", "");
            a.time = now();
            familyApplies.add(a);
            return msg("申请已提交，请等待族长审核", m("applyId", a.id, "familyId", f.id, "status", 0));
        });
        on("app/api/family/getFamilyJoinApplyList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = familyApplies.size() - 1; i >= 0; i--) {
                Apply a = familyApplies.get(i);
                if (a.to != r.uid || !users.containsKey(a.from)) continue;
                Map<String, Object> p = person(users.get(a.from), r.uid);
                p.putAll(m("applyId", a.id, "familyId", a.familyId, "greeting", a.greeting, "status", a.status, "createTime", a.time));
                out.add(p);
            }
            return page(r, out);
        });
        on("app/api/family/handleFriendApply/v1_0_0", r -> {
            Apply a = null;
            for (Apply x : familyApplies) if (x.id == r.i("applyId") && x.to == r.uid) a = x;
            if (a == null || a.status != 0) throw fail("申请不存在或已处理");
            Family f = family(a.familyId);
            a.status = r.i("status") == 1 ? 1 : 2;
            a.remarks = r.s("remarks");
            if (a.status == 1) {
                if (familyOf(a.from) != null) throw fail("对方已加入其他家族");
                f.members.add(a.from);
            }
            addSys(a.from, "家族申请结果", "你加入家族" + f.name + "的申请" + (a.status == 1 ? "已通过" : "被拒绝" + (a.remarks == null ? "" : "：" + a.remarks)));
            return msg(a.status == 1 ? "已同意" : "已拒绝", m("applyId", a.id, "familyId", f.id, "status", a.status));
        });
        on("app/api/family/quitFamily/v1_0_0", r -> {
            Family f = family(need(r, "familyId"));
            if (!f.members.contains(r.uid)) throw fail("你不是该家族成员");
            if (f.owner == r.uid) {
                for (Integer mem : f.members) if (mem != r.uid) addSys(mem, "家族已解散", "家族" + f.name + "已被族长解散");
                families.remove(f.id);
                return msg("家族已解散", m("familyId", f.id, "status", 2));
            }
            f.members.remove(r.uid);
            return msg("已退出家族", m("familyId", f.id, "status", 1));
        });
    }

    // ---------------------------------------------------------------- config, sign-in, tasks, reports

    /** The reward of a day of the week (Monday is 0), from the seed. */
    private double signGold(int weekday) {
        JsonArray g = seedArr("signInGold");
        return g.get(weekday % g.size()).getAsDouble();
    }

    private static int weekday(Calendar c) {
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** What the user did today, by the task kinds of the seed. */
    private boolean doneToday(U u, String kind) {
        String today = day(System.currentTimeMillis());
        switch (kind) {
            case "signIn":
                return u.signDays.contains(today);
            case "post":
                return posts.values().stream().anyMatch(p -> p.uid == u.id && p.time.startsWith(today));
            case "comment":
                return comments.values().stream().anyMatch(c -> c.uid == u.id && c.time.startsWith(today));
            case "chat":
                return msgs.stream().anyMatch(x -> x.from == u.id && x.time.startsWith(today));
            case "gift":
                return gifts.stream().anyMatch(g -> g.from == u.id && day(g.at).equals(today));
            case "follow":
                return !u.follows.isEmpty();
            default:
                return false;
        }
    }

    private void misc() {
        on("app/api/common/getSlideshowList", r -> json(seedArr("banners")));
        on("app/api/common/getLabelTypeList", r -> json(seedArr("labels")));
        on("app/api/common/getMatchingTypeList", r -> json(seedArr("matchingTypes")));
        on("app/api/common/getReportCategoryNameList/v1_0_0", r -> json(seedArr("reportCategories")));
        on("app/api/common/getHtmlContentByType/v1_0_0", r -> {
            JsonElement html = seed.getAsJsonObject("html").get(String.valueOf(r.i("type")));
            if (html == null) throw fail("内容不存在");
            return html.getAsString();
        });
        on("app/api/common/getAPPNewVersions", r -> json(seed.get("upgrade")));
        on("app/api/common/submitReport/v1_0_0", r -> {
            if (r.uid == 0) throw new Fail(401, "请先登录");
            List<String> types = Arrays.asList(r.s("types", "").split(","));
            if (types.contains("2")) user(need(r, "beReportUserId"));
            if (r.s("typeContent") == null && r.s("content") == null) throw fail("请选择举报类型");
            reports.add(m("kind", "report", "userId", r.uid, "body", r.p, "imgList", r.list("imgList"), "createTime", now()));
            addSys(r.uid, "举报已受理", "你的举报已提交，我们会尽快核实处理");
            return msg("举报成功，我们会尽快处理", null);
        });
        on("app/api/common/submitFeedback/v1_0_0", r -> {
            text(r, "content", "反馈内容");
            reports.add(m("kind", "feedback", "userId", r.uid, "body", r.p, "createTime", now()));
            return msg("提交成功，感谢你的反馈", null);
        });
        on("app/api/common/submitLog/v1_0_0", r -> {
            reports.add(m("kind", "log", "userId", r.uid, "body", r.p, "createTime", now()));
            return msg("已记录", null);
        });
        on("app/api/titleNobility/getUserTitleNobilityInfo/v1_0_0", r -> grade(me(r), true));
        on("app/api/user/toSignIn/v1_0_0", r -> {
            U u = me(r);
            String today = day(System.currentTimeMillis());
            if (u.signDays.contains(today)) throw fail("今天已经签到过了");
            u.signDays.add(today);
            double gold = signGold(weekday(Calendar.getInstance()));
            u.gold += gold;
            bill(u, 1, gold, "签到奖励");
            return msg("签到成功，获得" + (long) gold + "金币", (int) gold);
        });
        on("app/api/user/getSignInWeeklyCalendarList/v1_0_0", r -> {
            U u = me(r);
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                String d = day(c.getTimeInMillis());
                out.add(m("id", i + 1, "name", names[i], "time", d, "isSignIn", u.signDays.contains(d) ? 1 : 0, "gold", signGold(i)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return out;
        });
        on("app/api/user/getTaskCentreList/v1_0_0", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : seedArr("tasks")) {
                Map<String, Object> t = obj(e);
                boolean done = doneToday(me(r), e.getAsJsonObject().get("kind").getAsString());
                t.put("coinNum", t.get("gold"));
                t.put("isComplete", done ? 1 : 0);
                t.put("status", done ? 1 : 0);
                t.put("progress", done ? 1 : 0);
                t.put("maxProgress", 1);
                out.add(t);
            }
            return out;
        });
    }
}
