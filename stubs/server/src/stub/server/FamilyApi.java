// Stand-in for the app's backend, which cannot be had: family members and their health records.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.Store.Account;

/**
 * family/list|add|update|delete, customizedisease/list|add|delete, drugs/list|get|add|update|delete,
 * usermedicalhistory/get|add|update. The member list is the account holder (uuid = the account's)
 * followed by Account.members; custom diseases, medication records and medical histories are kept
 * here per account. The disease library and the drug catalogue are seed data (seed-family.json).
 */
final class FamilyApi {

    /** At most this many members per account, the holder included. */
    static final int MAX_MEMBERS = 10;

    private static final String[] MEMBER_FIELDS = {"name", "gender", "birthdate", "phone", "guarderPhone",
        "idNumber", "realName"};
    private static final String[] HISTORY_FIELDS = {"doctorId", "smoke", "wine", "stayUpLate", "insomnia",
        "dietTaste", "emotionalStress", "hypertensionYear", "hypertensionValue", "dyslipidemiaYear",
        "dyslipidemiaValue", "diabetesYear", "diabetesValue", "myocardialInfarctionYear", "strokeYear",
        "goutYear", "hyperuricemiaYear", "hyperuricemiaValue", "familyDiseaseHistory"};

    /** What is kept for one account besides Store.Account. */
    private static final class Records {
        /** The holder's own member fields that Account has no place for (height, weight...). */
        final JSONObject self = new JSONObject();
        final List<JSONObject> diseases = new ArrayList<>();
        /** Medication records by member uuid. */
        final Map<String, List<JSONObject>> drugs = new HashMap<>();
        /** Medical history by member uuid. */
        final Map<String, JSONObject> histories = new HashMap<>();
    }

    private final Store store;
    private final Map<Account, Records> records = Collections.synchronizedMap(new WeakHashMap<>());
    private final AtomicInteger ids = new AtomicInteger(200);

    private FamilyApi(Store store) {
        this.store = store;
    }

    /** Every path here needs a valid token; the account's data is changed under its lock. */
    static void register(Routes r, Store s) {
        FamilyApi f = new FamilyApi(s);
        r.on("/rshms/rapi/v1/family/list", req -> AccountApi.withAccount(s, req, f::familyList));
        r.on("/rshms/rapi/v1/family/add", req -> AccountApi.withAccount(s, req, f::familyAdd));
        r.on("/rshms/rapi/v1/family/update", req -> AccountApi.withAccount(s, req, f::familyUpdate));
        r.on("/rshms/rapi/v1/family/delete", req -> AccountApi.withAccount(s, req, f::familyDelete));
        r.on("/rshms/rapi/v1/customizedisease/list", req -> AccountApi.withAccount(s, req, f::diseaseList));
        r.on("/rshms/rapi/v1/customizedisease/add", req -> AccountApi.withAccount(s, req, f::diseaseAdd));
        r.on("/rshms/rapi/v1/customizedisease/delete", req -> AccountApi.withAccount(s, req, f::diseaseDelete));
        r.on("/rshms/rapi/v1/drugs/list", req -> AccountApi.withAccount(s, req, f::drugCatalogue));
        r.on("/rshms/rapi/v1/drugs/get", req -> AccountApi.withAccount(s, req, f::drugsGet));
        r.on("/rshms/rapi/v1/drugs/add", req -> AccountApi.withAccount(s, req, f::drugsAdd));
        r.on("/rshms/rapi/v1/drugs/update", req -> AccountApi.withAccount(s, req, f::drugsUpdate));
        r.on("/rshms/rapi/v1/drugs/delete", req -> AccountApi.withAccount(s, req, f::drugsDelete));
        r.on("/rshms/rapi/v1/usermedicalhistory/get", req -> AccountApi.withAccount(s, req, f::historyGet));
        r.on("/rshms/rapi/v1/usermedicalhistory/add", req -> AccountApi.withAccount(s, req, f::historyAdd));
        r.on("/rshms/rapi/v1/usermedicalhistory/update", req -> AccountApi.withAccount(s, req, f::historyUpdate));
    }

    private Records rec(Account a) {
        return records.computeIfAbsent(a, k -> new Records());
    }

    /** Whether uuid is the account holder or one of the account's members. */
    static boolean isMember(Account a, String uuid) {
        return a.uuid.equals(uuid) || findMember(a, uuid) != null;
    }

    /** One of the account's members (not the holder), or null. */
    static JSONObject findMember(Account a, String uuid) {
        synchronized (a) {
            for (JSONObject m : a.members) {
                if (m.getString("uuid").equals(uuid)) {
                    return m;
                }
            }
        }
        return null;
    }

    // ---- family ----

