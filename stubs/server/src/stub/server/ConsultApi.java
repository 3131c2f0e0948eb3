// Stand-in for the app's backend, which cannot be had: consultations (chat with a doctor, free
// questions), the files sent in them, and service feedback. A doctor's reply is not invented: the
// stand-in keeps what the user sent and what a doctor answers through its doctor's side
// (/stub/doctor/reply, outside the app's API), and serves it back.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.Store.Account;

/**
 * user/consultbydoctor, userchat/add, qasquare/add, user/listmyconsult, feedback/add|list|delete,
 * and the download of the pictures and voice files sent (GET /rshms/files/NAME); the doctor's
 * answer to a chat (/stub/doctor/reply).
 * <p>
 * A chat is open while the account holds an unexpired package of the doctor (user/tarpkginfo of
 * the doctor area); a chat's first message under a package begins a consultation, one of the
 * package's times (svcTimes, 0 for no limit). Message times are yyyyMMddHHmmss and strictly
 * increasing per account, since the chat drops messages of the same second as duplicates.
 */
final class ConsultApi {

    /** Where sent files are served from. */
    static final String FILES = "/rshms/files/";

    private static final Map<String, byte[]> FILE_DATA = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** What is kept for one account. */
    private static final class Records {
        /** Chat messages by doctor uuid and consultation group ("doctorId|consGroup"), oldest first. */
        final Map<String, List<JSONObject>> chats = new LinkedHashMap<>();
        /** By chat, the purchase ("orderNumber|tariffPkgId") its consultation counts against. */
        final Map<String, String> consultations = new LinkedHashMap<>();
        final List<JSONObject> questions = new ArrayList<>();
        final List<JSONObject> feedback = new ArrayList<>();
        /** The last message time given out, yyyyMMddHHmmss. */
        String lastTime = "";
    }

    private final Store store;
    private static final Map<Account, Records> records = Collections.synchronizedMap(new WeakHashMap<>());

    private ConsultApi(Store store) {
        this.store = store;
    }

    static void register(Routes r, Store s) {
        ConsultApi c = new ConsultApi(s);
        r.on("/rshms/rapi/v1/user/consultbydoctor", req -> AccountApi.withAccount(s, req, c::messages));
        r.on("/rshms/rapi/v1/userchat/add", req -> AccountApi.withAccount(s, req, c::send));
        r.on("/rshms/rapi/v1/qasquare/add", req -> AccountApi.withAccount(s, req, c::ask));
        r.on("/rshms/rapi/v1/user/listmyconsult", req -> AccountApi.withAccount(s, req, c::consultations));
        r.on("/rshms/rapi/v1/feedback/add", req -> AccountApi.withAccount(s, req, c::feedbackAdd));
        r.on("/rshms/rapi/v1/feedback/list", req -> AccountApi.withAccount(s, req, c::feedbackList));
        r.on("/rshms/rapi/v1/feedback/delete", req -> AccountApi.withAccount(s, req, c::feedbackDelete));
        r.on("/stub/doctor/reply", c::reply);
    }

    /** The bytes of a sent file for a GET of its path, or null when the path names none. */
    static byte[] file(String path) {
        return path.startsWith(FILES) ? FILE_DATA.get(path.substring(FILES.length())) : null;
    }

    private static Records rec(Account a) {
        return records.computeIfAbsent(a, k -> new Records());
    }

    // ---- chat ----

