package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The endpoints of the app's services, answered in the shapes its code reads, from the seed data
 * and what earlier requests changed. Every answer is the envelope {code, message, data}.
 */
class Api {

    /**
     * Paths answered without a login token; every other path needs a token that sessions knows,
     * else error 2006 comes back before any route runs.
     */
    private static final Set<String> PUBLIC = Set.of("/v1/code/sendLoginCode", "/v1/user/login", "/upgrade/check");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Working hours shared by attendance (late after WORK_START, early before WORK_END) and by
     * clockIn when it works out the next sign time.
     */
    private static final LocalTime WORK_START = LocalTime.of(9, 0), WORK_END = LocalTime.of(18, 0);

    private final ObjectMapper m = new ObjectMapper();
    private final ObjectNode db;
    private final String base;
    /**
     * Every day boundary, today, and epoch-second conversion uses this zone, so the server's
     * default zone decides which calendar day a clock-in falls on.
     */
    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    /**
     * One id counter shared by SMS code ids, labels, comments and messages; incrementAndGet makes
     * the first id 1001, and the counter starts again with each new Api.
     */
    private final AtomicInteger seq = new AtomicInteger(1000);
    /** token → employeeId, for login tokens and for the temporary tokens of a phone change. */
    private final Map<String, String> sessions = new HashMap<>(), tmpTokens = new HashMap<>();
    /** codeId → {purpose, mobile, code}; mobile → {codeId, code} of the last code sent. */
    private final Map<Integer, String[]> codes = new HashMap<>();
    /**
     * Only the newest code per mobile is kept here, but codes keeps every code sent, so an older
     * code for the same mobile still checks until it is used.
     */
    private final Map<String, String[]> lastCodes = new HashMap<>();
    /** Users who verified their phone and may set a new payroll password. */
    private final Set<String> resetAllowed = new HashSet<>();
    /** Clock-ins {employeeId, ts (seconds), longitude, latitude, mac}; day marks "employeeId date" → "leave:…" or "fill". */
    private final ArrayNode clockIns;
    /**
     * A day holds one mark: the constructor puts leave first and fill after it, so fill wins when
     * one seed entry has both.
     */
    private final Map<String, String> marks = new HashMap<>();
    /** employeeId → the push registration id the app uploaded last. */
    private final Map<String, String> devices = new HashMap<>();

    /**
     * Thrown by route and its helpers to end a request early; call catches it and returns an
     * envelope with this code and message in place of data.
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Parses the seed into db, which stays the one mutable store for every later request, then
     * turns each attendance entry into clock-ins on a day counted back from today.
     */
    Api(String seed, String base) throws IOException {
        this.db = (ObjectNode) m.readTree(seed);
        this.base = base;
        clockIns = m.createArrayNode();
        LocalDate today = LocalDate.now(zone);
        // The seed must hold clockInPlace as an object, because the cast needs one; its fields are
        // copied onto every seeded clock-in.
        ObjectNode place = (ObjectNode) db.path("clockInPlace");
        for (JsonNode a : db.path("attendance")) {
            LocalDate day = today;
            // Each step goes back at least one day and then on past Saturday and Sunday. For
            // example, on a Monday workdaysAgo 1 gives the Friday before, and 0 keeps today even
            // on a weekend.
            for (int n = a.path("workdaysAgo").asInt(); n > 0; n--) {
                do day = day.minusDays(1); while (day.getDayOfWeek().getValue() > 5);
            }
            String e = t(a, "employeeId");
            if (a.has("leave")) marks.put(e + " " + day, "leave:" + t(a, "leave"));
            // This is checked after leave, so an entry with both ends up marked fill.
            if (a.path("fill").asBoolean()) marks.put(e + " " + day, "fill");
            for (JsonNode time : a.path("times")) {
                // Each "HH:mm" time is joined to the day in zone as epoch seconds, and setAll adds
                // the place's fields, so seeded rows match the shape clockIn records.
                clockIns.add(o("employeeId", e, "ts", day.atTime(LocalTime.parse(time.asText())).atZone(zone).toEpochSecond())
                        .setAll(place));
            }
        }
    }

    // ---- plumbing ----