    /** Model main.family.model.Family (and report.model.MeasureFamily): the holder first. */
    private JSONObject familyList(Account a, Request req) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject holder = new JSONObject();
        holder.put("height", 0);
        holder.put("weight", 0);
        holder.put("guarderPhone", "");
        holder.put("idNumber", "");
        holder.put("realName", "");
        holder.put("diseaseHistory", new JSONArray());
        holder.putAll(rec(a).self);
        holder.put("uuid", a.uuid);
        holder.put("userno", a.uuid);
        holder.put("memberNumber", "0");
        holder.put("name", a.name);
        holder.put("gender", a.gender);
        holder.put("birthdate", a.birthdate == null ? "" : a.birthdate.replace("-", ""));
        holder.put("phone", a.phone);
        holder.put("photo", a.photo);
        list.add(holder);
        list.addAll(a.members);
        JSONArray out = new JSONArray();
        for (JSONObject m : list) {
            JSONObject item = new JSONObject();
            item.putAll(m);
            String photo = (String) item.remove("photo");
            item.put("photourl", photo == null || photo.isEmpty() ? "" : req.image(photo));
            out.add(item);
        }
        JSONObject o = Reply.ok();
        o.put("resultcount", out.size());
        o.put("resultlist", out);
        return o;
    }

    /** MemberInfo (multipart, photo) and Activity_Prepare_Member_Add (name, realName, idNumber, phone). */
    private JSONObject familyAdd(Account a, Request req) {
        if (req.get("name").trim().isEmpty()) {
            return Reply.fail("成员名称不能为空");
        }
        String error = checkPhones(req);
        if (error != null) {
            return Reply.fail(error);
        }
        if (1 + a.members.size() >= MAX_MEMBERS) {
            return Reply.fail("最多只能添加" + MAX_MEMBERS + "个成员");
        }
        JSONObject m = new JSONObject();
        String uuid = UUID.randomUUID().toString().replace("-", "");
        m.put("uuid", uuid);
        m.put("userno", uuid);
        m.put("memberNumber", String.valueOf(a.members.size() + 1));
        for (String k : MEMBER_FIELDS) {
            m.put(k, req.get(k));
        }
        m.put("height", req.getInt("height", 0));
        m.put("weight", req.getInt("weight", 0));
        m.put("diseaseHistory", codes(req.get("diseaseHistory")));
        m.put("photo", req.files.containsKey("photo") ? ConsultApi.keep(req.files.get("photo"), "png") : "");
        a.members.add(m);
        JSONObject o = Reply.ok();
        o.put("msg", "添加成功");
        o.put("userno", uuid);
        return o;
    }

    /**
     * Changes only the fields that were sent (Activity_The_Member sends the guardian phone alone).
     * For the holder, name, gender, birth date and photo are the account's own; the login phone
     * is not changed here.
     */
    private JSONObject familyUpdate(Account a, Request req) {
        String uuid = req.get("uuid");
        boolean self = a.uuid.equals(uuid);
        JSONObject m = self ? rec(a).self : findMember(a, uuid);
        if (m == null) {
            return Reply.fail("成员不存在");
        }
        if (req.params.containsKey("name") && req.get("name").trim().isEmpty()) {
            return Reply.fail("成员名称不能为空");
        }
        String error = checkPhones(req);
        if (error != null) {
            return Reply.fail(error);
        }
        for (String k : MEMBER_FIELDS) {
            if (req.params.containsKey(k) && !(self && k.equals("phone"))) {
                m.put(k, req.get(k));
            }
        }
        for (String k : new String[] {"height", "weight"}) {
            if (req.params.containsKey(k)) {
                m.put(k, req.getInt(k, 0));
            }
        }
        if (req.params.containsKey("diseaseHistory")) {
            m.put("diseaseHistory", codes(req.get("diseaseHistory")));
        }
        String photo = req.files.containsKey("photo") ? ConsultApi.keep(req.files.get("photo"), "png") : null;
        if (self) {
            if (m.containsKey("name")) {
                a.name = (String) m.remove("name");
            }
            if (m.containsKey("gender")) {
                a.gender = (String) m.remove("gender");
            }
            String birth = (String) m.remove("birthdate");
            if (birth != null && birth.matches("\\d{8}")) {
                a.birthdate = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6);
            }
            if (photo != null) {
                a.photo = photo;
            }
        } else if (photo != null) {
            m.put("photo", photo);
        }
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        return o;
    }

    /** The holder cannot be deleted; a member's medication records and history go with it. */
    private JSONObject familyDelete(Account a, Request req) {
        String uuid = req.get("uuid");
        if (a.uuid.equals(uuid)) {
            return Reply.fail("不能删除本人");
        }
        JSONObject m = findMember(a, uuid);
        if (m == null) {
            return Reply.fail("成员不存在");
        }
        a.members.remove(m);
        rec(a).drugs.remove(uuid);
        rec(a).histories.remove(uuid);
        JSONObject o = Reply.ok();
        o.put("msg", "删除成功");
        return o;
    }

    /** A phone, when sent non-empty, is a mainland mobile number. */
    private static String checkPhones(Request req) {
        if (!req.get("phone").isEmpty() && !req.get("phone").matches("1\\d{10}")) {
            return "手机号码格式不正确";
        }
        if (!req.get("guarderPhone").isEmpty() && !req.get("guarderPhone").matches("1\\d{10}")) {
            return "监护人电话格式不正确";
        }
        return null;
    }

    /** "a,b" as a list of its non-empty parts. */
    private static JSONArray codes(String joined) {
        JSONArray out = new JSONArray();
        for (String c : joined.split(",")) {
            if (!c.trim().isEmpty()) {
                out.add(c.trim());
            }
        }
        return out;
    }

    // ---- diseases ----

    /** The id that marks the account's own diseases (owner), as the app reads it: a number. */
    private static int ownerId(Account a) {
        return a.uuid.matches("\\d{1,9}") ? Integer.parseInt(a.uuid) : 1;
    }

    /** Model common.model.Disease: the library (owner 0), then the account's own diseases. */
    private JSONObject diseaseList(Account a, Request req) {
        JSONArray out = new JSONArray();
        JSONArray library = store.seedList("diseases");
        for (int i = 0; i < library.size(); i++) {
            JSONObject d = new JSONObject();
            d.putAll(library.getJSONObject(i));
            d.put("owner", 0);
            out.add(d);
        }
        out.addAll(rec(a).diseases);
        JSONObject o = Reply.ok();
        o.put("resultCount", out.size());
        o.put("resultList", out);
        return o;
    }

    /** Model Disease_Add, which reads the new disease's id from "uuid". */
    private JSONObject diseaseAdd(Account a, Request req) {
        String name = req.get("name").trim();
        if (name.isEmpty()) {
            return Reply.fail("疾病名称不能为空");
        }
        if (store.seedItem("diseases", "name", name) != null) {
            return Reply.fail("该疾病已存在");
        }
        for (JSONObject d : rec(a).diseases) {
            if (name.equals(d.getString("name"))) {
                return Reply.fail("该疾病已存在");
            }
        }
        JSONObject d = new JSONObject();
        d.put("id", String.valueOf(ids.incrementAndGet()));
        d.put("name", name);
        d.put("createDate", Store.now());
        d.put("owner", ownerId(a));
        rec(a).diseases.add(d);
        JSONObject o = Reply.ok();
        o.put("msg", "添加成功");
        o.put("uuid", d.getString("id"));
        return o;
    }

    /** Only the account's own diseases can be deleted. */
    private JSONObject diseaseDelete(Account a, Request req) {
        for (JSONObject d : rec(a).diseases) {
            if (d.getString("id").equals(req.get("id"))) {
                rec(a).diseases.remove(d);
                JSONObject o = Reply.ok();
                o.put("msg", "删除成功");
                return o;
            }
        }
        return Reply.fail("只能删除自己添加的疾病");
    }

    // ---- drugs ----

    private JSONObject drug(String id) {
        return store.seedItem("drugs", "id", id);
    }

    /** Model common.model.Drugs_List: the catalogue, filtered by type, subtype and name. */
    private JSONObject drugCatalogue(Account a, Request req) {
        JSONArray out = new JSONArray();
        JSONArray all = store.seedList("drugs");
        for (int i = 0; i < all.size(); i++) {
            JSONObject d = all.getJSONObject(i);
            if ((req.get("typeCode").isEmpty() || req.get("typeCode").equals(d.getString("typeCode")))
                    && (req.get("subTypeCode").isEmpty() || req.get("subTypeCode").equals(d.getString("subTypeCode")))
                    && d.getString("name").contains(req.get("name"))) {
                JSONObject item = new JSONObject();
                item.putAll(d);
                out.add(item);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", out.size());
        o.put("resultList", out);
        return o;
    }

    /** Model common.model.Grugs: drugCodes and drugNames are JSON arrays, dates yyyyMMdd. */
    private JSONObject drugsGet(Account a, Request req) {
        String uuid = req.get("uuid");
        if (!isMember(a, uuid)) {
            return Reply.fail("成员不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject r : rec(a).drugs.getOrDefault(uuid, Collections.emptyList())) {
            boolean number = req.get("drugNumber").isEmpty() || req.get("drugNumber").equals(r.getString("drugNumber"));
            // A range that was sent keeps the records that overlap it.
            boolean from = req.get("beginDate").isEmpty() || r.getString("endDate").compareTo(req.get("beginDate")) >= 0;
            boolean to = req.get("endDate").isEmpty() || r.getString("beginDate").compareTo(req.get("endDate")) <= 0;
            if (number && from && to) {
                JSONObject item = new JSONObject();
                item.putAll(r);
                JSONArray names = new JSONArray();
                for (Object code : r.getJSONArray("drugCodes")) {
                    names.add(drug((String) code).getString("name"));
                }
                item.put("drugNames", names);
                out.add(item);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultcount", out.size());
        o.put("resultlist", out);
        return o;
    }

    /** drugCodes "a,b" of known drugs and a range of yyyyMMdd dates whose start is not after its end. */
    private String checkRecord(Request req) {
        JSONArray codes = codes(req.get("drugCodes"));
        if (codes.isEmpty()) {
            return "请选择药品";
        }
        for (Object c : codes) {
            if (drug((String) c) == null) {
                return "药品不存在：" + c;
            }
        }
        if (!req.get("beginDate").matches("\\d{8}") || !req.get("endDate").matches("\\d{8}")) {
            return "日期格式不正确";
        }
        if (req.get("beginDate").compareTo(req.get("endDate")) > 0) {
            return "开始日期不能晚于结束日期";
        }
        return null;
    }

    private JSONObject drugsAdd(Account a, Request req) {
        String uuid = req.get("uuid");
        if (!isMember(a, uuid)) {
            return Reply.fail("成员不存在");
        }
        String error = checkRecord(req);
        if (error != null) {
            return Reply.fail(error);
        }
        JSONObject r = new JSONObject();
        r.put("drugNumber", String.valueOf(ids.incrementAndGet()));
        r.put("useUuid", uuid);
        r.put("userNo", a.uuid);
        r.put("drugCodes", codes(req.get("drugCodes")));
        r.put("beginDate", req.get("beginDate"));
        r.put("endDate", req.get("endDate"));
        rec(a).drugs.computeIfAbsent(uuid, k -> new ArrayList<>()).add(r);
        JSONObject o = Reply.ok();
        o.put("msg", "添加成功");
        o.put("drugNumber", r.getString("drugNumber"));
        return o;
    }

    private JSONObject record(Account a, Request req) {
        for (JSONObject r : rec(a).drugs.getOrDefault(req.get("uuid"), Collections.emptyList())) {
            if (r.getString("drugNumber").equals(req.get("drugNumber"))) {
                return r;
            }
        }
        return null;
    }

    private JSONObject drugsUpdate(Account a, Request req) {
        JSONObject r = record(a, req);
        if (r == null) {
            return Reply.fail("用药记录不存在");
        }
        String error = checkRecord(req);
        if (error != null) {
            return Reply.fail(error);
        }
        r.put("drugCodes", codes(req.get("drugCodes")));
        r.put("beginDate", req.get("beginDate"));
        r.put("endDate", req.get("endDate"));
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        return o;
    }

    private JSONObject drugsDelete(Account a, Request req) {
        JSONObject r = record(a, req);
        if (r == null) {
            return Reply.fail("用药记录不存在");
        }
        rec(a).drugs.get(req.get("uuid")).remove(r);
        JSONObject o = Reply.ok();
        o.put("msg", "删除成功");
        return o;
    }

    // ---- medical history ----

    /** Model main.family.model.Usermedicalhistory: pkCollectId 0 and empty fields when none is kept. */
    private JSONObject historyGet(Account a, Request req) {
        String uuid = req.get("uuid");
        if (!isMember(a, uuid)) {
            return Reply.fail("成员不存在");
        }
        JSONObject o = Reply.ok();
        for (String k : HISTORY_FIELDS) {
            o.put(k, "");
        }
        o.put("pkCollectId", 0);
        JSONObject h = rec(a).histories.get(uuid);
        if (h != null) {
            o.putAll(h);
        }
        o.put("uuid", uuid);
        return o;
    }

    private JSONObject historyAdd(Account a, Request req) {
        String uuid = req.get("uuid");
        if (!isMember(a, uuid)) {
            return Reply.fail("成员不存在");
        }
        if (rec(a).histories.containsKey(uuid)) {
            return Reply.fail("病史信息已存在");
        }
        JSONObject h = new JSONObject();
        h.put("pkCollectId", ids.incrementAndGet());
        for (String k : HISTORY_FIELDS) {
            h.put(k, req.get(k));
        }
        rec(a).histories.put(uuid, h);
        JSONObject o = Reply.ok();
        o.put("msg", "保存成功");
        return o;
    }

    private JSONObject historyUpdate(Account a, Request req) {
        JSONObject h = rec(a).histories.get(req.get("uuid"));
        if (h == null) {
            return Reply.fail("病史信息不存在");
        }
        for (String k : HISTORY_FIELDS) {
            h.put(k, req.get(k));
        }
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        return o;
    }
}