    /**
     * The messages of one chat before beforeTime (all when it is empty), the newest pageSize of
     * them, oldest first; model main.doctor.model.Dialogue. statusCode STATUS_OPEN or STATUS_CLOSE,
     * statusTip the service's state, feedBackStatus N while the account has given the doctor no
     * feedback after buying a package. The doctor's replies in the chat are read from now on.
     */
    private JSONObject messages(Account a, Request req) {
        String doctorId = req.get("doctorid");
        List<JSONObject> chat = rec(a).chats.getOrDefault(doctorId + "|" + req.get("consGroup"), Collections.emptyList());
        String before = req.get("beforeTime");
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject m : chat) {
            if (before.isEmpty() || m.getString("submitdate").compareTo(before) < 0) {
                older.add(m);
            }
        }
        int size = Math.max(1, req.getInt("pageSize", 10));
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, older.size() - size); i < older.size(); i++) {
            JSONObject m = new JSONObject();
            m.putAll(older.get(i));
            page.add(m);
        }
        JSONObject o = Reply.ok();
        o.put("resultcount", page.size());
        o.put("resultlist", page);
        if (!doctorId.isEmpty()) {
            String end = serviceEnd(a, doctorId);
            boolean bought = end != null;
            boolean open = bought && end.compareTo(Store.format("yyyy-MM-dd", new Date())) >= 0;
            o.put("statusCode", open ? "STATUS_OPEN" : "STATUS_CLOSE");
            o.put("statusTip", open ? "本次服务有效期至" + end : bought ? "您的服务已到期，如需继续咨询请再次购买服务" : "您还没有购买该医生的服务");
            o.put("feedBackStatus", bought && !hasFeedback(a, doctorId) ? "N" : "Y");
        }
        for (JSONObject m : chat) {
            m.put("readStatus", "READ_STATUS_USER_READED");
        }
        return o;
    }

    /**
     * A message to a doctor: text (content), a picture, a voice file with its length (voicetime),
     * or several of them in one message; model main.doctor.model.DialogueSubmit. ret 9: no open
     * service with the doctor, or none with times left for a new consultation.
     */
    private JSONObject send(Account a, Request req) {
        String doctorId = req.get("doctorid");
        JSONObject doctor = DoctorPackageApi.seededDoctor(store, doctorId);
        if (doctor == null) {
            return Reply.fail("医生不存在");
        }
        String chat = doctorId + "|" + req.get("consGroup");
        JSONObject under = purchaseFor(a, chat, doctorId);
        if (under == null) {
            return Reply.fail(9, "患者已经用完该医生全都服务次数");
        }
        String content = req.get("content");
        Request.Upload picture = req.files.get("picture");
        Request.Upload voice = req.files.get("voice");
        if (content.trim().isEmpty() && picture == null && voice == null) {
            return Reply.fail("发送内容不能为空");
        }
        String key = under.getString("orderNumber") + "|" + under.getString("tariffPkgId");
        if (!key.equals(rec(a).consultations.put(chat, key)) && under.getIntValue("svcTimes") > 0) {
            DoctorPackageApi.use(a, under);
        }
        JSONObject m = new JSONObject();
        m.put("consNumber", String.valueOf(SEQ.incrementAndGet()));
        m.put("doctorid", doctorId);
        m.put("doctorname", doctor.getString("name"));
        m.put("initiator", a.uuid);
        m.put("uuid", a.uuid);
        m.put("username", a.name);
        m.put("question", content);
        m.put("picture", picture == null ? "" : req.abs(keep(picture, "jpg")));
        m.put("voice", voice == null ? "" : req.abs(keep(voice, "mp3")));
        m.put("voicetime", voice == null ? "" : req.get("voicetime"));
        m.put("readStatus", "READ_STATUS_USER_READED");
        m.put("groupConsultId", 0);
        m.put("subject", "");
        m.put("submitSource", "APP");
        m.put("submitdate", nextTime(rec(a)));
        rec(a).chats.computeIfAbsent(doctorId + "|" + req.get("consGroup"), k -> new ArrayList<>()).add(m);
        JSONObject o = Reply.ok();
        o.put("msg", "发送成功");
        o.put("tip", "");
        return o;
    }

    /**
     * A free question about one member, at least 10 characters, with up to six pictures
     * (picture, picture2 ... picture6); it waits in the question square for a doctor.
     */
    private JSONObject ask(Account a, Request req) {
        String content = req.get("content");
        if (content.trim().length() < 10) {
            return Reply.fail("问题描述至少10个字");
        }
        String member = memberName(a, req.get("familyNumber"));
        if (member == null) {
            return Reply.fail("请选择咨询的家庭成员");
        }
        JSONObject q = new JSONObject();
        q.put("doctorId", "");
        q.put("consGroup", "");
        q.put("doctorName", "");
        q.put("photoUrl", "");
        q.put("familyNumber", req.get("familyNumber"));
        q.put("familyName", member);
        q.put("question", content);
        for (int i = 1; i <= 6; i++) {
            String name = i == 1 ? "picture" : "picture" + i;
            Request.Upload p = req.files.get(name);
            q.put(name, p == null ? "" : req.abs(keep(p, "jpg")));
        }
        q.put("submitDate", nextTime(rec(a)));
        q.put("unreadCount", 0);
        q.put("statusCode", "STATUS_NORMAL");
        rec(a).questions.add(q);
        JSONObject o = Reply.ok();
        o.put("msg", "提交成功");
        return o;
    }

    /**
     * The account's consultations, newest first: its free questions and one entry per chat with a
     * doctor (its last message); model user.history.model.QuestioningHistory.
     */
    private JSONObject consultations(Account a, Request req) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject q : rec(a).questions) {
            JSONObject item = new JSONObject();
            item.putAll(q);
            all.add(item);
        }
        for (Map.Entry<String, List<JSONObject>> chat : rec(a).chats.entrySet()) {
            List<JSONObject> messages = chat.getValue();
            JSONObject last = messages.get(messages.size() - 1);
            String doctorId = last.getString("doctorid");
            JSONObject doctor = DoctorPackageApi.seededDoctor(store, doctorId);
            String end = serviceEnd(a, doctorId);
            JSONObject c = new JSONObject();
            c.put("doctorId", doctorId);
            c.put("consGroup", chat.getKey().substring(chat.getKey().indexOf('|') + 1));
            c.put("doctorName", doctor.getString("name"));
            c.put("photoUrl", req.image(doctor.getString("photoUrl")));
            c.put("familyName", a.name);
            c.put("question", !last.getString("question").isEmpty() ? last.getString("question")
                    : !last.getString("picture").isEmpty() ? "[图片]" : "[语音]");
            c.put("submitDate", last.getString("submitdate"));
            c.put("unreadCount", unread(messages));
            c.put("statusCode", end != null && end.compareTo(Store.format("yyyy-MM-dd", new Date())) >= 0 ? "STATUS_OPEN" : "STATUS_CLOSE");
            all.add(c);
        }
        all.sort((x, y) -> y.getString("submitDate").compareTo(x.getString("submitDate")));
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", all.size());
        o.put("resultList", Reply.page(all, req.getInt("page", 1), size));
        return o;
    }

    /**
     * The doctor's side, outside the app's API: the doctor doctorid answers the chat (consGroup) of
     * the account uuid with content, kept as the doctor's message and unread until the chat is
     * loaded. The push that tells the app is sent apart (README).
     */
    private JSONObject reply(Request req) {
        Account a = store.byUuid(req.get("uuid"));
        if (a == null) {
            return Reply.fail("用户不存在");
        }
        synchronized (a) {
            List<JSONObject> chat = rec(a).chats.get(req.get("doctorid") + "|" + req.get("consGroup"));
            if (chat == null) {
                return Reply.fail("咨询不存在");
            }
            JSONObject m = new JSONObject();
            m.putAll(chat.get(0));
            m.put("consNumber", String.valueOf(SEQ.incrementAndGet()));
            m.put("initiator", req.get("doctorid"));
            m.put("question", req.get("content"));
            m.put("picture", "");
            m.put("voice", "");
            m.put("voicetime", "");
            m.put("readStatus", "READ_STATUS_USER_UNREADED");
            m.put("submitdate", nextTime(rec(a)));
            chat.add(m);
        }
        return Reply.ok();
    }

    /** The doctor's replies that the account has not read, in all its chats (user/unreadcount). */
    static int unreadReplies(Account a) {
        int n = 0;
        for (List<JSONObject> chat : rec(a).chats.values()) {
            n += unread(chat);
        }
        return n;
    }

    private static int unread(List<JSONObject> chat) {
        int n = 0;
        for (JSONObject m : chat) {
            if ("READ_STATUS_USER_UNREADED".equals(m.getString("readStatus"))) {
                n++;
            }
        }
        return n;
    }

    // ---- feedback ----

    /** Service feedback for a doctor: satisfied 1 to 5 and at least 10 characters; model FeedbackAdd. */
    private JSONObject feedbackAdd(Account a, Request req) {
        JSONObject doctor = DoctorPackageApi.seededDoctor(store, req.get("doctorId"));
        if (doctor == null) {
            return Reply.fail("医生不存在");
        }
        if (req.get("content").trim().length() < 10) {
            return Reply.fail("反馈内容至少填写10个字");
        }
        int satisfied = req.getInt("satisfied", 0);
        if (satisfied < 1 || satisfied > 5) {
            return Reply.fail("请选择满意度");
        }
        JSONObject f = new JSONObject();
        f.put("id", SEQ.incrementAndGet());
        f.put("doctorId", doctor.getString("uuid"));
        f.put("doctorName", doctor.getString("name"));
        f.put("photoUrl", doctor.getString("photoUrl"));
        f.put("tarPkgName", "");
        f.put("satisfied", satisfied);
        f.put("content", req.get("content"));
        f.put("createDate", Store.now());
        f.put("status", "NORMAL");
        rec(a).feedback.add(f);
        JSONObject o = Reply.ok();
        o.put("msg", "反馈成功");
        return o;
    }

    /** The account's feedback, newest first; model user.feedback.model.FeedbackList. */
    private JSONObject feedbackList(Account a, Request req) {
        List<JSONObject> all = new ArrayList<>();
        for (int i = rec(a).feedback.size() - 1; i >= 0; i--) {
            JSONObject item = new JSONObject();
            item.putAll(rec(a).feedback.get(i));
            item.put("photoUrl", req.image(item.getString("photoUrl")));
            all.add(item);
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", all.size());
        o.put("resultList", Reply.page(all, req.getInt("page", 1), req.getInt("pageSize", 10)));
        return o;
    }

    private JSONObject feedbackDelete(Account a, Request req) {
        int id = req.getInt("id", -1);
        if (!rec(a).feedback.removeIf(f -> f.getIntValue("id") == id)) {
            return Reply.fail("反馈不存在");
        }
        JSONObject o = Reply.ok();
        o.put("msg", "删除成功");
        return o;
    }

    // ---- helpers ----

    /**
     * The last end date (yyyy-MM-dd) of the account's packages of the doctor, from the doctor
     * area's purchases (user/tarpkginfo), or null when it holds none.
     */
    private String serviceEnd(Account a, String doctorId) {
        String end = null;
        for (JSONObject p : DoctorPackageApi.purchasesOf(store, a)) {
            if (doctorId.equals(p.getString("supplier")) && (end == null || p.getString("endDate").compareTo(end) > 0)) {
                end = p.getString("endDate");
            }
        }
        return end;
    }

    /**
     * The unexpired purchase of the doctor that a message of this chat goes under: the one its
     * consultation began under, else one with times left (svcTimes 0: no limit), under which the
     * message begins a new consultation; null when there is none.
     */
    private JSONObject purchaseFor(Account a, String chat, String doctorId) {
        JSONObject found = null;
        for (JSONObject p : DoctorPackageApi.purchasesOf(store, a)) {
            if (doctorId.equals(p.getString("supplier")) && "N".equals(p.getString("isExpire"))) {
                if ((p.getString("orderNumber") + "|" + p.getString("tariffPkgId")).equals(rec(a).consultations.get(chat))) {
                    return p;
                }
                if (found == null && (p.getIntValue("svcTimes") == 0 || p.getIntValue("leftSvcTimes") > 0)) {
                    found = p;
                }
            }
        }
        return found;
    }

    private boolean hasFeedback(Account a, String doctorId) {
        for (JSONObject f : rec(a).feedback) {
            if (doctorId.equals(f.getString("doctorId"))) {
                return true;
            }
        }
        return false;
    }

    /** The name of the account holder or of one of its members, or null for another uuid. */
    private static String memberName(Account a, String uuid) {
        if (a.uuid.equals(uuid)) {
            return a.name;
        }
        JSONObject m = FamilyApi.findMember(a, uuid);
        return m == null ? null : m.getString("name");
    }

    /** Keeps an uploaded file for download and returns its path (also for FamilyApi's photos). */
    static String keep(Request.Upload file, String defaultExtension) {
        String name = file.fileName == null ? "" : file.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : defaultExtension;
        String id = SEQ.incrementAndGet() + "." + ext;
        FILE_DATA.put(id, file.data);
        return FILES + id;
    }

    /** Now as yyyyMMddHHmmss, a second after the last time given out when that is not earlier. */
    private static String nextTime(Records rec) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = f.format(new Date());
        if (now.compareTo(rec.lastTime) <= 0) {
            try {
                now = f.format(new Date(f.parse(rec.lastTime).getTime() + 1000));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        rec.lastTime = now;
        return now;
    }
}