    /** q: the URL's query, which the sign covers; form: the fields of a form body. */
    synchronized JsonNode call(String method, String path, Map<String, String> q, Map<String, String> form) {
        // Order matters here. The sign is checked against the query exactly as received, before
        // the password keys are dropped and the form is merged, so form fields are never part of
        // what the sign covers.
        try {
            String sign = q.get("sign");
            // A missing sign, a wrong appKey or a sign mismatch all give 1001, before the token is
            // even looked up.
            if (sign == null || !ApiServer.APP_KEY.equals(q.get("appKey")) || !sign.equals(ApiServer.sign(path, q))) {
                throw new Fail(1001, "签名错误");
            }
            String me = sessions.get(q.get("token"));
            // me is null only on PUBLIC paths; every other route can rely on a known employee id.
            if (me == null && !PUBLIC.contains(path)) throw new Fail(2006, "登录已失效，请重新登录");
            // Passwords are read from the form body only, never from the URL.
            q.keySet().removeAll(Set.of("password", "passwordAgain"));
            // Form fields override query fields of the same name, and q is changed in place, so
            // the caller's map holds the merged fields afterwards.
            q.putAll(form);
            // The key joins method and path, for example "POST /v1/user/login"; the same path
            // under the other method falls to the default branch.
            JsonNode data = route(method + " " + path, q, me);
            // Only route's default branch returns null, so null here means no route matched and
            // call hands back null rather than an envelope. Only Fail is caught; any other
            // exception leaves call.
            return data == null ? null : envelope(0, "success", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    /**
     * The data field is always present; a null data becomes a JSON null through o.
     */
    ObjectNode envelope(int code, String message, JsonNode data) {
        return o("code", code, "message", message, "data", data);
    }

    byte[] bytes(JsonNode n) throws IOException {
        return m.writeValueAsBytes(n);
    }

    /**
     * Builds an object from alternating keys and values. For example, o("count", 3) gives
     * {"count":3}. JsonNode values are inserted as the same node, not copied; anything else goes
     * through valueToTree. An odd number of arguments fails on the missing value.
     */
    ObjectNode o(Object... kv) {
        ObjectNode n = m.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            n.set((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : m.valueToTree(kv[i + 1]));
        }
        return n;
    }

    private ArrayNode a(List<? extends JsonNode> items) {
        return m.createArrayNode().addAll(items);
    }

    /**
     * Gives a field as text: a number comes back as its digits, and a null node or a missing field
     * gives "". Callers can therefore compare with equals without null checks.
     */
    private static String t(JsonNode n, String field) {
        return n == null ? "" : n.path(field).asText("");
    }

    /**
     * A missing parameter gives "", where need would fail with 1000.
     */
    private static String opt(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    /**
     * Whitespace-only counts as missing, but the value is returned untrimmed.
     */
    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(1000, "缺少参数" + key);
        return v;
    }

    /**
     * An absent key gives the fallback, but a key that is present and not a number, even an empty
     * one, gives 1000.
     */
    private static int num(Map<String, String> q, String key, int fallback) {
        try {
            return q.containsKey(key) ? Integer.parseInt(q.get(key)) : fallback;
        } catch (NumberFormatException e) {
            throw new Fail(1000, "参数错误" + key);
        }
    }

    /**
     * Returns a new list of the seed's nodes, so sorting or paging it leaves db's order alone; the
     * nodes themselves are still db's and can be changed through it.
     */
    private List<JsonNode> list(String name) {
        List<JsonNode> l = new ArrayList<>();
        db.path(name).forEach(l::add);
        return l;
    }

    /**
     * Returns the first node whose field text equals value, or null; a list missing from db
     * iterates as empty and also gives null.
     */
    private ObjectNode find(String list, String field, String value) {
        for (JsonNode n : db.path(list)) if (t(n, field).equals(value)) return (ObjectNode) n;
        return null;
    }

    private ObjectNode must(String list, String field, String value) {
        ObjectNode n = find(list, field, value);
        if (n == null) throw new Fail(1005, "数据不存在或已删除");
        return n;
    }

    /**
     * Takes 1-based pages. With 25 items and size 10, page 3 gives items 20–24 and page 4 gives an
     * empty list; page 0 or below acts as page 1. subList returns a view of all, not a copy.
     */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /**
     * Compares as text, so a numeric id in the array matches its string form.
     */
    private static boolean has(JsonNode array, String value) {
        for (JsonNode n : array) if (n.asText().equals(value)) return true;
        return false;
    }

    private static void remove(JsonNode array, String value) {
        // Walks from the end so that removing an element does not shift the ones still to be
        // checked; every copy of the value is removed.
        for (int i = array.size() - 1; i >= 0; i--) if (array.get(i).asText().equals(value)) ((ArrayNode) array).remove(i);
    }

    int nextId() {
        return seq.incrementAndGet();
    }

    private String now() {
        // Minute precision, "yyyy-MM-dd HH:mm", which also sorts correctly as text; comments and
        // messages store this.
        return LocalDateTime.now(zone).format(MINUTE);
    }

    private JsonNode company() {
        return db.path("company");
    }

    // ---- SMS codes and sessions ----

    synchronized String lastCode(String mobile) {
        // Still returns the code after check has used it, because check removes it from codes
        // only; null when no code was ever sent to this mobile.
        String[] c = lastCodes.get(mobile);
        return c == null ? null : c[1];
    }

    synchronized String deviceToken(String employeeId) {
        return devices.get(employeeId);
    }

    synchronized String userOf(String token) {
        return sessions.get(token);
    }

    /** Stands in for the SMS gateway: the code goes to the log and stays readable through lastCode. */
    private ObjectNode sendCode(String purpose, String mobile) {
        int id = nextId();
        // %06d keeps leading zeros, so a draw of 42 becomes "000042" and every code has six
        // digits.
        String code = String.format("%06d", random.nextInt(1_000_000));
        // Sending again does not cancel earlier codes; each one stays usable until a single
        // successful check.
        codes.put(id, new String[]{purpose, mobile, code});
        lastCodes.put(mobile, new String[]{String.valueOf(id), code});
        System.out.println("SMS to " + mobile + ": code " + code + " (codeId " + id + ")");
        return o("codeId", id);
    }

    /** A code is good once, for the purpose and the mobile it was sent for. */
    private void check(String purpose, String mobile, String codeId, String code) {
        // A missing or non-numeric codeId leaves c null and gives the same 1002 as a wrong code.
        String[] c = null;
        try {
            c = codes.get(Integer.valueOf(codeId));
        } catch (NumberFormatException ignored) {
        }
        // The purpose must match too, so a login code cannot pass a modify, newMobile or payroll
        // check, even for the same mobile.
        if (c == null || !c[0].equals(purpose) || !c[1].equals(mobile) || !c[2].equals(code)) {
            throw new Fail(1002, "验证码错误");
        }
        // Only a matching code is removed; after a mismatch the same codeId can still be checked
        // again.
        codes.remove(Integer.valueOf(codeId));
    }

    private static String token() {
        // Gives a random UUID as 32 hex characters with no dashes, used both for session tokens
        // and for phone-change tokens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String ownMobile(Map<String, String> q, String me) {
        String mobile = need(q, "mobile");
        // The mobile must be the caller's current one; if emp(me) is not found, t gives "", so no
        // mobile matches and the answer is 1003.
        if (!mobile.equals(t(emp(me), "mobile"))) throw new Fail(1003, "请使用当前绑定的手机号");
        return mobile;
    }

    // ---- routes ----

    private JsonNode route(String key, Map<String, String> q, String me) {
        // One case per "METHOD path". Each case returns data to be wrapped with code 0, or throws
        // Fail.
        switch (key) {
            case "GET /upgrade/check":
                return upgrade(q);
            case "POST /v1/code/sendLoginCode": {
                String mobile = need(q, "mobile");
                // Only mobiles that belong to a seeded or changed employee get a login code.
                if (find("employees", "mobile", mobile) == null) throw new Fail(1003, "该手机号未开通账号");
                return sendCode("login", mobile);
            }
            case "POST /v1/user/login": {
                String mobile = need(q, "mobile");
                // The code must be a login code for this mobile. It is used up before the employee
                // is looked up by that same mobile.
                check("login", mobile, q.get("codeId"), q.get("code"));
                ObjectNode e = must("employees", "mobile", mobile);
                String token = token();
                // Every login adds a new token; the employee's earlier tokens stay valid until
                // each one is logged out.
                sessions.put(token, t(e, "employeeId"));
                return o("token", token, "companyId", t(company(), "companyId"), "company", t(company(), "name"),
                        "employeeId", t(e, "employeeId"));
            }
            case "POST /v1/user/logout":
                // Removes only the token used for this request.
                sessions.remove(q.get("token"));
                return o();
            case "POST /v1/push/uploadDeviceToken":
                // Only the last id uploaded per employee is kept, readable through deviceToken.
                devices.put(me, need(q, "deviceToken"));
                return o();
            case "POST /v1/code/sendModifyCode":
                return sendCode("modify", ownMobile(q, me));
            case "POST /v1/user/changeMobileStep1": {
                // Step one of a phone change: a modify code for the current mobile buys a
                // temporary token tied to this employee, which changeMobileStep2 requires.
                check("modify", ownMobile(q, me), q.get("codeId"), q.get("code"));
                String tmp = token();
                tmpTokens.put(tmp, me);
                return o("token", tmp);
            }
            case "POST /v1/code/sendModifyNewMobileCode": {
                String mobile = need(q, "mobile");
                // Accepts exactly eleven digits starting with 1.
                if (!mobile.matches("1\\d{10}")) throw new Fail(1003, "手机号格式不正确");
                // Any mobile already on file is refused, the caller's own included.
                if (find("employees", "mobile", mobile) != null) throw new Fail(1003, "该手机号已被使用");
                return sendCode("newMobile", mobile);
            }
            case "POST /v1/user/changeMobileStep2": {
                // The temporary token must have been issued to this same employee. It is removed
                // only after the new code checks, so a wrong new code can be retried with the same
                // token.
                if (!me.equals(tmpTokens.get(opt(q, "tmpToken")))) throw new Fail(1004, "请先验证原手机号");
                String mobile = need(q, "newMobile");
                check("newMobile", mobile, q.get("newCodeId"), q.get("newCode"));
                tmpTokens.remove(q.get("tmpToken"));
                // Changes the mobile in db. Later logins and ownMobile checks use the new number,
                // and open sessions stay valid.
                emp(me).put("mobile", mobile);
                return o();
            }
            case "POST /v1/code/sendPayrollModifyCode":
                return sendCode("payroll", ownMobile(q, me));
            case "GET /v1/user/getAccountInfo":
                return o("mobile", t(emp(me), "mobile"), "name", t(emp(me), "name"));
            case "GET /v1/user/getUploadUrl":
                // The upload URL carries the caller's own token in its query.
                return o("uploadUrl", base + "site/upload?token=" + q.get("token"));
            case "POST /v1/user/updateAvatar":
                emp(me).put("avatar", need(q, "avatar"));
                return o();
            case "GET /v1/user/getLabelOptions": {
                List<JsonNode> options = new ArrayList<>();
                for (JsonNode op : db.path("labelOptions")) {
                    // The optionId is sent both as id and as optionId, and status is always "1".
                    options.add(o("id", t(op, "optionId"), "name", t(op, "name"), "optionId", t(op, "optionId"), "status", "1"));
                }
                return o("options", a(options));
            }
            case "POST /v1/user/addLabel":
                // The labels go on the employee named in the request, who need not be the caller.
                return addLabels(must("employees", "employeeId", need(q, "employeeId")), need(q, "json"));
            case "POST /v1/user/deleteLabel": {
                Set<String> ids = new HashSet<>();
                // The body is a JSON array of label ids, compared as text.
                json(need(q, "json")).forEach(id -> ids.add(id.asText()));
                ArrayNode labels = (ArrayNode) db.get("labels");
                for (int i = labels.size() - 1; i >= 0; i--) {
                    // Only labels on the caller's own profile are removed; other ids in the list
                    // are skipped without error.
                    if (t(labels.get(i), "employeeId").equals(me) && ids.contains(t(labels.get(i), "id"))) labels.remove(i);
                }
                return o();
            }
            case "POST /v1/user/supportLabel":
            case "POST /v1/user/unSupportLabel": {
                // withArray creates the supporters array on first use.
                JsonNode supporters = must("labels", "id", need(q, "labelId")).withArray("supporters");
                // Removing first makes both actions idempotent: after support the caller appears
                // exactly once, and after unSupport not at all.
                remove(supporters, me);
                if (key.endsWith("/supportLabel")) ((ArrayNode) supporters).add(me);
                // This route answers with an empty array rather than an empty object.
                return m.createArrayNode();
            }

            case "GET /v1/index/getWorkHomeInfo": {
                // Works on a deep copy, so adding hasPassword never writes into the seed's
                // workbench.
                ObjectNode w = db.get("workbench").deepCopy();
                // An employee without payroll data (no payrollPassword field) gets no hasPassword.
                if (emp(me).has("payrollPassword")) w.put("hasPassword", !t(emp(me), "payrollPassword").isEmpty());
                return w;
            }
            case "GET /v1/index/unReadMessageCount":
                return o("count", unreadMessages(me));
            case "GET /v1/index/unReadNoticeCount":
                return o("count", unreadNotices(me));
            case "GET /v1/index/getIndex":
                return index(me, num(q, "page", 1), num(q, "size", 10));
            case "GET /v1/index/feedDetail": {
                ObjectNode f = feed(must("feeds", "feedId", need(q, "feedId")), me);
                // Both names point at the same arrays built by feed; this is the detail view's
                // spelling of the same lists.
                f.set("supportList", f.get("supportModelList"));
                f.set("commentList", f.get("commentModelList"));
                return f;
            }
            case "POST /v1/index/supportFeed":
            case "POST /v1/index/unSupportFeed": {
                ObjectNode f = must("feeds", "feedId", need(q, "feedId"));
                // Support status is read before removing, so only a new support notifies the
                // author. Supporting a feed that is already supported changes nothing and sends
                // nothing.
                boolean had = has(f.withArray("supporters"), me);
                remove(f.withArray("supporters"), me);
                if (key.endsWith("/supportFeed")) {
                    f.withArray("supporters").add(me);
                    if (!had) notify(t(f, "authorId"), f, me, "赞了你的动态");
                }
                return o();
            }
            case "POST /v1/index/commentFeed":
                // Without a commentId this is a comment on the feed; with one it is a reply to
                // that comment's writer.
                return comment(must("feeds", "feedId", need(q, "feedId")), opt(q, "commentId"), need(q, "content"), me);
            case "POST /v1/index/deleteFeedComment": {
                String id = need(q, "commentId");
                // Searches every feed; the first comment with this id decides the result, whether
                // that is 1007 or a removal.
                for (JsonNode f : db.path("feeds")) {
                    ArrayNode comments = f.withArray("comments");
                    for (int i = 0; i < comments.size(); i++) {
                        if (!t(comments.get(i), "commentId").equals(id)) continue;
                        if (!t(comments.get(i), "employeeId").equals(me)) throw new Fail(1007, "只能删除自己的评论");
                        comments.remove(i);
                        return o();
                    }
                }
                throw new Fail(1005, "评论不存在或已删除");
            }
            case "GET /v1/index/messageList": {
                List<JsonNode> mine = new ArrayList<>();
                // message() leaves out to and read. Sorting the "yyyy-MM-dd HH:mm" text in reverse
                // puts the newest message first.
                for (JsonNode msg : db.path("messages")) if (t(msg, "to").equals(me)) mine.add(message(msg));
                mine.sort(Comparator.comparing((JsonNode n) -> t(n, "time")).reversed());
                return a(mine);
            }
            case "GET /v1/index/readMessageCallBck": {
                // The ids come comma-separated and are compared as text. Without messageIds the
                // list is [""], which marks only messages whose id is empty.
                List<String> ids = Arrays.asList(opt(q, "messageIds").split(","));
                for (JsonNode msg : db.path("messages")) {
                    if (t(msg, "to").equals(me) && ids.contains(t(msg, "id"))) ((ObjectNode) msg).put("read", true);
                }
                return o();
            }
            case "GET /v1/index/readFeedCallBack": {
                String feedId = need(q, "feedId");
                for (JsonNode msg : db.path("messages")) {
                    // Marks every message this employee got about the feed as read.
                    if (t(msg, "to").equals(me) && t(msg, "feedId").equals(feedId)) ((ObjectNode) msg).put("read", true);
                }
                return o();
            }
            case "POST /v1/index/readNoticeDetail": {
                JsonNode readBy = must("notices", "noticeId", need(q, "noticeId")).withArray("readBy");
                // An employee is recorded once, however often the notice is opened.
                if (!has(readBy, me)) ((ArrayNode) readBy).add(me);
                return o();
            }

            case "GET /v1/notice/ajax-get-notice-table-list": {
                List<JsonNode> tabs = new ArrayList<>();
                for (JsonNode tab : db.path("noticeTabs")) {
                    // position is the tab's index in the seed order, counting from 0.
                    tabs.add(o("position", tabs.size(), "tabId", t(tab, "tabId"), "tabName", t(tab, "tabName")));
                }
                return a(tabs);
            }
            case "GET /v1/notice/ajax-get-notice-list":
                return notices(need(q, "tabId"), num(q, "page", 1), num(q, "size", 10), me);
            case "GET /v1/notice/ajax-get-notice-detail":
                return noticeDetail(must("notices", "noticeId", need(q, "noticeId")));

            case "POST /v1/attendance/sign":
            case "POST /v1/attendance/fastSign":
                return clockIn(me, q);
            case "GET /v1/attendance/getAttendanceRecordList":
                // Without yearmo this uses the current month in zone as a yyyyMM integer; a
                // present but non-numeric yearmo gives 1000 through num.
                return attendance(me, q.containsKey("yearmo") ? num(q, "yearmo", 0)
                        : Integer.parseInt(YearMonth.now(zone).format(DateTimeFormatter.ofPattern("yyyyMM"))));
            case "GET /v1/payroll/getPayrollList": {
                List<JsonNode> items = new ArrayList<>();
                // payrolls lists the newest month first; sendTimeStamp is 10:00 on sendDate in
                // zone, as epoch seconds narrowed to int.
                for (JsonNode p : payrolls(me)) {
                    BigDecimal[] pay = pay(p);
                    items.add(o("yearmo", t(p, "yearmo"), "name", t(p, "name"), "actualPay", pay[1].toPlainString(),
                            "salaryBeforeTax", pay[0].toPlainString(), "calDays", t(p, "calDays"), "beginMd", t(p, "beginMd"),
                            "endMd", t(p, "endMd"), "sendTimeStamp",
                            (int) LocalDate.parse(t(p, "sendDate")).atTime(10, 0).atZone(zone).toEpochSecond()));
                }
                return a(items);
            }
            case "GET /v1/payroll/getPayrollDetail": {
                String yearmo = need(q, "yearmo");
                for (JsonNode p : payrolls(me)) {
                    if (!t(p, "yearmo").equals(yearmo)) continue;
                    BigDecimal[] pay = pay(p);
                    // A deep copy of the items, so adding the two totals does not change the
                    // seed's payroll.
                    ObjectNode data = p.get("items").deepCopy();
                    data.put("salaryBeforeTax", pay[0].toPlainString()).put("actualPay", pay[1].toPlainString());
                    return o("payrollBasic", o("name", t(p, "name"), "yearmo", yearmo, "beginMd", t(p, "beginMd"),
                                    "endMd", t(p, "endMd"), "actualPay", pay[1].toPlainString(), "calDays", t(p, "calDays")),
                            "payrollDetail", o("header", db.get("payrollHeader"), "data", data));
                }
                throw new Fail(1005, "暂无该月工资条");
            }
            case "POST /v1/payroll/validatePassword": {
                // password can come only from the form, because call removed it from the query; an
                // empty saved password gives 1008 before any comparison.
                String saved = t(emp(me), "payrollPassword");
                if (saved.isEmpty()) throw new Fail(1008, "尚未设置工资条密码");
                if (!saved.equals(opt(q, "password"))) throw new Fail(1009, "密码错误");
                return o();
            }
            case "POST /v1/payroll/saveSalaryBillPassword": {
                String password = need(q, "password");
                if (!password.equals(opt(q, "passwordAgain"))) throw new Fail(1010, "两次密码不一致");
                if (!password.matches("\\d{6}")) throw new Fail(1011, "密码须为6位数字");
                // Setting a first password needs no code. Changing one needs the grant from
                // validateVerifyCode, and remove uses it up. The match and format checks come
                // first, so a typo does not spend the grant.
                if (!t(emp(me), "payrollPassword").isEmpty() && !resetAllowed.remove(me)) throw new Fail(1012, "请先验证手机号");
                emp(me).put("payrollPassword", password);
                return o();
            }
            case "POST /v1/payroll/validateVerifyCode":
                // The code must be a payroll code for the caller's current mobile, and each one
                // checked gives one password change.
                check("payroll", t(emp(me), "mobile"), q.get("codeId"), q.get("code"));
                resetAllowed.add(me);
                return o();

            case "GET /v1/employee/search": {
                String keyword = opt(q, "keyword").trim();
                List<JsonNode> found = new ArrayList<>();
                for (JsonNode e : db.path("employees")) {
                    // An empty keyword finds no one, and the others match on a substring of the
                    // name. getEmployeeListByStr, by contrast, lists everyone for an empty string.
                    if (!keyword.isEmpty() && t(e, "name").contains(keyword)) {
                        found.add(o("employeeId", t(e, "employeeId"), "name", t(e, "name"), "avatar", t(e, "avatar")));
                    }
                }
                return a(found);
            }
            case "GET /v1/employee/detail": {
                ObjectNode e = must("employees", "employeeId", need(q, "employeeId"));
                return o("employeeId", t(e, "employeeId"), "name", t(e, "name"), "avatar", t(e, "avatar"),
                        "mobile", t(e, "mobile"), "email", t(e, "email"), "gender", t(e, "gender"),
                        "departmentName", department(e), "labelList", labels(t(e, "employeeId"), me));
            }
            case "GET /v1/user/getPersonalCenterInfo": {
                ObjectNode e = emp(me);
                return o("uploadUrl", base + "site/upload?token=" + q.get("token"),
                        "customerServiceNumber", t(company(), "customerServiceNumber"),
                        "employeeInfo", o("employeeId", me, "name", t(e, "name"), "mobile", t(e, "mobile"),
                                "company", t(company(), "name"), "position", t(e, "position"), "avatar", t(e, "avatar")),
                        "dimensionInfo", o("dimension", dimensions(scores(List.of(e))), "total", String.valueOf(score(e, "0"))),
                        "tags", labels(me, me));
            }
            case "GET /v1/user/getEmployeeDetail": {
                ObjectNode info = o();
                // Each key of employeeFields becomes a section of rows, built by fields from the
                // caller's own record.
                db.path("employeeFields").fields().forEachRemaining(s -> info.set(s.getKey(), fields(emp(me), s.getValue())));
                return info;
            }

            case "GET /v1/work/haveMemberTab":
                return o("haveMemberTab", t(db.path("team"), "haveMemberTab"));
            case "GET /v1/work/getTeamAbilityIndex": {
                // Ranks the department, or everyone when departmentId is empty, by total score;
                // only the top three are returned as employee models.
                List<JsonNode> team = ranked(opt(q, "departmentId"), "0");
                int[] average = scores(team);
                // total is the sum of the rounded per-dimension averages. For example, averages 4,
                // 3, 5, 2 and 4 give "18".
                return o("total", String.valueOf(Arrays.stream(average).sum()), "departmentList", departments(),
                        "dimensionList", dimensions(average), "employeeModelList", models(page(team, 1, 3), "0"));
            }
            case "GET /v1/work/getAbilityListTitle": {
                List<JsonNode> types = new ArrayList<>();
                types.add(o("type", "0", "name", t(db, "dimensionTotal")));
                // The types after "0" are numbered 1, 2, … in seed order, matching the index score
                // uses.
                for (JsonNode d : db.path("dimensions")) types.add(o("type", String.valueOf(types.size()), "name", t(d, "name")));
                return o("departmentList", departments(), "dimensionList", a(types));
            }
            case "GET /v1/work/getAbilityListInfo": {
                // Only a single digit from 0 to 5 is accepted; anything else falls back to the
                // total. A type above the seed's dimension count scores 0 for everyone.
                String type = opt(q, "type").matches("[0-5]") ? q.get("type") : "0";
                return o("list", models(page(ranked(opt(q, "departmentId"), type), num(q, "page", 1), num(q, "size", 10)), type));
            }
            case "GET /v1/work/getEmployeeListByStr": {
                List<JsonNode> found = new ArrayList<>();
                // contains("") is true, so an empty or missing str lists every employee, paged.
                for (JsonNode e : db.path("employees")) if (t(e, "name").contains(opt(q, "str").trim())) found.add(e);
                return o("url", base + "h5/employee", "list", models(page(found, num(q, "page", 1), num(q, "size", 10)), "0"));
            }
            case "GET /v1/work/getEmployeeDetail": {
                ObjectNode e = must("employees", "employeeId", need(q, "employeeId"));
                List<JsonNode> ranks = new ArrayList<>();
                int i = 0;
                // i counts from 1 so it matches the type numbering of score and rank, and the icon
                // names dim1, dim2, …
                for (JsonNode d : db.path("dimensions")) {
                    i++;
                    ranks.add(o("name", t(d, "name"), "rank", String.valueOf(rank(e, String.valueOf(i))),
                            "detailIconUrl", base + "img/dim" + i + ".png"));
                }
                return o("employeeId", t(e, "employeeId"), "name", t(e, "name"), "jobName", t(e, "position"),
                        "departmentName", department(e), "headImageUrl", t(e, "avatar"),
                        "score", String.valueOf(score(e, "0")), "totalRank", String.valueOf(rank(e, "0")),
                        "dimensionList", dimensions(scores(List.of(e))), "dimensionRankList", a(ranks));
            }
            default:
                return null;
        }
    }

    private JsonNode json(String text) {
        try {
            // Only a JSON array is accepted; an object, a scalar or text that does not parse all
            // give 1000.
            JsonNode n = m.readTree(text);
            if (n.isArray()) return n;
        } catch (IOException ignored) {
        }
        throw new Fail(1000, "参数错误json");
    }

    private ObjectNode upgrade(Map<String, String> q) {
        JsonNode u = db.path("upgrade");
        int version;
        try {
            // A missing or non-numeric version counts as 0, which is below any positive latest or
            // minimum version code.
            version = Integer.parseInt(opt(q, "version").trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        // For example, version 5 with latestVersionCode 7 and minVersionCode 6 gives needUpgrade
        // "1" and isForce "1"; version 6 gives "1" and "0".
        return o("customerServiceNumber", t(company(), "customerServiceNumber"),
                "needUpgrade", version < u.path("latestVersionCode").asInt() ? "1" : "0",
                "isForce", version < u.path("minVersionCode").asInt() ? "1" : "0",
                "latestVersion", t(u, "latestVersion"), "description", t(u, "description"),
                "downloadUrl", base + "download/" + t(u, "file"), "downloadLink", base + "h5/download");
    }

    String apkName() {
        return t(db.path("upgrade"), "file");
    }

    // ---- employees, abilities and labels ----

    private ObjectNode emp(String id) {
        // Returns null for an unknown id; t turns reads of that null into "".
        return find("employees", "employeeId", id);
    }

    private String department(JsonNode e) {
        // Returns "" when the employee has no department or its id matches none.
        return t(find("departments", "departmentId", t(e, "departmentId")), "name");
    }

    /** Type "0" is the total of the five dimension scores, "1".."5" one dimension. */
    private static int score(JsonNode e, String type) {
        int total = 0;
        for (JsonNode s : e.path("scores")) total += s.asInt();
        // For example, with scores [10, 20, 30, 40, 50], type "0" gives 150 and type "2" gives 20;
        // an index past the array reads as 0.
        return type.equals("0") ? total : e.path("scores").path(Integer.parseInt(type) - 1).asInt();
    }

    private int rank(JsonNode e, String type) {
        int rank = 1;
        // Rank is one plus the number of employees with a strictly higher score, so ties share a
        // rank. For example, scores 90, 80, 80, 70 rank 1, 2, 2, 4.
        for (JsonNode other : db.path("employees")) if (score(other, type) > score(e, type)) rank++;
        return rank;
    }

    /** The department's employees (all for an empty id), best first by the given score. */
    private List<JsonNode> ranked(String departmentId, String type) {
        List<JsonNode> team = new ArrayList<>();
        for (JsonNode e : db.path("employees")) {
            if (departmentId.isEmpty() || t(e, "departmentId").equals(departmentId)) team.add(e);
        }
        // List.sort is stable, so employees with equal scores keep their seed order.
        team.sort(Comparator.comparingInt((JsonNode e) -> score(e, type)).reversed());
        return team;
    }

    /** Per dimension, the rounded average of these employees' scores. */
    private int[] scores(List<JsonNode> team) {
        int[] avg = new int[db.path("dimensions").size()];
        // An empty team skips the loop and leaves every average at 0, which avoids dividing by
        // zero.
        for (int i = 0; i < avg.length && !team.isEmpty(); i++) {
            double sum = 0;
            for (JsonNode e : team) sum += e.path("scores").path(i).asInt();
            // Math.round rounds halves up; for example, scores 3 and 4 average 3.5 and give 4.
            avg[i] = (int) Math.round(sum / team.size());
        }
        return avg;
    }

    private ArrayNode dimensions(int[] scores) {
        List<JsonNode> dims = new ArrayList<>();
        for (JsonNode d : db.path("dimensions")) {
            // Builds 1-based icon numbers in seed order; scores must have at least as many entries
            // as there are dimensions, which scores() always gives.
            int i = dims.size() + 1;
            dims.add(o("dimensionName", t(d, "name"), "score", String.valueOf(scores[i - 1]), "description", t(d, "description"),
                    "bigIconUrl", base + "img/dim" + i + "-big.png", "smallIconUrl", base + "img/dim" + i + "-small.png",
                    "detailIconUrl", base + "img/dim" + i + ".png"));
        }
        return a(dims);
    }

    private ArrayNode models(List<JsonNode> employees, String type) {
        List<JsonNode> models = new ArrayList<>();
        for (JsonNode e : employees) {
            models.add(o("departmentName", department(e), "employeeId", t(e, "employeeId"), "headImageUrl", t(e, "avatar"),
                    "name", t(e, "name"), "score", String.valueOf(score(e, type))));
        }
        return a(models);
    }

    private ArrayNode departments() {
        List<JsonNode> list = new ArrayList<>();
        // The seed's allDepartments node comes first, inserted as is, ahead of the real
        // departments.
        list.add(db.get("allDepartments"));
        for (JsonNode d : db.path("departments")) list.add(o("departmentId", t(d, "departmentId"), "name", t(d, "name")));
        return a(list);
    }

    private ArrayNode labels(String employeeId, String me) {
        List<JsonNode> tags = new ArrayList<>();
        for (JsonNode l : db.path("labels")) {
            if (t(l, "employeeId").equals(employeeId)) {
                // support is the number of supporters, and isAlreadySupport shows whether the
                // viewer me is one of them.
                tags.add(o("id", t(l, "id"), "tagName", t(l, "tagName"), "support", l.path("supporters").size(),
                        "isAlreadySupport", has(l.path("supporters"), me) ? "1" : "0"));
            }
        }
        return a(tags);
    }

    /** Each entry of the JSON array names a new label ({"name"}) or a recommended one ({"optionId"}). */
    private ObjectNode addLabels(ObjectNode e, String json) {
        // A name wins over an optionId. An unknown optionId gives "" and the entry is skipped, and
        // if every entry is skipped the answer is 1006 with nothing added.
        List<JsonNode> added = new ArrayList<>();
        for (JsonNode item : json(json)) {
            String name = t(item, "name").trim();
            if (name.isEmpty()) name = t(find("labelOptions", "optionId", t(item, "optionId")), "name");
            if (name.isEmpty()) continue;
            // Each label gets a fresh id from the shared counter, returned as labelId so the app
            // can refer to it.
            String id = String.valueOf(nextId());
            ((ArrayNode) db.get("labels")).add(o("id", id, "employeeId", t(e, "employeeId"), "tagName", name,
                    "supporters", m.createArrayNode()));
            added.add(o("labelId", id, "name", name));
        }
        if (added.isEmpty()) throw new Fail(1006, "标签不能为空");
        return o("labelList", a(added));
    }

    /** Rows of a personal information page, as the data's table lists them (type "0", text, unless it says else). */
    private ArrayNode fields(JsonNode e, JsonNode table) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode f : table) {
            String field = t(f, "fieldName");
            // The value is taken from the employee field of the same name, except departmentName,
            // which is resolved to the department's name; fieldId counts from 1 and position from
            // 0.
            ObjectNode row = o("fieldId", String.valueOf(rows.size() + 1), "fieldName", field, "labelName", t(f, "labelName"),
                    "fieldValue", field.equals("departmentName") ? department(e) : t(e, field), "fieldValueDesc", "",
                    "type", f.path("type").asText("0"), "isRequired", "1", "isFixed", "1", "maxLength", "0",
                    "placeholder", "", "position", String.valueOf(rows.size()), "bizType", "employee");
            // The seed's dataSourceMap node goes into the row as is.
            if (f.has("dataSourceMap")) row.set("dataSourceMap", f.get("dataSourceMap"));
            rows.add(row);
        }
        return a(rows);
    }

    // ---- feed and messages ----

    private ObjectNode index(String me, int page, int size) {
        List<JsonNode> feeds = new ArrayList<>();
        // Feeds are paged in seed order; each is expanded through feed with the viewer's support
        // state.
        for (JsonNode f : page(list("feeds"), page, size)) feeds.add(feed(f, me));
        return o("companyId", t(company(), "companyId"), "company", t(company(), "name"), "employeeId", me,
                "unReadMessageCount", unreadMessages(me), "unReadNotice", unreadNotices(me),
                "salaryDay", salaryDay(), "time", LocalDate.now(zone).toString(), "feedModelList", a(feeds));
    }

    /** Days until the company's next payday (0 today), or -1 when none is set. */
    private int salaryDay() {
        int day = company().path("salaryDay").asInt();
        // Zero, a negative or a missing salaryDay gives -1.
        if (day <= 0) return -1;
        // The pay day is clamped to the month's length, so day 31 falls on the 30th in a 30-day
        // month.
        LocalDate today = LocalDate.now(zone), next = today.withDayOfMonth(Math.min(day, today.lengthOfMonth()));
        // Once this month's pay day has passed, the next month's counts, clamped the same way. For
        // example, day 10 seen on the 15th of a 30-day month gives 25.
        if (next.isBefore(today)) {
            LocalDate month = today.plusMonths(1).withDayOfMonth(1);
            next = month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
        }
        return (int) ChronoUnit.DAYS.between(today, next);
    }

    private ObjectNode feed(JsonNode f, String me) {
        String author = t(f, "authorId");
        JsonNode meta = f.get("meta");
        // A seed meta is kept as it is. Without one, an author's id and name are used, and a feed
        // with neither sends meta as "".
        if (meta == null && !author.isEmpty()) meta = o("employeeId", author, "name", t(emp(author), "name"));
        // The avatar comes from the author, or failing that from the employee named in meta.
        String person = !author.isEmpty() ? author : t(meta, "employeeId");
        List<JsonNode> supports = new ArrayList<>(), comments = new ArrayList<>();
        for (JsonNode id : f.path("supporters")) {
            JsonNode e = emp(id.asText());
            supports.add(o("employeeId", id.asText(), "headImageUrl", t(e, "avatar"), "name", t(e, "name")));
        }
        for (JsonNode c : f.path("comments")) {
            JsonNode e = emp(t(c, "employeeId"));
            comments.add(o("commentId", t(c, "commentId"), "content", t(c, "content"), "employeeId", t(c, "employeeId"),
                    "headImageUrl", t(e, "avatar"), "name", t(e, "name"), "replyPersonId", t(c, "replyPersonId"),
                    "replyPersonName", t(emp(t(c, "replyPersonId")), "name"), "time", t(c, "time")));
        }
        // meta is sent as the JSON text of the object, not as a nested object.
        return o("feedId", t(f, "feedId"), "type", t(f, "type"), "detailType", t(f, "detailType"), "title", t(f, "title"),
                "content", t(f, "content"), "time", t(f, "time"), "headImageUrl", person.isEmpty() ? "" : t(emp(person), "avatar"),
                "meta", meta == null ? "" : meta.toString(), "thumbnail", t(f, "thumbnail"), "url", t(f, "url"),
                "isSupport", has(f.path("supporters"), me) ? "1" : "0",
                "supportModelList", a(supports), "commentModelList", a(comments));
    }

    /** A comment on the feed, or with commentId a reply to that comment's writer. */
    private ObjectNode comment(ObjectNode f, String commentId, String content, String me) {
        String replyTo = "";
        if (!commentId.isEmpty()) {
            JsonNode target = null;
            // The loop keeps the last comment with a matching id.
            for (JsonNode c : f.path("comments")) if (t(c, "commentId").equals(commentId)) target = c;
            if (target == null) throw new Fail(1005, "评论不存在或已删除");
            replyTo = t(target, "employeeId");
        }
        String id = String.valueOf(nextId());
        f.withArray("comments").add(o("commentId", id, "employeeId", me, "content", content, "replyPersonId", replyTo, "time", now()));
        notify(t(f, "authorId"), f, me, content);
        // The author is notified, and the person replied to as well unless that is the author, so
        // no one gets two messages. notify skips the commenter themselves.
        if (!replyTo.equals(t(f, "authorId"))) notify(replyTo, f, me, content);
        return o("newCommentId", id);
    }

    /** A new-message row for someone whose feed or comment got a reaction. */
    private void notify(String to, JsonNode f, String me, String content) {
        // No message goes to an empty id or to the person who reacted.
        if (to.isEmpty() || to.equals(me)) return;
        JsonNode e = emp(me);
        ((ArrayNode) db.get("messages")).add(o("id", String.valueOf(nextId()), "to", to, "type", "1", "detailType", "",
                "meta", o("employeeId", me, "name", t(e, "name")), "url", "", "title", t(e, "name"), "content", content,
                "time", now(), "imageUrl", t(e, "avatar"), "feedId", t(f, "feedId"),
                "feedTitle", t(f, "content").isEmpty() ? t(f, "title") : t(f, "content"), "read", false));
    }

    private ObjectNode message(JsonNode msg) {
        // to and read are not copied, so the app never sees the recipient or the read flag; meta
        // goes out as JSON text.
        JsonNode meta = msg.get("meta");
        return o("id", t(msg, "id"), "type", t(msg, "type"), "detailType", t(msg, "detailType"),
                "meta", meta == null ? "" : meta.toString(), "url", t(msg, "url"), "title", t(msg, "title"),
                "feedId", t(msg, "feedId"), "content", t(msg, "content"), "time", t(msg, "time"),
                "imageUrl", t(msg, "imageUrl"), "feedTitle", t(msg, "feedTitle"));
    }

    private int unreadMessages(String me) {
        int n = 0;
        for (JsonNode msg : db.path("messages")) if (t(msg, "to").equals(me) && !msg.path("read").asBoolean()) n++;
        return n;
    }

    // ---- notices ----

    private int unreadNotices(String me) {
        int n = 0;
        // Counts notices from every tab that this employee has not opened.
        for (JsonNode notice : db.path("notices")) if (!has(notice.path("readBy"), me)) n++;
        return n;
    }

    /** One tab's notices, pinned first, then newest first. */
    private ObjectNode notices(String tabId, int page, int size, String me) {
        List<JsonNode> tab = new ArrayList<>();
        for (JsonNode n : db.path("notices")) if (t(n, "tabId").equals(tabId)) tab.add(n);
        // The sort key is topStatus text followed by operateTime, in reverse. A notice whose
        // topStatus is "1" sorts before "0", and the later time comes first within each; this
        // holds for single-character statuses.
        tab.sort(Comparator.comparing((JsonNode n) -> t(n, "topStatus") + t(n, "operateTime")).reversed());
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode n : page(tab, page, size)) {
            items.add(o("hasAttachment", n.path("attachments").size() > 0 ? "1" : "0", "noticeId", t(n, "noticeId"),
                    "onStatus", t(n, "onStatus"), "operateTime", t(n, "operateTime"), "readStatus", has(n.path("readBy"), me) ? "1" : "0",
                    "title", t(n, "title"), "topStatus", t(n, "topStatus")));
        }
        // Rounds up, with at least 1. For example, 25 notices with size 10 give 3 pages, and none
        // give 1.
        int pages = size <= 0 ? 1 : Math.max(1, (tab.size() + size - 1) / size);
        // The list is keyed by the tabId it was asked for.
        return o("noticeList", o(tabId, a(items)), "totalPageNum", pages);
    }

    private ObjectNode noticeDetail(JsonNode n) {
        List<JsonNode> attachments = new ArrayList<>();
        for (JsonNode at : n.path("attachments")) {
            // The size is the UTF-8 length of the stored content. For example, 500 bytes gives
            // "500B" and 1536 gives "1.5KB".
            int bytes = t(at, "content").getBytes(StandardCharsets.UTF_8).length;
            attachments.add(o("attachment_id", t(at, "attachment_id"), "name", t(at, "name"),
                    "size", bytes < 1024 ? bytes + "B" : String.format("%.1fKB", bytes / 1024.0),
                    "downloadURL", base + "attachment/" + t(at, "attachment_id")));
        }
        return o("noticeId", t(n, "noticeId"), "title", t(n, "title"), "content", html(t(n, "content")),
                "operateTime", t(n, "operateTime"), "topStatus", t(n, "topStatus"), "onStatus", t(n, "onStatus"),
                "hasAttachment", attachments.isEmpty() ? "0" : "1", "attachmentNum", String.valueOf(attachments.size()), "attachmentList", a(attachments));
    }

    synchronized JsonNode attachment(String id) {
        for (JsonNode n : db.path("notices")) {
            // Searches the attachments of every notice; null when no attachment has this id.
            for (JsonNode at : n.path("attachments")) if (t(at, "attachment_id").equals(id)) return at;
        }
        return null;
    }

    /** Sets one value of the seed data, e.g. ("team", "haveMemberTab", "0"); a null value removes it. */
    synchronized void set(String section, String key, String value) {
        // The section must be an object in db, or the cast fails; values are stored as text.
        if (value == null) ((ObjectNode) db.path(section)).remove(key);
        else ((ObjectNode) db.path(section)).put(key, value);
    }

    // ---- attendance and payroll ----

    /** The last clock-in recorded (sign or fastSign), as {employeeId, ts, longitude, latitude, mac}, or null. */
    synchronized JsonNode lastClockIn() {
        // Seeded clock-ins count as well, and the node returned is the stored one.
        return clockIns.size() == 0 ? null : clockIns.get(clockIns.size() - 1);
    }

    private ObjectNode clockIn(String me, Map<String, String> q) {
        double longitude, latitude;
        try {
            longitude = Double.parseDouble(need(q, "longitude"));
            latitude = Double.parseDouble(need(q, "latitude"));
        } catch (NumberFormatException e) {
            throw new Fail(1000, "定位信息错误");
        }
        // Written as a negated range check so that NaN, for which every comparison is false, is
        // also refused.
        if (!(Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180)) throw new Fail(1000, "定位信息错误");
        LocalDateTime now = LocalDateTime.now(zone);
        clockIns.add(o("employeeId", me, "ts", now.atZone(zone).toEpochSecond(), "longitude", longitude,
                "latitude", latitude, "mac", opt(q, "mac")));
        // Before 18:00 the next sign is at 18:00 the same day, otherwise at 07:00 the next day.
        // For example, 08:50 gives 18:00 and 18:30 gives 07:00; weekends are not skipped.
        LocalDateTime next = now.toLocalTime().isBefore(WORK_END) ? now.toLocalDate().atTime(WORK_END)
                : now.toLocalDate().plusDays(1).atTime(7, 0);
        String time = now.format(HM);
        return o("time", time, "signTime", time, "nextSignTime", String.valueOf(next.atZone(zone).toEpochSecond()));
    }

    /**
     * The month's days from the recorded clock-ins: the first clock-in of a day signs in (late
     * after 9:00), the last of two or more signs out (early before 18:00; today it counts only from
     * 18:00 on); a past workday without any is absent; leave and make-up days come from the seed.
     */
    private ObjectNode attendance(String me, int yearmo) {
        YearMonth month;
        try {
            // yearmo splits into year and month by 100. For example, 13 becomes year 0, month 13,
            // which YearMonth refuses, giving 1000.
            month = YearMonth.of(yearmo / 100, yearmo % 100);
        } catch (RuntimeException e) {
            throw new Fail(1000, "参数错误yearmo");
        }
        // Groups the caller's clock-ins by local day within the month; the TreeMap keys are dates.
        Map<LocalDate, List<Long>> days = new TreeMap<>();
        for (JsonNode c : clockIns) {
            LocalDate d = Instant.ofEpochSecond(c.path("ts").asLong()).atZone(zone).toLocalDate();
            if (t(c, "employeeId").equals(me) && YearMonth.from(d).equals(month)) {
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(c.path("ts").asLong());
            }
        }
        LocalDate today = LocalDate.now(zone);
        int late = 0, early = 0, absent = 0, leave = 0;
        List<JsonNode> records = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate d = month.atDay(day);
            boolean workday = d.getDayOfWeek().getValue() <= 5;
            List<Long> ts = days.getOrDefault(d, new ArrayList<>());
            ts.sort(null);
            // in is the earliest clock-in and out the latest, but only when there are two or more;
            // 0 stands for none. A single clock-in never signs out.
            long in = ts.isEmpty() ? 0 : ts.get(0), out = ts.size() > 1 ? ts.get(ts.size() - 1) : 0;
            String mark = marks.getOrDefault(me + " " + d, ""), am = "", pm = "";
            int situation = 0;
            // Weekends and future days keep empty descriptions and situation 0.
            if (workday && !d.isAfter(today)) {
                if (mark.startsWith("leave:")) {
                    am = pm = mark.substring(6);
                    situation = 1;
                    leave++;
                } else if (mark.equals("fill")) {
                    am = pm = "补签";
                    situation = 2;
                } else if (ts.isEmpty()) {
                    // Today without a clock-in is not absent yet; only past workdays count.
                    if (d.isBefore(today)) {
                        am = pm = "旷工";
                        situation = -1;
                        absent++;
                    }
                } else {
                    // isAfter is strict, so a clock-in at exactly 09:00:00 is on time.
                    am = timeOf(in).isAfter(WORK_START) ? "迟到" : "正常";
                    // A missing sign-out is left blank today and marked on a past day. Today a
                    // sign-out before 18:00 also counts as not yet made, so no early mark appears
                    // during the day.
                    if (out == 0 || d.equals(today) && timeOf(out).isBefore(WORK_END)) pm = d.isBefore(today) ? "缺卡" : "";
                    else pm = timeOf(out).isBefore(WORK_END) ? "早退" : "正常";
                    late += am.equals("迟到") ? 1 : 0;
                    early += pm.equals("早退") ? 1 : 0;
                    // Situation 1 is a day on time with no early leave and no missing sign-out;
                    // anything else is -1. A missing sign-out does not add to early.
                    situation = am.equals("正常") && !pm.equals("早退") && !pm.equals("缺卡") ? 1 : -1;
                }
            }
            // Timestamps are sent as int seconds, 0 when absent.
            records.add(o("date", day, "isWorkday", workday ? 1 : 0, "monthStatus", 0, "situation", situation,
                    "situationAmDesc", am, "situationPmDesc", pm, "signInTimeStamp", (int) in, "signOutTimeStamp", (int) out));
        }
        // beginMd and endMd cover the whole month; for example, month 2 in a 28-day February gives
        // "02-01" and "02-28".
        return o("attendanceMd", o("yearmo", String.valueOf(yearmo), "beginMd", String.format("%02d-01", month.getMonthValue()),
                        "endMd", String.format("%02d-%02d", month.getMonthValue(), month.lengthOfMonth())),
                "attendanceStatistics", o("lateNum", late, "leaveEarlyNum", early, "absentNum", absent, "leaveOrOut", leave),
                "records", a(records));
    }

    private LocalTime timeOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(zone).toLocalTime();
    }

