/*
 * The HTTP endpoints of the stand-in server (see StubServer), working on an in-memory state that
 * starts from data.json. Replies follow the envelopes the app's callers read: HTTP 200 with
 * code/msg for business errors, flat pages {pageNo,totalPages,rows}, bare arrays where the caller
 * parses an array, and no code where the caller refuses one.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Answers the app's HTTP paths from an in-memory copy of data.json, with no database behind it.
 * Each load() starts again from that file and resets the SMS codes, heartbeats and id counter, so
 * every user, ticket, order and balance change made through these routes lasts only until the next
 * load or until the process ends.
 */
final class Api {

    private static final long ONLINE_MILLIS = 90_000L;

    private final ChatServer chat;
    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Map<String, List<JsonObject>> db;
    private JsonObject org;
    private Map<String, String> smsCodes;
    /** roomId -> globalId -> time of the last heartbeat */
    private Map<String, Map<String, Long>> online;
    private int nextId;

    Api(ChatServer chat) {
        this.chat = chat;
        aas();
        bss();
        mbs();
        cdsAndReport();
    }

    synchronized void load() {
        try (InputStream in = Api.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IllegalStateException("data.json is not on the class path");
            }
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            db = new HashMap<>();
            org = data.getAsJsonObject("org");
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                    db.put(e.getKey(), rows);
                }
            }
            smsCodes = new HashMap<>();
            online = new HashMap<>();
            nextId = 10000;
            for (JsonObject j : t("joins")) {
                j.addProperty("id", nextId());
            }
            // bills without a time fall in the month the server starts in, which the month picker offers
            for (String table : new String[]{"consumes", "recharges"}) {
                for (JsonObject o : t(table)) {
                    if (!o.has("createTime")) {
                        o.addProperty("createTime", now());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized int nextId() {
        return ++nextId;
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized JsonElement call(String path, Map<String, String> params) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Function<Map<String, String>, JsonElement> h = routes.get(p);
        return h == null ? null : h.apply(params);
    }

    private void on(String path, Function<Map<String, String>, JsonElement> h) {
        routes.put(path, h);
    }

    /* ---------------- helpers ---------------- */

    private List<JsonObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int pi(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : t(table)) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static final Set<String> ID_FIELDS = Set.of("globalId", "roomId", "receiveGlobalId", "coursewareId",
            "picId", "topicId", "operatorId", "medalId");

    /** Adds a row with a new id; its id fields become numbers, as the app's models read them. */
    private JsonObject insert(String table, JsonObject o) {
        for (String k : ID_FIELDS) {
            if (s(o, k).matches("\\d{1,9}")) {
                o.addProperty(k, Integer.parseInt(s(o, k)));
            }
        }
        o.addProperty("id", nextId());
        if (!o.has("createTime")) {
            o.addProperty("createTime", now());
        }
        t(table).add(o);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject o = ok();
        o.add("body", body);
        return o;
    }

    private static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", -1);
        o.addProperty("msg", msg);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies in the month "yyyy-M" (any month when empty). */
    private static boolean inMonth(String time, String month) {
        if (month.isEmpty()) {
            return true;
        }
        String[] m = month.split("-");
        String[] tm = time.split("[- ]");
        try {
            return m.length >= 2 && tm.length >= 2 && Integer.parseInt(m[0]) == Integer.parseInt(tm[0])
                    && Integer.parseInt(m[1]) == Integer.parseInt(tm[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** A flat page {pageNo, totalPages, total, rows} of the rows, page counted from 1. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p, int defRows) {
        int size = Math.max(1, pi(p, "rows", defRows));
        int pageNo = Math.max(1, pi(p, "page", 1));
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", pageNo);
        o.addProperty("totalPages", Math.max(1, (rows.size() + size - 1) / size));
        o.addProperty("total", rows.size());
        JsonArray a = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.size(), pageNo * size); i++) {
            a.add(rows.get(i));
        }
        o.add("rows", a);
        return o;
    }

    private static JsonObject withCode(JsonObject o) {
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        return o;
    }

    private static Comparator<JsonObject> newestFirst() {
        return (a, b) -> {
            int c = s(b, "createTime").compareTo(s(a, "createTime"));
            return c != 0 ? c : Double.compare(d(b, "id"), d(a, "id"));
        };
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------- users ---------------- */

    private JsonObject user(String globalId) {
        return find("users", "globalId", globalId);
    }

    private JsonObject userByTicket(String ticketId) {
        return find("users", "ticketId", ticketId);
    }

    private static String displayName(JsonObject u) {
        return s(u, "nickName").isEmpty() ? s(u, "phone") : s(u, "nickName");
    }

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("otherId");
        for (String k : new String[]{"nickName", "phone", "imagePath", "city", "schoolName", "className", "grade", "email", "ticketId"}) {
            if (!v.has(k)) {
                v.addProperty(k, "");
            }
        }
        if (!v.has("pid")) {
            v.addProperty("pid", 0);
        }
        if (!v.has("agencyMoney")) {
            v.addProperty("agencyMoney", 0);
        }
        v.addProperty("orgAlisa", s(org, "organizationName"));
        return v;
    }

    /** The login reply: envelope, server addresses, organisation and the user with a ticket. */
    private JsonObject loginReply(JsonObject u) {
        JsonObject o = ok(userView(u));
        o.addProperty("chat_server", StubServer.HOST + ":" + StubServer.chatPort());
        o.addProperty("file_server", StubServer.HOST + ":" + StubServer.httpPort());
        o.add("orgInfo", org.deepCopy());
        return o;
    }

    /** A new ticket each login: the ticket of an earlier login (another device) stops working. */
    private void issueTicket(JsonObject u) {
        u.addProperty("ticketId", UUID.randomUUID().toString().replace("-", ""));
    }

    private boolean phoneTaken(String phone) {
        return !phone.isEmpty() && find("users", "phone", phone) != null;
    }

    private JsonObject newUser(String phone, String pwd, String nickName, int roleId, String roleName) {
        JsonObject u = new JsonObject();
        u.addProperty("globalId", nextId());
        u.addProperty("phone", phone);
        u.addProperty("userPwd", pwd);
        u.addProperty("nickName", nickName);
        u.addProperty("roleId", roleId);
        u.addProperty("roleName", roleName);
        u.addProperty("money", 0.0);
        u.addProperty("agencyMoney", 0);
        u.addProperty("level", 1);
        u.addProperty("createTime", now());
        t("users").add(u);
        return u;
    }

    private void setIfGiven(JsonObject o, Map<String, String> p, String param, String field) {
        String v = p(p, param);
        if (!v.isEmpty()) {
            o.addProperty(field, v);
        }
    }

    private void aas() {
        on("/aas/service/user/login", p -> {
            String name = p(p, "userName");
            JsonObject u = find("users", "phone", name);
            if (u == null) {
                u = find("users", "nickName", name);
            }
            if (u == null || name.isEmpty() || !s(u, "userPwd").equals(p(p, "userPwd"))) {
                return err("用户名或密码错误");
            }
            issueTicket(u);
            if (!p(p, "site").isEmpty()) {
                u.addProperty("site", p(p, "site"));
            }
            return loginReply(u);
        });
        on("/aas/service/user/findUserByTid", p -> {
            JsonObject u = userByTicket(p(p, "ticketId"));
            return u == null ? err("您的账号已在其他设备上登录") : loginReply(u);
        });
        on("/aas/service/user/otherLogin", p -> {
            String key = p(p, "source") + ":" + p(p, "otherId");
            if (p(p, "otherId").isEmpty()) {
                return err("缺少第三方账号");
            }
            JsonObject u = find("users", "otherId", key);
            if (u == null) {
                u = newUser("", "", p(p, "nickName"), 5, "学生");
                u.addProperty("otherId", key);
                u.addProperty("source", p(p, "source"));
            }
            issueTicket(u);
            return loginReply(u);
        });
        on("/aas/service/user/registered", p -> {
            String phone = p(p, "phone");
            if (phone.isEmpty() || p(p, "userPwd").isEmpty()) {
                return err("请输入手机号和密码");
            }
            if (phoneTaken(phone)) {
                return err("该手机号已注册");
            }
            if (!p(p, "nickName").isEmpty() && find("users", "nickName", p(p, "nickName")) != null) {
                return err("该昵称已被使用");
            }
            JsonObject u = newUser(phone, p(p, "userPwd"), p(p, "nickName"), 5, "学生");
            for (String k : new String[]{"city", "schoolName", "className", "grade"}) {
                u.addProperty(k, p(p, k));
            }
            return ok();
        });
        on("/aas/service/user/putCode", p -> {
            String phone = p(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                return err("手机号格式不正确");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            // This stub sends no text message. The four-digit code only goes to the log, and it is
            // kept in smsCodes for checkCode and smsCode(), so a client can only learn it from the
            // server log or through smsCode().
            StubServer.LOG.info("SMS code for " + phone + ": " + code);
            return ok();
        });
        on("/aas/service/user/checkCode", p -> {
            String phone = p(p, "phone");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(p(p, "code"))) {
                return err("验证码错误");
            }
            smsCodes.remove(phone);
            JsonObject o = ok();
            JsonObject u = find("users", "phone", phone);
            if (u != null && s(u, "ticketId").isEmpty()) {
                issueTicket(u);
            }
            o.addProperty("ticketId", s(u, "ticketId"));
            o.addProperty("globalId", s(u, "globalId"));
            return o;
        });
        on("/aas/service/user/updateUser", p -> {
            JsonObject u = user(p(p, "globalId"));
            if (u == null) {
                u = userByTicket(p(p, "ticketId"));
            }
            if (u == null || (!p(p, "ticketId").isEmpty() && !p(p, "ticketId").equals(s(u, "ticketId")))) {
                return err("用户不存在或登录已失效");
            }
            String phone = p(p, "phone");
            if (!phone.isEmpty() && !phone.equals(s(u, "phone")) && phoneTaken(phone)) {
                return err("该手机号已注册");
            }
            String nick = p(p, "nickName");
            JsonObject other = find("users", "nickName", nick);
            if (other != null && other != u) {
                return err("该昵称已被使用");
            }
            setIfGiven(u, p, "nickName", "nickName");
            setIfGiven(u, p, "userPwd", "userPwd");
            setIfGiven(u, p, "phone", "phone");
            setIfGiven(u, p, "imagePath", "imagePath");
            setIfGiven(u, p, "email", "email");
            JsonObject o = ok(userView(u));
            o.addProperty("ticketId", s(u, "ticketId"));
            return o;
        });
        on("/aas/service/user/editMyBoby", p -> {
            JsonObject parent = user(p(p, "pId"));
            if (parent == null) {
                return err("家长账号不存在");
            }
            JsonObject child = user(p(p, "id"));
            if (child == null) {
                if (p(p, "nickName").isEmpty() || p(p, "pwd").isEmpty()) {
                    return err("请输入孩子的昵称和密码");
                }
                if (find("users", "nickName", p(p, "nickName")) != null) {
                    return err("该昵称已被使用");
                }
                child = newUser("", p(p, "pwd"), p(p, "nickName"), 5, "学生");
                child.addProperty("pid", s(parent, "globalId"));
            } else if (!s(parent, "globalId").equals(s(child, "pid"))) {
                return err("不是您的孩子");
            }
            setIfGiven(child, p, "nickName", "nickName");
            setIfGiven(child, p, "pwd", "userPwd");
            for (String k : new String[]{"grade", "city", "schoolName", "className"}) {
                setIfGiven(child, p, k, k);
            }
            return ok(userView(child));
        });
        on("/aas/service/user/findUserInfoByPhone", p -> {
            JsonObject u = find("users", "phone", p(p, "phone"));
            return u == null ? ok() : ok(userView(u));
        });
        on("/aas/service/user/findUserInfoByPid", p -> {
            List<JsonObject> kids = where("users", u -> !p(p, "pid").isEmpty() && p(p, "pid").equals(s(u, "pid")));
            return kids.isEmpty() ? err("还没有绑定孩子") : ok(userView(kids.get(0)));
        });
        on("/aas/service/user/getAgencyUser", p -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : where("users", u -> "6".equals(s(u, "roleId")))) {
                JsonObject o = new JsonObject();
                o.add("globalId", u.get("globalId"));
                o.addProperty("nickName", s(u, "nickName"));
                o.addProperty("phone", s(u, "phone"));
                list.add(o);
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });
        on("/aas/service/job/addJobRequest", p -> {
            if (user(p(p, "globalId")) == null) {
                return err("用户不存在");
            }
            JsonObject job = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                job.addProperty(e.getKey(), e.getValue());
            }
            if (job.has("createBankInfo") && !job.has("cardContrary")) {
                job.addProperty("cardContrary", p(p, "createBankInfo"));
            }
            job.addProperty("status", 0);
            insert("jobRequests", job);
            return ok();
        });
    }

    /* ---------------- rooms ---------------- */

    private JsonObject room(String id) {
        return find("rooms", "id", id);
    }

    private JsonObject membership(String roomId, String globalId) {
        for (JsonObject j : t("joins")) {
            if (s(j, "roomId").equals(roomId) && s(j, "globalId").equals(globalId)) {
                return j;
            }
        }
        return null;
    }

    private boolean isAssistant(JsonObject r, String globalId) {
        JsonElement a = r.get("assistants");
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                if (e.getAsString().equals(globalId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject black(String roomId, String globalId) {
        for (JsonObject b : t("blacklist")) {
            if (s(b, "roomId").equals(roomId) && s(b, "globalId").equals(globalId)) {
                return b;
            }
        }
        return null;
    }

    private boolean muted(String roomId, String globalId) {
        JsonObject b = black(roomId, globalId);
        return b != null && "1".equals(s(b, "type"));
    }

    private boolean kicked(String roomId, String globalId) {
        JsonObject b = black(roomId, globalId);
        return b != null && "2".equals(s(b, "type"));
    }

    private boolean mayEnter(JsonObject r, String globalId) {
        JsonObject u = user(globalId);
        return "0".equals(s(r, "openStyle")) || s(r, "globalId").equals(globalId) || isAssistant(r, globalId)
                || membership(s(r, "id"), globalId) != null || "7".equals(s(u, "roleId"));
    }

    /** A room as the lists read it, seen by the user globalId (may be empty). */
    private JsonObject roomView(JsonObject r, String globalId) {
        JsonObject v = r.deepCopy();
        v.remove("assistants");
        v.remove("recommend");
        JsonObject teacher = user(s(r, "globalId"));
        String id = s(r, "id");
        v.add("roomId", r.get("id"));
        v.add("roomGlobalId", r.get("globalId"));
        v.addProperty("chatRoomId", id);
        v.addProperty("nickName", displayName(teacher));
        v.addProperty("phone", s(teacher, "phone"));
        v.addProperty("user_imagePath", s(teacher, "imagePath"));
        v.addProperty("teacherLevel", (int) d(teacher, "level"));
        v.addProperty("levelDetailed", s(r, "tag"));
        v.addProperty("count", where("joins", j -> s(j, "roomId").equals(id)).size());
        v.addProperty("onlineTime", onlineUsers(id).size());
        v.addProperty("buyFlag", mayEnter(r, globalId) ? "1" : "0");
        JsonObject j = membership(id, globalId);
        v.addProperty("joinType", j == null ? 0 : (int) d(j, "joinType"));
        v.addProperty("endDate", s(j, "endDate"));
        v.addProperty("orderId", s(j, "orderId"));
        v.addProperty("validTime", s(j, "endDate"));
        v.addProperty("startDate", s(r, "createTime").length() >= 10 ? s(r, "createTime").substring(0, 10) : "");
        return v;
    }

    private List<JsonObject> roomViews(List<JsonObject> rooms, String globalId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rooms) {
            out.add(roomView(r, globalId));
        }
        return out;
    }

    private List<JsonObject> orgRooms(Map<String, String> p) {
        String orgId = p(p, "orgId");
        return where("rooms", r -> orgId.isEmpty() || orgId.equals(s(r, "orgId")));
    }

    /** Users with a heartbeat in the last 90 s, or subscribed to the room's chat. */
    private List<String> onlineUsers(String roomId) {
        List<String> out = new ArrayList<>();
        Map<String, Long> beats = online.getOrDefault(roomId, new HashMap<>());
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : beats.entrySet()) {
            if (now - e.getValue() < ONLINE_MILLIS || chat.isSubscribed(e.getKey(), roomId)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** Who a user is in a room: the fields of findRoomUserTypeById and findRoomOnlineUser. */
    private JsonObject roomUser(JsonObject r, JsonObject u) {
        String roomId = s(r, "id");
        String gid = s(u, "globalId");
        boolean assistant = isAssistant(r, gid);
        JsonObject manager = null;
        for (JsonObject m : t("managers")) {
            if (s(m, "roomId").equals(roomId) && s(m, "globalId").equals(gid)) {
                manager = m;
            }
        }
        String role;
        if (s(r, "globalId").equals(gid)) {
            role = "老师";
        } else if (assistant) {
            role = "助教";
        } else if ("7".equals(s(u, "roleId"))) {
            role = "巡管";
        } else if (manager != null) {
            role = "管理员";
        } else if (membership(roomId, gid) != null) {
            role = "学生";
        } else {
            role = "旁听";
        }
        JsonObject o = new JsonObject();
        o.add("globalId", u.get("globalId"));
        o.add("level", u.get("level"));
        o.addProperty("nickName", displayName(u));
        o.addProperty("imagePath", s(u, "imagePath"));
        o.addProperty("isAssistant", assistant);
        o.addProperty("role", role);
        o.addProperty("roleName", role);
        o.addProperty("roomRoleId", manager != null ? 3 : assistant ? 2 : s(r, "globalId").equals(gid) ? 1 : 0);
        o.addProperty("alias", "");
        StringBuilder medals = new StringBuilder();
        for (JsonObject m : t("userMedals")) {
            if (s(m, "roomId").equals(roomId) && s(m, "globalId").equals(gid)) {
                medals.append(medals.length() == 0 ? "" : "-").append(s(m, "medalId"));
            }
        }
        o.addProperty("medals", medals.toString());
        o.addProperty("sendFlag", muted(roomId, gid));
        return o;
    }

    private JsonObject courseware(JsonObject c, String globalId) {
        JsonObject v = c.deepCopy();
        v.remove("recommend");
        String id = s(c, "id");
        boolean bought = s(c, "globalId").equals(globalId) || !where("coursewareOrders",
                o -> s(o, "coursewareId").equals(id) && s(o, "globalId").equals(globalId) && "1".equals(s(o, "status"))).isEmpty();
        v.add("coursewareId", c.get("id"));
        v.addProperty("purchase", bought);
        v.addProperty("isPurchase", bought);
        v.addProperty("nickName", displayName(user(s(c, "globalId"))));
        v.addProperty("roomImage", s(room(s(c, "roomId")), "imagePath"));
        v.addProperty("buyCount", where("coursewareOrders",
                o -> s(o, "coursewareId").equals(id) && "1".equals(s(o, "status"))).size());
        return v;
    }

    private JsonObject coursewarePage(List<JsonObject> list, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            rows.add(courseware(c, p(p, "globalId")));
        }
        rows.sort(newestFirst());
        return withCode(page(rows, p, 10));
    }

    private JsonObject byPicId(String picId) {
        JsonObject album = find("albums", "id", picId);
        if (album == null) {
            return null;
        }
        JsonObject v = album.deepCopy();
        JsonArray paths = new JsonArray();
        List<JsonObject> pics = where("pictures", x -> s(x, "picId").equals(picId));
        for (JsonObject x : pics) {
            paths.add(x.deepCopy());
        }
        v.add("ImagePaths", paths);
        v.addProperty("totalCount", pics.size());
        String created = s(album, "createTime");
        v.addProperty("createDate", created.length() >= 10 ? created.substring(0, 10) : created);
        v.addProperty("mouth", created.length() >= 7 ? created.substring(5, 7) : "");
        v.addProperty("day", created.length() >= 10 ? created.substring(8, 10) : "");
        return v;
    }

    private JsonObject forumView(JsonObject f) {
        JsonObject v = f.deepCopy();
        JsonObject u = user(s(f, "globalId"));
        v.addProperty("nickName", displayName(u));
        v.addProperty("userImg", s(u, "imagePath"));
        v.addProperty("replyMessage", s(f, "message"));
        v.addProperty("createTime", s(f, "createTime").replaceAll("\\D", ""));
        v.addProperty("flag", s(f, "topFlag").isEmpty() ? "0" : s(f, "topFlag"));
        return v;
    }

    private void bss() {
        on("/bss/service/room/findAllRoom", p -> {
            List<JsonObject> rows = roomViews(orgRooms(p), p(p, "globalId"));
            rows.sort(newestFirst());
            return withCode(page(rows, p, 20));
        });
        on("/bss/service/room/searchRoomInfo", p -> {
            String name = p(p, "name");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : orgRooms(p)) {
                if (s(r, "roomName").contains(name) || displayName(user(s(r, "globalId"))).contains(name)) {
                    rows.add(roomView(r, p(p, "globalId")));
                }
            }
            JsonObject o = ok();
            o.add("rows", array(rows));
            return o;
        });
        on("/bss/service/room/findRoomByGlobalId", p -> {
            JsonObject r;
            if (!p(p, "roomId").isEmpty()) {
                r = room(p(p, "roomId"));
            } else {
                List<JsonObject> own = where("rooms", x -> s(x, "globalId").equals(p(p, "globalId")));
                r = own.isEmpty() ? null : own.get(0);
            }
            return r == null ? err("课堂不存在") : withCode(roomView(r, p(p, "globalId")));
        });
        on("/bss/service/room/findMyJoinRoom", p -> {
            String gid = p(p, "globalId");
            String roomId = p(p, "roomId");
            if (user(gid) == null) {
                return err("用户不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject j : t("joins")) {
                JsonObject r = room(s(j, "roomId"));
                if (r == null || !s(j, "globalId").equals(gid) || (!roomId.isEmpty() && !roomId.equals(s(r, "id")))
                        || (!p(p, "orgId").isEmpty() && !p(p, "orgId").equals(s(r, "orgId")))) {
                    continue;
                }
                JsonObject v = roomView(r, gid);
                v.add("id", j.get("id"));
                // a membership row: globalId is the member, roomGlobalId the room's teacher
                v.add("globalId", j.get("globalId"));
                rows.add(v);
            }
            if (!roomId.isEmpty() && rows.isEmpty()) {
                return err("您还没有加入该课堂");
            }
            return page(rows, p, 10);
        });
        on("/bss/service/room/findMySchoolmateRoom", p -> {
            String gid = p(p, "globalId");
            Set<String> myRooms = new HashSet<>();
            for (JsonObject j : where("joins", j -> s(j, "globalId").equals(gid))) {
                myRooms.add(s(j, "roomId"));
            }
            Set<String> mates = new HashSet<>();
            for (JsonObject j : where("joins", j -> myRooms.contains(s(j, "roomId")) && !s(j, "globalId").equals(gid))) {
                mates.add(s(j, "globalId"));
            }
            Set<String> theirRooms = new HashSet<>();
            for (JsonObject j : where("joins", j -> mates.contains(s(j, "globalId")) && !myRooms.contains(s(j, "roomId")))) {
                theirRooms.add(s(j, "roomId"));
            }
            return ok(page(roomViews(where("rooms", r -> theirRooms.contains(s(r, "id"))), gid), p, 10));
        });
        on("/bss/service/room/userJoinRoom", p -> {
            JsonObject r = room(p(p, "roomId"));
            String gid = p(p, "globalId");
            JsonObject u = user(gid);
            if (r == null || u == null) {
                return err("课堂不存在");
            }
            if ("1".equals(s(r, "status")) && !s(r, "globalId").equals(gid)) {
                return err("该课堂已冻结");
            }
            if (kicked(s(r, "id"), gid)) {
                return err("您已被移出该课堂");
            }
            JsonObject teacher = user(s(r, "globalId"));
            online.computeIfAbsent(s(r, "id"), k -> new HashMap<>()).put(gid, System.currentTimeMillis());
            String host = StubServer.HOST;
            String http = host + ":" + StubServer.httpPort();
            JsonObject o = ok();
            o.addProperty("isAssistant", isAssistant(r, gid));
            o.addProperty("authCode", s(r, "authCode"));
            o.addProperty("openStyle", s(r, "openStyle"));
            o.add("globalId", r.get("globalId"));
            o.addProperty("nickNameT", s(teacher, "nickName"));
            o.addProperty("phoneT", s(teacher, "phone"));
            o.addProperty("status", s(r, "status"));
            o.addProperty("mcu_ip_address", host);
            o.addProperty("port", String.valueOf(StubServer.httpPort() + 2));
            o.addProperty("ss_server_ip", host);
            o.addProperty("ss_server_port", String.valueOf(StubServer.httpPort() + 3));
            o.addProperty("chat_server", host + ":" + StubServer.chatPort());
            o.addProperty("annotation_server", host + ":" + (StubServer.httpPort() + 4));
            o.addProperty("chat_file_server", http);
            o.addProperty("courseware_file_server", http);
            o.addProperty("sharing_server", http);
            o.addProperty("file_server", http);
            o.addProperty("sendFlag", String.valueOf(muted(s(r, "id"), gid)));
            return o;
        });
        on("/bss/service/room/heartbeat", p -> {
            JsonObject r = room(p(p, "roomId"));
            String gid = p(p, "globalId");
            if (r == null || user(gid) == null) {
                return err("课堂或用户不存在");
            }
            if (kicked(s(r, "id"), gid)) {
                return err("您已被移出该课堂");
            }
            online.computeIfAbsent(s(r, "id"), k -> new HashMap<>()).put(gid, System.currentTimeMillis());
            if ("1".equals(p(p, "type")) && s(r, "globalId").equals(gid)) {
                r.addProperty("status", 2);
            }
            if ("2".equals(p(p, "type"))) {
                report(s(r, "id"), gid).addProperty("classTime", (int) d(report(s(r, "id"), gid), "classTime") + 1);
            }
            return ok();
        });
        on("/bss/service/room/exitRoom", p -> {
            JsonObject r = room(p(p, "roomId"));
            if (r == null) {
                return err("课堂不存在");
            }
            online.getOrDefault(s(r, "id"), new HashMap<>()).remove(p(p, "globalId"));
            if (s(r, "globalId").equals(p(p, "globalId")) && "2".equals(s(r, "status"))) {
                r.addProperty("status", 0);
            }
            return ok();
        });
        on("/bss/service/room/openRoom", p -> {
            JsonObject r = room(p(p, "roomId"));
            if (r == null || !s(r, "globalId").equals(p(p, "globalId"))) {
                return err("只有老师才能开课");
            }
            r.addProperty("status", 2);
            return ok();
        });
        on("/bss/service/room/updateRoom", p -> {
            JsonObject r = room(p(p, "roomId"));
            if (r == null) {
                return err("课堂不存在");
            }
            for (String k : new String[]{"roomName", "roomSynopsis", "announcement", "imagePath", "openStyle", "authCode", "startTime"}) {
                setIfGiven(r, p, k, k);
            }
            if (!p(p, "money").isEmpty()) {
                try {
                    r.addProperty("money", Double.parseDouble(p(p, "money")));
                } catch (NumberFormatException e) {
                    return err("价格格式不正确");
                }
            }
            return ok();
        });
        on("/bss/service/room/findRoomOnlineUser", p -> {
            JsonObject r = room(p(p, "roomId"));
            JsonArray a = new JsonArray();
            if (r != null) {
                for (String gid : onlineUsers(s(r, "id"))) {
                    JsonObject u = user(gid);
                    if (u != null) {
                        a.add(roomUser(r, u));
                    }
                }
            }
            return a;
        });
        on("/bss/service/room/findRoomUserTypeById", p -> {
            JsonObject r = room(p(p, "roomId"));
            JsonObject u = user(p(p, "globalId"));
            if (r == null || u == null || kicked(s(r, "id"), s(u, "globalId"))) {
                return err("用户不在该课堂");
            }
            return withCode(roomUser(r, u));
        });
        on("/bss/service/room/findManageByRoomId", p -> {
            JsonObject r = room(p(p, "roomId"));
            JsonArray rows = new JsonArray();
            if (r != null) {
                Set<String> ids = new HashSet<>();
                for (JsonElement e : r.getAsJsonArray("assistants")) {
                    ids.add(e.getAsString());
                }
                for (JsonObject m : where("managers", m -> s(m, "roomId").equals(s(r, "id")))) {
                    ids.add(s(m, "globalId"));
                }
                for (String id : ids) {
                    JsonObject o = new JsonObject();
                    o.addProperty("globalId", Integer.parseInt(id));
                    rows.add(o);
                }
            }
            JsonObject o = ok();
            o.add("rows", rows);
            return o;
        });
        on("/bss/service/room/findRecommendRoom", p -> {
            String gid = p(p, "globalId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : t("rooms")) {
                if (!s(r, "id").equals(p(p, "roomId")) && membership(s(r, "id"), gid) == null && !s(r, "globalId").equals(gid)) {
                    rows.add(roomView(r, gid));
                }
            }
            return array(rows);
        });
        on("/bss/service/room/getChatRecord", p -> {
            String teacherId = p(p, "teacherId");
            List<JsonObject> lines = chat.history(p(p, "roomId"));
            List<JsonObject> wanted = new ArrayList<>();
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (teacherId.isEmpty() || teacherId.equals(s(lines.get(i), "sendUserId"))) {
                    wanted.add(lines.get(i));
                }
            }
            JsonObject pg = page(wanted, p, 10);
            JsonObject o = ok();
            o.addProperty("nextPage", pg.get("pageNo").getAsInt() + 1);
            o.add("result", pg.get("rows"));
            return o;
        });
        on("/bss/service/room/getSharingInfoTop", p -> {
            JsonObject share = chat.lastShare(p(p, "roomId"));
            return share == null ? ok() : ok(share);
        });
        on("/bss/service/room/addRoomBlack", p -> {
            JsonObject r = room(p(p, "roomId"));
            String type = p(p, "type");
            if (r == null || !(type.equals("1") || type.equals("2"))) {
                return err("参数错误");
            }
            String op = p(p, "operatorId");
            if (!op.isEmpty() && !s(r, "globalId").equals(op) && !isAssistant(r, op) && !"管理员".equals(s(roomUser(r, user(op) == null ? new JsonObject() : user(op)), "role"))) {
                return err("没有权限");
            }
            for (String gid : p(p, "globalId").split(",")) {
                if (gid.trim().isEmpty()) {
                    continue;
                }
                t("blacklist").remove(black(s(r, "id"), gid.trim()));
                JsonObject b = new JsonObject();
                b.addProperty("roomId", s(r, "id"));
                b.addProperty("globalId", gid.trim());
                b.addProperty("type", type);
                b.addProperty("operatorId", op);
                insert("blacklist", b);
                if (type.equals("2")) {
                    online.getOrDefault(s(r, "id"), new HashMap<>()).remove(gid.trim());
                }
            }
            return ok();
        });
        on("/bss/service/room/removeRoomBlack", p -> {
            for (String gid : p(p, "globalId").split(",")) {
                t("blacklist").remove(black(p(p, "roomId"), gid.trim()));
            }
            return ok();
        });
        on("/bss/service/room/findRoomAnnouncementByRoomId", p -> {
            List<JsonObject> rows = where("announcements", a -> s(a, "roomId").equals(p(p, "roomId")));
            rows.sort(newestFirst());
            JsonArray a = new JsonArray();
            for (JsonObject o : rows) {
                JsonObject v = o.deepCopy();
                v.remove("readers");
                a.add(v);
            }
            return a;
        });
        on("/bss/service/room/insertAnnouncement", p -> {
            if (room(p(p, "roomId")) == null || p(p, "title").isEmpty()) {
                return err("请输入公告标题");
            }
            JsonObject a = new JsonObject();
            a.addProperty("roomId", Integer.parseInt(p(p, "roomId")));
            a.addProperty("title", p(p, "title"));
            a.addProperty("announcementInfo", p(p, "announcementInfo"));
            return ok(insert("announcements", a));
        });
        on("/bss/service/room/deleteAnnouncement", p ->
                t("announcements").remove(find("announcements", "id", p(p, "id"))) ? ok() : err("公告不存在"));
        on("/bss/service/room/putReadUser", p -> {
            JsonObject a = find("announcements", "id", p(p, "id"));
            if (a == null || user(p(p, "globalId")) == null) {
                return err("公告不存在");
            }
            if (!a.has("readers")) {
                a.add("readers", new JsonArray());
            }
            JsonPrimitive gid = new JsonPrimitive(p(p, "globalId"));
            if (!a.getAsJsonArray("readers").contains(gid)) {
                a.getAsJsonArray("readers").add(gid);
            }
            return ok();
        });
        on("/rms/service/room/findReadUserById", p -> {
            JsonObject a = find("announcements", "id", p(p, "id"));
            JsonArray out = new JsonArray();
            if (a != null && a.has("readers")) {
                for (JsonElement e : a.getAsJsonArray("readers")) {
                    JsonObject u = user(e.getAsString());
                    if (u != null) {
                        JsonObject v = userView(u);
                        v.remove("userPwd");
                        v.remove("ticketId");
                        out.add(v);
                    }
                }
            }
            return out;
        });

        // follows
        on("/bss/service/roomAssociated/findRoomAssociatedById", p -> {
            String gid = p(p, "globalId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : where("follows", f -> s(f, "globalId").equals(gid))) {
                JsonObject r = room(s(f, "roomId"));
                if (r != null) {
                    JsonObject v = roomView(r, gid);
                    v.addProperty("id", s(r, "id"));
                    v.addProperty("level", s(r, "level"));
                    v.add("roomAssociatedId", f.get("id"));
                    v.addProperty("type", "1");
                    rows.add(v);
                }
            }
            return withCode(page(rows, p, 8));
        });
        on("/bss/service/roomAssociated/addRoomAssociated", p -> {
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null) {
                return err("课堂不存在");
            }
            if (follow(p) != null) {
                return err("已关注该课堂");
            }
            JsonObject f = new JsonObject();
            f.addProperty("globalId", p(p, "globalId"));
            f.addProperty("roomId", p(p, "roomId"));
            insert("follows", f);
            return ok();
        });
        on("/bss/service/roomAssociated/deleteRoomAssociated", p ->
                t("follows").remove(follow(p)) ? ok() : err("还没有关注该课堂"));
        on("/bss/service/roomAssociated/selectRoomAssociatedByIds", p -> {
            JsonObject f = follow(p);
            return f == null ? ok() : ok(f.deepCopy());
        });

        // appointments
        on("/bss/service/appoint/selectAppointCourseInfoPageById", p -> {
            List<JsonObject> rows = new ArrayList<>();
            String gid = p(p, "globalId");
            String roomId = p(p, "roomId");
            for (JsonObject a : t("appointments")) {
                if (!gid.isEmpty() && !roomId.isEmpty() ? !(s(a, "globalId").equals(gid) && s(a, "roomId").equals(roomId))
                        : !gid.isEmpty() ? !s(a, "globalId").equals(gid) : !s(a, "roomId").equals(roomId)) {
                    continue;
                }
                rows.add(appointView(a, gid));
            }
            return ok(page(rows, p, 8));
        });
        on("/bss/service/appoint/addAppointCourseInfo", p -> {
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null) {
                return err("课堂不存在");
            }
            if (appointment(p) != null) {
                return err("已预约该课程");
            }
            JsonObject a = new JsonObject();
            a.addProperty("globalId", p(p, "globalId"));
            a.addProperty("roomId", p(p, "roomId"));
            insert("appointments", a);
            return ok();
        });
        on("/bss/service/appoint/deleteAppointCourseInfo", p ->
                t("appointments").remove(appointment(p)) ? ok() : err("还没有预约该课程"));
        on("/bss/service/appoint/selectOneAppointCourseInfoById", p -> {
            JsonObject a = appointment(p);
            return a == null ? err("还没有预约该课程") : ok(appointView(a, p(p, "globalId")));
        });

        // courseware
        on("/bss/service/courseware/findCoursewaresRecommend", p -> coursewarePage(where("coursewares",
                c -> "true".equals(s(c, "recommend")) && inOrg(c, p)), p));
        on("/bss/service/courseware/findCoursewareByRoomId", p -> {
            String roomId = p(p, "roomId");
            String name = p(p, "coursewareName");
            return coursewarePage(where("coursewares", c -> (roomId.isEmpty() || roomId.equals(s(c, "roomId")))
                    && s(c, "coursewareName").contains(name) && inOrg(c, p)), p);
        });
        on("/bss/service/courseware/addPlayCount", p -> {
            JsonObject c = find("coursewares", "id", p(p, "coursewareId"));
            if (c == null) {
                return err("课件不存在");
            }
            c.addProperty("playCount", (int) d(c, "playCount") + 1);
            return ok();
        });
        on("/bss/service/courseware/deleteCourseware", p ->
                t("coursewares").remove(find("coursewares", "id", p(p, "id"))) ? ok() : err("课件不存在"));

        // forum
        on("/bss/service/forum/findForumByRoomId", p -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : where("forums", f -> s(f, "roomId").equals(p(p, "roomId")))) {
                JsonObject v = forumView(f);
                v.addProperty("replyTotal", where("replies", x -> s(x, "topicId").equals(s(f, "id"))).size());
                rows.add(v);
            }
            rows.sort(Comparator.comparing((JsonObject v) -> s(v, "flag")).reversed().thenComparing(newestFirst()));
            JsonObject r = room(p(p, "roomId"));
            JsonObject o = ok(page(rows, p, 8));
            if (r != null && muted(s(r, "id"), p(p, "globalId"))) {
                o.addProperty("sendFlag", true);
            }
            return o;
        });
        on("/bss/service/forum/findForumById", p -> {
            JsonObject f = find("forums", "id", p(p, "id"));
            if (f == null) {
                return err("话题不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : where("replies", x -> s(x, "topicId").equals(s(f, "id")))) {
                JsonObject v = forumView(x);
                v.addProperty("title", s(f, "title"));
                rows.add(v);
            }
            JsonObject o = ok();
            o.add("roomForum", forumView(f));
            o.add("roomReplys", page(rows, p, 8));
            return o;
        });
        on("/bss/service/forum/addForum", p -> {
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null) {
                return err("课堂不存在");
            }
            if (muted(p(p, "roomId"), p(p, "globalId"))) {
                return err("您已被禁言");
            }
            if (p(p, "title").isEmpty()) {
                return err("请输入标题");
            }
            JsonObject f = new JsonObject();
            f.addProperty("roomId", p(p, "roomId"));
            f.addProperty("globalId", p(p, "globalId"));
            f.addProperty("title", p(p, "title"));
            f.addProperty("message", p(p, "message"));
            f.addProperty("topFlag", "0");
            return ok(insert("forums", f));
        });
        on("/bss/service/forum/addReply", p -> {
            JsonObject f = find("forums", "id", p(p, "id"));
            if (f == null || user(p(p, "globalId")) == null) {
                return err("话题不存在");
            }
            if (muted(s(f, "roomId"), p(p, "globalId"))) {
                return err("您已被禁言");
            }
            JsonObject x = new JsonObject();
            x.addProperty("topicId", s(f, "id"));
            x.addProperty("roomId", s(f, "roomId"));
            x.addProperty("globalId", p(p, "globalId"));
            x.addProperty("message", p(p, "message"));
            return ok(insert("replies", x));
        });
        on("/bss/service/forum/deleteRoomForum", p -> {
            JsonObject f = find("forums", "id", p(p, "id"));
            if (f == null) {
                return err("话题不存在");
            }
            t("forums").remove(f);
            t("replies").removeIf(x -> s(x, "topicId").equals(s(f, "id")));
            return ok();
        });
        on("/bss/service/forum/deleteReply", p ->
                t("replies").remove(find("replies", "id", p(p, "id"))) ? ok() : err("回复不存在"));
        on("/bss/service/forum/updateForumTop", p -> {
            JsonObject f = find("forums", "id", p(p, "id"));
            if (f == null) {
                return err("话题不存在");
            }
            f.addProperty("topFlag", p(p, "topFlag").isEmpty() ? "1" : p(p, "topFlag"));
            return ok();
        });

        // albums
        on("/bss/service/room/addPictures", p -> {
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null) {
                return err("课堂不存在");
            }
            JsonObject a = new JsonObject();
            a.addProperty("roomId", p(p, "roomId"));
            a.addProperty("globalId", p(p, "globalId"));
            a.addProperty("title", p(p, "title"));
            a.addProperty("createTime", p(p, "createTime").isEmpty() ? now() : p(p, "createTime"));
            return ok(insert("albums", a));
        });
        on("/bss/service/room/addPicturesInfo", p -> {
            if (find("albums", "id", p(p, "picId")) == null || p(p, "imagePath").isEmpty()) {
                return err("相册不存在");
            }
            String path = p(p, "imagePath");
            JsonObject x = new JsonObject();
            x.addProperty("picId", p(p, "picId"));
            x.addProperty("imagePath", path.startsWith("/") ? path : "/" + path);
            return ok(insert("pictures", x));
        });
        on("/bss/service/room/findPicturesByRoomId", p -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : where("albums", a -> s(a, "roomId").equals(p(p, "roomId")))) {
                rows.add(byPicId(s(a, "id")));
            }
            rows.sort(newestFirst());
            return ok(page(rows, p, 8));
        });
        on("/bss/service/room/findPicturesByPicId", p -> {
            JsonObject a = byPicId(p(p, "picId"));
            return a == null ? err("相册不存在") : ok(a);
        });
        on("/bss/service/room/updatePictures", p -> {
            JsonObject a = find("albums", "id", p(p, "id"));
            if (a == null) {
                return err("相册不存在");
            }
            setIfGiven(a, p, "title", "title");
            return ok();
        });
        on("/bss/service/room/deletePictures", p -> {
            JsonObject a = find("albums", "id", p(p, "picturesId"));
            if (a == null) {
                return err("相册不存在");
            }
            t("albums").remove(a);
            t("pictures").removeIf(x -> s(x, "picId").equals(s(a, "id")));
            return ok();
        });
        on("/bss/service/room/removePicturesInfo", p ->
                t("pictures").remove(find("pictures", "id", p(p, "id"))) ? ok() : err("图片不存在"));

        // medals
        on("/bss/service/medal/findAll", p -> ok(array(t("medals"))));
        on("/bss/service/medal/findCounterByRoomId", p -> {
            Map<String, Integer> counts = new HashMap<>();
            for (JsonObject m : where("userMedals", m -> s(m, "roomId").equals(p(p, "roomId")))) {
                counts.merge(s(m, "globalId"), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray body = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted) {
                JsonObject u = user(e.getKey());
                JsonObject c = new JsonObject();
                c.addProperty("count", e.getValue());
                if (s(u, "nickName").isEmpty()) {
                    c.addProperty("phone", s(u, "phone"));
                } else {
                    c.addProperty("nickName", s(u, "nickName"));
                }
                JsonObject row = new JsonObject();
                row.add(e.getKey(), c);
                body.add(row);
            }
            return ok(body);
        });
        on("/bss/service/medal/addUserMedal", p -> {
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null
                    || find("medals", "id", p(p, "medalId")) == null) {
                return err("参数错误");
            }
            JsonObject m = new JsonObject();
            m.addProperty("roomId", p(p, "roomId"));
            m.addProperty("globalId", p(p, "globalId"));
            m.addProperty("medalId", p(p, "medalId"));
            insert("userMedals", m);
            JsonObject rep = report(p(p, "roomId"), p(p, "globalId"));
            rep.addProperty("medalCount", (int) d(rep, "medalCount") + 1);
            return ok();
        });
        on("/bss/service/bank/addBankInfo", p -> {
            if (user(p(p, "globalId")) == null || p(p, "cardNo").isEmpty()) {
                return err("请填写银行卡信息");
            }
            JsonObject b = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                b.addProperty(e.getKey(), e.getValue());
            }
            insert("banks", b);
            return ok();
        });
    }

    private boolean inOrg(JsonObject c, Map<String, String> p) {
        return p(p, "orgId").isEmpty() || p(p, "orgId").equals(s(room(s(c, "roomId")), "orgId"));
    }

    private JsonObject follow(Map<String, String> p) {
        for (JsonObject f : t("follows")) {
            if (s(f, "globalId").equals(p(p, "globalId")) && s(f, "roomId").equals(p(p, "roomId"))) {
                return f;
            }
        }
        return null;
    }

    private JsonObject appointment(Map<String, String> p) {
        for (JsonObject a : t("appointments")) {
            if (s(a, "globalId").equals(p(p, "globalId")) && s(a, "roomId").equals(p(p, "roomId"))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject appointView(JsonObject a, String viewer) {
        JsonObject r = room(s(a, "roomId"));
        JsonObject v = r == null ? new JsonObject() : roomView(r, viewer);
        // the row's id stays the room's: the booked lists open the room by it
        v.addProperty("roomId", s(a, "roomId"));
        v.addProperty("appointGlobalId", s(a, "globalId"));
        v.addProperty("appointNickName", displayName(user(s(a, "globalId"))));
        v.addProperty("createTime", s(a, "createTime"));
        return v;
    }

    /* ---------------- money ---------------- */

    /** WeChat pay parameters for an unpaid order or recharge (nothing here confirms the payment). */
    private JsonObject wechatParams(String orderId, double money) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        // This stub makes up the app id, partner id and prepay id; no WeChat Pay order is created.
        // The sign is the upper-case MD5 of four values joined with no keys and no merchant key.
        // WeChat Pay signs the sorted key=value pairs together with the merchant key, so these
        // parameters will not pass WeChat's check.
        o.addProperty("appid", "stub-wechat-app");
        o.addProperty("partnerid", "stub-partner");
        o.addProperty("prepayid", "wx" + orderId);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("money", money);
        o.addProperty("sign", md5(s(o, "appid") + s(o, "prepayid") + s(o, "noncestr") + s(o, "timestamp")).toUpperCase());
        return o;
    }

    /** Takes money (payWay "1") or agency money ("2") from a user; false when it is short. */
    private boolean charge(JsonObject u, String payWay, double amount) {
        String field = "2".equals(payWay) ? "agencyMoney" : "money";
        if (d(u, field) + 1e-9 < amount) {
            return false;
        }
        u.addProperty(field, Math.round((d(u, field) - amount) * 100) / 100.0);
        return true;
    }

    private void credit(JsonObject u, double amount) {
        if (u != null) {
            u.addProperty("money", Math.round((d(u, "money") + amount) * 100) / 100.0);
        }
    }

    private void consume(String payer, String payee, double money, String description) {
        JsonObject c = new JsonObject();
        c.addProperty("globalId", payer);
        c.addProperty("receiveGlobalId", payee);
        c.addProperty("money", money);
        c.addProperty("description", description);
        insert("consumes", c);
    }

    private void notify(String globalId, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("globalId", Integer.parseInt(globalId));
        n.addProperty("infoFrom", "系统");
        n.addProperty("content", content);
        n.addProperty("status", 0);
        insert("notifications", n);
    }

    /** A paid room order: the user joins the room, or the membership runs count months longer. */
    private void fulfil(JsonObject order) {
        JsonObject r = room(s(order, "roomId"));
        String gid = s(order, "globalId");
        JsonObject j = membership(s(order, "roomId"), gid);
        Calendar end = Calendar.getInstance();
        if (j != null) {
            try {
                Date old = new SimpleDateFormat("yyyy-MM-dd").parse(s(j, "endDate"));
                if (old.after(end.getTime())) {
                    end.setTime(old);
                }
            } catch (java.text.ParseException e) {
                // starts today
            }
        } else {
            j = new JsonObject();
            j.addProperty("roomId", Integer.parseInt(s(order, "roomId")));
            j.addProperty("globalId", Integer.parseInt(gid));
            j.addProperty("id", nextId());
            t("joins").add(j);
        }
        end.add(Calendar.MONTH, Math.max(1, (int) d(order, "count")));
        j.addProperty("joinType", 0);
        j.addProperty("endDate", day(end));
        j.addProperty("orderId", s(order, "id"));
        order.addProperty("status", 1);
        consume(gid, s(r, "globalId"), d(order, "price"), "购买课堂：" + s(r, "roomName"));
        credit(user(s(r, "globalId")), d(order, "price"));
        notify(gid, "您已加入课堂：" + s(r, "roomName"));
    }

    private void mbs() {
        on("/mbs/service/recharge/addRecharge", p -> {
            JsonObject u = user(p(p, "globalId"));
            double money;
            try {
                money = Double.parseDouble(p(p, "money"));
            } catch (NumberFormatException e) {
                return err("请输入充值金额");
            }
            String payType = p(p, "payType");
            if (u == null || money <= 0 || !(payType.equals("wechatApp") || payType.equals("alipay"))) {
                return err("充值参数错误");
            }
            JsonObject rc = new JsonObject();
            rc.addProperty("globalId", s(u, "globalId"));
            rc.addProperty("payWay", payType);
            rc.addProperty("money", money);
            rc.addProperty("status", 0);
            rc.addProperty("source", p(p, "source"));
            insert("recharges", rc);
            return payType.equals("alipay") ? ok(new JsonPrimitive(s(rc, "id"))) : ok(wechatParams(s(rc, "id"), money));
        });
        on("/mbs/service/recharge/findRechargeByUserId", p -> {
            List<JsonObject> rows = where("recharges", rc -> s(rc, "globalId").equals(p(p, "globalId"))
                    && (p(p, "status").isEmpty() || p(p, "status").equals(s(rc, "status")))
                    && inMonth(s(rc, "createTime"), p(p, "date")));
            rows.sort(newestFirst());
            return withCode(page(rows, p, 20));
        });
        on("/mbs/service/recharge/findById", p -> {
            JsonObject rc = find("recharges", "id", p(p, "id"));
            return rc == null ? err("充值单不存在") : ok(rc.deepCopy());
        });
        on("/mbs/service/alipay/getOrderInfo", p -> {
            if (p(p, "outTradeNo").isEmpty() || p(p, "totalAmount").isEmpty()) {
                return err("订单参数错误");
            }
            String info = "out_trade_no=" + p(p, "outTradeNo") + "&total_amount=" + p(p, "totalAmount")
                    + "&subject=" + p(p, "subject");
            // This order string is not one Alipay accepts. It lacks the app id, method and
            // biz_content fields of Alipay's app payment, and it is signed with a plain MD5 of the
            // three fields where Alipay needs an RSA signature.
            return ok(new JsonPrimitive(info + "&sign=" + md5(info)));
        });
        on("/mbs/service/consume/findMoneyTotalByGlobalId", p -> {
            double total = 0;
            for (JsonObject c : where("consumes", c -> s(c, "receiveGlobalId").equals(p(p, "globalId"))
                    && inMonth(s(c, "createTime"), p(p, "date")))) {
                total += d(c, "money");
            }
            return ok(new JsonPrimitive(Math.round(total * 100) / 100.0));
        });
        on("/mbs/service/consume/findConsumeByGlobalId", p -> {
            String payer = p(p, "globalId");
            String payee = p(p, "receiveGlobalId");
            List<JsonObject> rows = where("consumes", c -> (payer.isEmpty() || payer.equals(s(c, "globalId")))
                    && (payee.isEmpty() || payee.equals(s(c, "receiveGlobalId")))
                    && !(payer.isEmpty() && payee.isEmpty()) && inMonth(s(c, "createTime"), p(p, "date")));
            rows.sort(newestFirst());
            return withCode(page(rows, p, 20));
        });
        on("/mbs/service/consume/addConsume", p -> {
            JsonObject u = user(p(p, "globalId"));
            JsonObject to = user(p(p, "receiveGlobalId"));
            if (u == null || to == null || !s(u, "ticketId").equals(p(p, "ticketId"))) {
                return err("登录已失效");
            }
            JsonObject gift = find("gifts", "id", p(p, "giftId"));
            int count = pi(p, "count", 0);
            if (gift == null || count <= 0) {
                return err("礼物不存在");
            }
            double money = d(gift, "money") * count;
            if (!charge(u, "1", money)) {
                return err("余额不足");
            }
            credit(to, money);
            consume(s(u, "globalId"), s(to, "globalId"), money, "赠送" + s(gift, "name") + "x" + count);
            return ok(new JsonPrimitive(d(u, "money")));
        });
        on("/mbs/service/consumeHistory/addConsumeHistory", p -> {
            JsonObject u = user(p(p, "globalId"));
            JsonObject to = user(p(p, "consumeGlobalId"));
            double money;
            try {
                money = Double.parseDouble(p(p, "money"));
            } catch (NumberFormatException e) {
                return new JsonPrimitive("-1");
            }
            if (u == null || to == null || money < 0 || !charge(u, "1", money)) {
                return new JsonPrimitive("-1");
            }
            credit(to, money);
            consume(s(u, "globalId"), s(to, "globalId"), money, "消费：" + p(p, "productId") + "x" + p(p, "count"));
            return ok(new JsonPrimitive(d(u, "money")));
        });
        on("/mbs/service/gift/findAll", p -> array(t("gifts")));

        on("/mbs/service/order/addOrderInfo", p -> {
            JsonObject u = user(p(p, "globalId"));
            JsonObject old = find("orders", "id", p(p, "orderId"));
            JsonObject r = room(old != null ? s(old, "roomId") : p(p, "roomId"));
            if (u == null || r == null) {
                return err("课堂不存在");
            }
            int count = Math.max(1, pi(p, "count", 1));
            JsonObject order = new JsonObject();
            order.addProperty("globalId", s(u, "globalId"));
            order.addProperty("roomId", s(r, "id"));
            order.addProperty("roomName", s(r, "roomName"));
            order.addProperty("nickName", displayName(user(s(r, "globalId"))));
            order.addProperty("phone", s(user(s(r, "globalId")), "phone"));
            order.addProperty("count", count);
            // a trial (experience 1) is one unit at 1, as the pay screen shows it
            double price = "1".equals(p(p, "experience")) ? 1 : d(r, "money") * count;
            order.addProperty("price", price);
            order.addProperty("money", price);
            order.addProperty("payWay", p(p, "payWay"));
            order.addProperty("source", p(p, "source"));
            order.addProperty("experience", "1".equals(p(p, "experience")) ? 1 : 0);
            order.addProperty("status", 0);
            return pay(order, "orders", u);
        });
        on("/mbs/service/coursewareOrder/addOrderInfo", p -> {
            JsonObject u = user(p(p, "globalId"));
            JsonObject c = find("coursewares", "id", p(p, "coursewareId"));
            if (u == null || c == null) {
                return err("课件不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("globalId", s(u, "globalId"));
            order.addProperty("coursewareId", s(c, "id"));
            order.addProperty("coursewareName", s(c, "coursewareName"));
            order.addProperty("price", d(c, "price"));
            order.addProperty("money", d(c, "price"));
            order.addProperty("payWay", p(p, "payWay"));
            order.addProperty("source", p(p, "source"));
            order.addProperty("status", 0);
            return pay(order, "coursewareOrders", u);
        });
        on("/mbs/service/order/findById", p -> {
            JsonObject o = find("orders", "id", p(p, "id"));
            if (o == null) {
                o = find("coursewareOrders", "id", p(p, "id"));
            }
            if (o == null) {
                return err("订单不存在");
            }
            JsonObject v = o.deepCopy();
            // the amount taken from the agency balance, which the app subtracts from its copy
            v.addProperty("agencyMoney", "2".equals(s(o, "payWay")) ? d(o, "price") : 0);
            return ok(v);
        });
        on("/mbs/service/order/findOrderByStatus", p -> {
            List<JsonObject> rows = where("orders", o -> s(o, "globalId").equals(p(p, "globalId"))
                    && (p(p, "status").isEmpty() || p(p, "status").equals(s(o, "status"))));
            rows.sort(newestFirst());
            return withCode(page(rows, p, 10));
        });
        on("/mbs/service/order/delOrderInfo", p ->
                t("orders").remove(find("orders", "id", p(p, "id"))) ? ok() : err("订单不存在"));
        on("/mbs/service/order/delOrderInfos", p -> {
            int removed = 0;
            for (String id : p(p, "ids").split(",")) {
                removed += t("orders").remove(find("orders", "id", id.trim())) ? 1 : 0;
            }
            return removed == 0 ? err("订单不存在") : ok();
        });
        on("/mbs/service/order/continueOrder", p -> {
            JsonObject o = find("orders", "id", p(p, "orderId"));
            if (o == null || !"0".equals(s(o, "status"))) {
                return err("订单不存在或已支付");
            }
            String way = s(o, "payWay");
            if ("wechatApp".equals(way)) {
                return wechatParams(s(o, "id"), d(o, "price"));
            }
            JsonObject reply = ok(o.deepCopy());
            reply.addProperty("id", s(o, "id"));
            return reply;
        });
        on("/mbs/service/coursewareOrder/findOrderByStatus", p -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : where("coursewareOrders", o -> s(o, "globalId").equals(p(p, "globalId"))
                    && "1".equals(s(o, "status")))) {
                JsonObject c = find("coursewares", "id", s(o, "coursewareId"));
                if (c != null && inOrg(c, p)) {
                    list.add(c);
                }
            }
            return coursewarePage(list, p);
        });
        on("/mbs/service/coursewareDownload/addDownloadInfo", p -> {
            if (find("coursewares", "id", p(p, "coursewareId")) == null) {
                return err("课件不存在");
            }
            JsonObject dl = new JsonObject();
            for (String k : new String[]{"globalId", "coursewareId", "size", "status", "org_id"}) {
                dl.addProperty(k, p(p, k));
            }
            insert("downloads", dl);
            return ok();
        });
    }

    /**
     * Pays an order: balance (1) or agency balance (2) at once; WeChat and Alipay orders stay unpaid
     * until a confirmed payment, which nothing here gives.
     */
    private JsonElement pay(JsonObject order, String table, JsonObject u) {
        String way = s(order, "payWay");
        double price = d(order, "price");
        if (way.equals("1") || way.equals("2")) {
            if (!charge(u, way, price)) {
                return err("2".equals(way) ? "代理余额不足" : "余额不足");
            }
            insert(table, order);
            if (table.equals("orders")) {
                fulfil(order);
            } else {
                order.addProperty("status", 1);
                JsonObject c = find("coursewares", "id", s(order, "coursewareId"));
                consume(s(u, "globalId"), s(c, "globalId"), price, "购买课件：" + s(c, "coursewareName"));
                credit(user(s(c, "globalId")), price);
            }
            JsonObject o = ok(order.deepCopy());
            o.addProperty("id", s(order, "id"));
            return o;
        }
        if (way.equals("wechatApp")) {
            insert(table, order);
            return wechatParams(s(order, "id"), price);
        }
        if (way.equals("alipay")) {
            insert(table, order);
            JsonObject o = ok(order.deepCopy());
            o.addProperty("id", s(order, "id"));
            return o;
        }
        return err("不支持的支付方式");
    }

    /* ---------------- notices and reports ---------------- */

    private JsonObject report(String roomId, String globalId) {
        String date = day(Calendar.getInstance());
        for (JsonObject r : t("reports")) {
            if (s(r, "roomId").equals(roomId) && s(r, "globalId").equals(globalId) && s(r, "date").equals(date)) {
                return r;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId());
        r.addProperty("date", date);
        r.addProperty("roomId", Integer.parseInt(roomId));
        r.addProperty("globalId", Integer.parseInt(globalId));
        for (String k : new String[]{"classTime", "handsCount", "chatCount", "toolCount", "tagCount", "medalCount", "giftCount"}) {
            r.addProperty(k, 0);
        }
        t("reports").add(r);
        return r;
    }

    private void cdsAndReport() {
        on("/cds/service/bulletinInfo/getBulletinInfoPage", p -> {
            List<JsonObject> rows = new ArrayList<>(t("bulletins"));
            rows.sort(newestFirst());
            return ok(array(rows));
        });
        on("/cds/service/notificationInfo/findNotificationInfo", p -> {
            List<JsonObject> rows = where("notifications", n -> s(n, "globalId").equals(p(p, "globalId")));
            rows.sort(newestFirst());
            return withCode(page(rows, p, 8));
        });
        on("/cds/service/notificationInfo/deleteNotificationInfo", p ->
                t("notifications").remove(find("notifications", "id", p(p, "id"))) ? ok() : err("消息不存在"));

        on("/report/service/roomReport/addHistory", p -> {
            String type = p(p, "type");
            String field = type + "Count";
            if (room(p(p, "roomId")) == null || user(p(p, "globalId")) == null
                    || !List.of("gift", "chat", "hands", "tag", "tool").contains(type)) {
                return err("参数错误");
            }
            JsonObject r = report(p(p, "roomId"), p(p, "globalId"));
            r.addProperty(field, (int) d(r, field) + Math.max(1, pi(p, "count", 1)));
            return ok();
        });
        on("/report/service/roomReport/getRoomReport", p -> {
            List<JsonObject> rows = where("reports", r -> s(r, "globalId").equals(p(p, "globalId"))
                    && (p(p, "roomId").isEmpty() || s(r, "roomId").equals(p(p, "roomId"))));
            rows.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
            return page(rows, p, 30);
        });
        on("/report/service/roomReport/getUserListByRoomId", p -> {
            JsonArray body = new JsonArray();
            for (JsonObject j : where("joins", j -> s(j, "roomId").equals(p(p, "roomId")))) {
                JsonObject u = user(s(j, "globalId"));
                if (u != null && "5".equals(s(u, "roleId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("nickName", displayName(u));
                    o.add("globalId", u.get("globalId"));
                    body.add(o);
                }
            }
            return ok(body);
        });
        on("/report/service/roomReport/getRoomListByUserId", p -> {
            JsonArray body = new JsonArray();
            for (JsonObject j : where("joins", j -> s(j, "globalId").equals(p(p, "globalId")))) {
                JsonObject r = room(s(j, "roomId"));
                if (r != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("roomName", s(r, "roomName"));
                    o.add("id", r.get("id"));
                    body.add(o);
                }
            }
            return ok(body);
        });
    }
}