    private List<JsonNode> payrolls(String me) {
        List<JsonNode> mine = new ArrayList<>();
        for (JsonNode p : db.path("payrolls")) if (t(p, "employeeId").equals(me)) mine.add(p);
        // Sorting the yearmo text in reverse gives the newest month first when every yearmo has
        // the same length.
        mine.sort(Comparator.comparing((JsonNode p) -> t(p, "yearmo")).reversed());
        return mine;
    }

    /** {before tax: the sum of the positive items, actual pay: the sum of all items}. */
    private static BigDecimal[] pay(JsonNode p) {
        // BigDecimal from the item text keeps the sums exact. For example, items 5000, 300 and
        // -450 give 5300 before tax and 4850 actual.
        BigDecimal before = BigDecimal.ZERO, actual = BigDecimal.ZERO;
        for (JsonNode v : p.path("items")) {
            BigDecimal amount = new BigDecimal(v.asText());
            actual = actual.add(amount);
            if (amount.signum() > 0) before = before.add(amount);
        }
        return new BigDecimal[]{before, actual};
    }

    // ---- web pages the data links to ----

    /** A simple page for /h5/NAME: an employee's or a feed item's page by id, else the named page. */
    synchronized String page(String name, Map<String, String> q) {
        String title, body;
        if (name.equals("employee") || name.equals("feed")) {
            // An unknown id, or a missing one, gives null for both page kinds.
            JsonNode n = name.equals("employee") ? emp(opt(q, "id")) : find("feeds", "feedId", opt(q, "id"));
            if (n == null) return null;
            // A feed title has anything between < and > removed before it is used as page text.
            title = name.equals("employee") ? t(n, "name") : t(n, "title").replaceAll("<[^>]*>", "");
            body = name.equals("employee") ? department(n) + " · " + t(n, "position") + " · 综合能力 " + score(n, "0")
                    : t(n, "content").isEmpty() ? title : t(n, "content");
        } else {
            // A name absent from db.pages, or a missing pages section, gives null.
            JsonNode p = db.path("pages").get(name);
            if (p == null) return null;
            title = t(p, "title");
            body = t(p, "body");
        }
        // Title and body are both escaped by html before they are put into the page.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title></head><body><h2>" + html(title) + "</h2><p>" + html(body) + "</p></body></html>";
    }

    private static String html(String s) {
        // & is replaced first; otherwise the & of "&lt;" would be escaped again into "&amp;lt;".
        // Quotes are left as they are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
