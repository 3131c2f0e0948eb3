// Stand-in for the app's backend, which cannot be had: clinic bookings, reminders and the
// medicines a reminder can name.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.Store.Account;

/**
 * Bookings: each doctor's weekly slots are seed data (seed-booking.json, clinicBookings); the
 * dated slots of a window are made from them. A slot is booked by ordering it through the doctor
 * area's user/addorder (productList entry with the slot as subProductId, the patient as
 * bookingUuid) and paying that order: a free slot is settled at once, a paid one stays unpaid, as
 * payment is a billing service. A paid order's slot is a booking of the account (UNCONFIRMED
 * until cancelled; FINISHED once its day has passed).
 * <p>
 * Reminders are kept per member: remind/list|save|delete. membermed/listbyuser lists the drugs of
 * the member's medication records (drugs/get of the family area).
 */
final class BookingApi {

    private static final AtomicInteger SEQ = new AtomicInteger(5000);
    private static final List<String> STATUS_ORDER = Arrays.asList("UNCONFIRMED", "SUCCEED", "REFUNDING",
            "FINISHED", "CANCELLED", "REFUSED", "FAILURE");
    private static final String[] DAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final Map<String, String> HOURS = new HashMap<>();

    static {
        HOURS.put("AM", "08:00-12:00");
        HOURS.put("PM", "13:30-17:00");
        HOURS.put("NM", "18:00-21:00");
    }

    private final Store store;
    private final Routes routes;
    /** Reminders by account, then by member uuid. */
    private final Map<Account, Map<String, List<JSONObject>>> reminders = Collections.synchronizedMap(new WeakHashMap<>());

    private BookingApi(Store store, Routes routes) {
        this.store = store;
        this.routes = routes;
    }

    static void register(Routes r, Store s) {
        BookingApi b = new BookingApi(s, r);
        r.on("/rshms/rapi/v1/user/listclinicbooking", req -> AccountApi.withAccount(s, req, b::slots));
        r.on("/rshms/rapi/v1/clinicbooking/get", req -> AccountApi.withAccount(s, req, b::clinic));
        r.on("/rshms/rapi/v1/clinicbookingorder/listbyuser", req -> AccountApi.withAccount(s, req, b::bookings));
        r.on("/rshms/rapi/v1/clinicbookingorder/getbyuser", req -> AccountApi.withAccount(s, req, b::booking));
        r.on("/rshms/rapi/v1/clinicbookingorder/update", req -> AccountApi.withAccount(s, req, b::cancel));
        r.on("/rshms/rapi/v1/user/refund", req -> AccountApi.withAccount(s, req, b::refund));
        r.on("/rshms/rapi/v1/remind/list", req -> AccountApi.withAccount(s, req, b::remindList));
        r.on("/rshms/rapi/v1/remind/save", req -> AccountApi.withAccount(s, req, b::remindSave));
        r.on("/rshms/rapi/v1/remind/delete", req -> AccountApi.withAccount(s, req, b::remindDelete));
        r.on("/rshms/rapi/v1/membermed/listbyuser", req -> AccountApi.withAccount(s, req, b::medicines));
    }

    // ---- slots ----

    /**
     * A doctor's slots from beginDate to endDate (yyyyMMdd, both included; today and three weeks
     * on when not sent), each CANBOOK, FULL, or BOOKED by this account (with its orderNumber);
     * model user.prepare.model.Prepare.
     */
    private JSONObject slots(Account a, Request req) {
        return slots(store, a, req);
    }

    /** The slots as above for the doctor area's clinicbooking/getdoctororder (BOOKED only when signed in). */
    static JSONObject doctorSlots(Store s, Request req) {
        return slots(s, AccountApi.auth(s, req), req);
    }

    private static JSONObject slots(Store store, Account a, Request req) {
        String today = Store.format("yyyyMMdd", new Date());
        String begin = req.get("beginDate").matches("\\d{8}") ? req.get("beginDate") : today;
        String end = req.get("endDate").matches("\\d{8}") ? req.get("endDate") : Store.format("yyyyMMdd", addDays(new Date(), 21));
        JSONArray list = new JSONArray();
        JSONObject plan = plan(store, req.get("doctorId"));
        if (plan != null) {
            Calendar day = calendar(begin.compareTo(today) < 0 ? today : begin);
            for (; Store.format("yyyyMMdd", day.getTime()).compareTo(end) <= 0; day.add(Calendar.DATE, 1)) {
                JSONArray slots = plan.getJSONArray("slots");
                for (int i = 0; i < slots.size(); i++) {
                    JSONObject slot = slots.getJSONObject(i);
                    if (slot.getIntValue("weekday") == day.get(Calendar.DAY_OF_WEEK)) {
                        list.add(slotJson(a, plan, slot, day));
                    }
                }
            }
        }
        JSONObject o = Reply.ok();
        o.put("title", "");
        o.put("resultCount", list.size());
        o.put("resultList", list);
        return o;
    }

    private static JSONObject slotJson(Account a, JSONObject plan, JSONObject slot, Calendar day) {
        String id = plan.getString("doctorId") + "_" + Store.format("yyyyMMdd", day.getTime()) + "_" + slot.getString("dateType");
        String booked = liveBooking(a, id);
        JSONObject s = new JSONObject();
        s.put("clinicBookingId", id);
        s.put("clinicBookingType", slot.getString("clinicBookingType"));
        s.put("dateName", DAY_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1]);
        s.put("dateType", slot.getString("dateType"));
        s.put("doctorId", plan.getString("doctorId"));
        s.put("orderDate", Store.format("yyyy-MM-dd", day.getTime()));
        s.put("orderNumber", booked == null ? "" : booked);
        s.put("price", slot.getString("price"));
        s.put("status", booked != null ? "BOOKED" : slot.getBooleanValue("full") ? "FULL" : "CANBOOK");
        s.put("tarpkgId", plan.getString("tarpkgId"));
        return s;
    }

    /** Where and when a slot is seen; model user.prepare.model.PrepareChild. */
    private JSONObject clinic(Account a, Request req) {
        JSONObject slot = findSlot(store, req.get("id"));
        if (slot == null) {
            return Reply.fail("号源不存在");
        }
        JSONObject plan = plan(store, req.get("id").split("_")[0]);
        JSONObject o = Reply.ok();
        o.put("clinicBookingId", req.get("id"));
        o.put("address", plan.getString("address"));
        o.put("remark", plan.getString("remark"));
        o.put("bookingTime", HOURS.get(slot.getString("dateType")));
        o.put("price", slot.getString("price"));
        return o;
    }

    /** Whether a productList entry of user/addorder books a slot. */
    static boolean isBooking(JSONObject entry) {
        return entry.getString("subProductId") != null && !entry.getString("subProductId").isEmpty();
    }

    /**
     * The product that user/addorder orders for a slot: priced as the slot, for a patient of the
     * account, with no supplier, so that it is no service package of the account. Null when the
     * slot cannot be booked (unknown, past, full, already booked) or the patient is not a member.
     */
    static JSONObject product(Store s, Account a, JSONObject entry) {
        String id = entry.getString("subProductId");
        JSONObject slot = findSlot(s, id);
        if (slot == null || slot.getBooleanValue("full") || id.split("_")[1].compareTo(Store.format("yyyyMMdd", new Date())) < 0
                || liveBooking(a, id) != null || !FamilyApi.isMember(a, entry.getString("bookingUuid"))) {
            return null;
        }
        JSONObject p = new JSONObject();
        p.put("id", plan(s, id.split("_")[0]).getString("tarpkgId"));
        p.put("name", "预约加号");
        p.put("price", Double.parseDouble(slot.getString("price")));
        p.put("clinicBookingId", id);
        p.put("clinicBookingType", slot.getString("clinicBookingType"));
        p.put("bookingUuid", entry.getString("bookingUuid"));
        p.put("clinicCardNum", entry.getString("clinicCardNum") == null ? "" : entry.getString("clinicCardNum"));
        p.put("clinicBookingStatus", "UNCONFIRMED");
        p.put("bookingId", SEQ.incrementAndGet());
        p.put("createDate", Store.now());
        return p;
    }

    // ---- bookings ----

    /**
     * The account's bookings of the statuses sent (comma separated; all when none), ordered by
     * status (STATUSSORT) or newest visit first (ORDERDATE); model user.prepare.model.ListByuser.
     */
    private JSONObject bookings(Account a, Request req) throws Exception {
        List<String> wanted = req.get("clinicBookingStatus").isEmpty() ? null
                : Arrays.asList(req.get("clinicBookingStatus").split(","));
        List<JSONObject> found = new ArrayList<>();
        JSONArray family = family(req);
        for (JSONObject[] b : bookingsOf(a)) {
            JSONObject json = bookingJson(req, family, b[0], b[1]);
            if (wanted == null || wanted.contains(json.getString("clinicBookingStatus"))) {
                found.add(json);
            }
        }
        found.sort((x, y) -> y.getString("orderDate").compareTo(x.getString("orderDate")));
        if ("STATUSSORT".equals(req.get("orderBy"))) {
            found.sort((x, y) -> STATUS_ORDER.indexOf(x.getString("clinicBookingStatus"))
                    - STATUS_ORDER.indexOf(y.getString("clinicBookingStatus")));
        }
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("totalPage", Reply.totalPages(found.size(), size));
        o.put("resultList", Reply.page(found, req.getInt("page", 1), size));
        return o;
    }

    /** One booking by orderNumber; model user.prepare.model.Byuser (result). */
    private JSONObject booking(Account a, Request req) throws Exception {
        JSONObject[] b = findBooking(a, req.get("orderNumber"));
        if (b == null) {
            return Reply.fail("预约不存在");
        }
        JSONObject o = Reply.ok();
        o.put("result", bookingJson(req, family(req), b[0], b[1]));
        return o;
    }

    /** Cancels a booking that is waiting or confirmed (clinicBookingStatus CANCELLED); model ClinicBookingOrder. */
    private JSONObject cancel(Account a, Request req) {
        JSONObject[] b = findBooking(a, req.get("orderNumber"));
        if (b == null) {
            return Reply.fail("预约不存在");
        }
        if (!"CANCELLED".equals(req.get("clinicBookingStatus"))) {
            return Reply.fail("不支持的预约状态");
        }
        String now = status(b[1]);
        if (!"UNCONFIRMED".equals(now) && !"SUCCEED".equals(now)) {
            return Reply.fail("该预约不能取消");
        }
        b[1].put("clinicBookingStatus", "CANCELLED");
        JSONObject o = Reply.ok();
        o.put("msg", "取消成功");
        return o;
    }

    /** Applies for the refund of a paid booking that is waiting or confirmed (then REFUNDING). */
    private JSONObject refund(Account a, Request req) {
        JSONObject[] b = findBooking(a, req.get("orderNumber"));
        if (b == null) {
            return Reply.fail("预约不存在");
        }
        String now = status(b[1]);
        if (!"EXPENSE_BOOKING".equals(b[1].getString("clinicBookingType"))
                || !"UNCONFIRMED".equals(now) && !"SUCCEED".equals(now)) {
            return Reply.fail("该预约不能申请退款");
        }
        if (req.get("reason").trim().isEmpty()) {
            return Reply.fail("请填写退款原因");
        }
        b[1].put("clinicBookingStatus", "REFUNDING");
        b[1].put("refundReason", req.get("reason"));
        return Reply.ok();
    }

    /** Order and booked item of each paid booking order of the account, oldest first. */
    private static List<JSONObject[]> bookingsOf(Account a) {
        List<JSONObject[]> out = new ArrayList<>();
        synchronized (a.orders) {
            for (JSONObject order : a.orders) {
                if (!"PAID".equals(order.getString("status"))) {
                    continue;
                }
                JSONArray items = order.getJSONArray("items");
                for (int i = 0; i < items.size(); i++) {
                    if (items.getJSONObject(i).containsKey("clinicBookingId")) {
                        out.add(new JSONObject[] {order, items.getJSONObject(i)});
                    }
                }
            }
        }
        return out;
    }

    private static JSONObject[] findBooking(Account a, String orderNumber) {
        for (JSONObject[] b : bookingsOf(a)) {
            if (b[0].getString("orderNumber").equals(orderNumber)) {
                return b;
            }
        }
        return null;
    }

    /** The order number of the account's booking of a slot that is not cancelled, refused or failed, or null. */
    private static String liveBooking(Account a, String slotId) {
        for (JSONObject[] b : a == null ? new ArrayList<JSONObject[]>() : bookingsOf(a)) {
            String status = status(b[1]);
            if (b[1].getString("clinicBookingId").equals(slotId)
                    && !"CANCELLED".equals(status) && !"REFUSED".equals(status) && !"FAILURE".equals(status)) {
                return b[0].getString("orderNumber");
            }
        }
        return null;
    }

    /** The stored status, FINISHED once a waiting or confirmed booking's day has passed. */
    private static String status(JSONObject item) {
        String status = item.getString("clinicBookingStatus");
        boolean past = item.getString("clinicBookingId").split("_")[1].compareTo(Store.format("yyyyMMdd", new Date())) < 0;
        return past && ("UNCONFIRMED".equals(status) || "SUCCEED".equals(status)) ? "FINISHED" : status;
    }

    /** One booking as Byuser and ListByuser read it; family is the account's family/list. */
    private JSONObject bookingJson(Request req, JSONArray family, JSONObject order, JSONObject item) {
        String[] id = item.getString("clinicBookingId").split("_");
        JSONObject doctor = DoctorPackageApi.seededDoctor(store, id[0]);
        doctor = doctor == null ? new JSONObject() : doctor;
        JSONObject patient = member(family, item.getString("bookingUuid"));
        JSONObject b = new JSONObject();
        b.put("id", item.getIntValue("bookingId"));
        b.put("orderNumber", order.getString("orderNumber"));
        b.put("clinicBookingId", item.getString("clinicBookingId"));
        b.put("clinicBookingNum", "JH" + item.getIntValue("bookingId"));
        b.put("clinicBookingStatus", status(item));
        b.put("clinicBookingType", item.getString("clinicBookingType"));
        b.put("clinicCardNum", item.getString("clinicCardNum"));
        b.put("createDate", item.getString("createDate"));
        b.put("price", findSlot(store, item.getString("clinicBookingId")).getString("price"));
        b.put("orderDate", Store.format("yyyy-MM-dd", calendar(id[1]).getTime()));
        b.put("timeType", id[2]);
        b.put("address", plan(store, id[0]).getString("address"));
        b.put("channelId", "");
        b.put("doctorId", id[0]);
        b.put("name", doctor.getString("name"));
        b.put("titleName", doctor.getString("titleName"));
        b.put("hospital", doctor.getString("hospital"));
        b.put("medDep", doctor.getString("medDep"));
        b.put("photoUrl", req.image(doctor.getString("photoUrl")));
        String realName = patient.getString("realName");
        b.put("bookingName", realName == null || realName.isEmpty() ? patient.getString("name") : realName);
        b.put("bookingPhone", patient.getString("phone"));
        b.put("idNumber", patient.getString("idNumber"));
        b.put("gender", patient.getString("gender"));
        return b;
    }

    /** The account's members as the family area's family/list gives them (null when it fails). */
    private JSONArray family(Request req) throws Exception {
        return routes.find("/rshms/rapi/v1/family/list").handle(req).getJSONArray("resultlist");
    }

    /** A member of that list (empty when it is gone). */
    private static JSONObject member(JSONArray family, String uuid) {
        for (int i = 0; family != null && i < family.size(); i++) {
            if (uuid.equals(family.getJSONObject(i).getString("uuid"))) {
                return family.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    // ---- reminders ----

    private List<JSONObject> remindersOf(Account a, String member) {
        return reminders.computeIfAbsent(a, k -> new LinkedHashMap<>()).computeIfAbsent(member, k -> new ArrayList<>());
    }

    /** A member's reminders in the order they were made; model user.reminder.model.Remind. */
    private JSONObject remindList(Account a, Request req) {
        if (!FamilyApi.isMember(a, req.get("uuid"))) {
            return Reply.fail("成员不存在");
        }
        List<JSONObject> all = remindersOf(a, req.get("uuid"));
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", all.size());
        o.put("totalPage", Reply.totalPages(all.size(), size));
        o.put("resultList", Reply.page(all, req.getInt("page", 1), size));
        return o;
    }

    /**
     * Adds a reminder, or changes the one whose id was sent: type DRUG or MEAS, a name, the days
     * (period, codes 1 Sunday to 7 Saturday), remindTime HH:mm, status Y (on) or N (off).
     */
    private JSONObject remindSave(Account a, Request req) {
        String member = req.get("uuid");
        if (!FamilyApi.isMember(a, member)) {
            return Reply.fail("成员不存在");
        }
        if (!"DRUG".equals(req.get("type")) && !"MEAS".equals(req.get("type"))) {
            return Reply.fail("提醒类型不正确");
        }
        if (req.get("remindName").trim().isEmpty()) {
            return Reply.fail("DRUG".equals(req.get("type")) ? "药物选择不能为空" : "项目选择不能为空");
        }
        if (!req.get("period").matches("[1-7](,[1-7])*")) {
            return Reply.fail("重复不能为空");
        }
        if (!req.get("remindTime").matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            return Reply.fail("提醒时间不正确");
        }
        if (!"Y".equals(req.get("status")) && !"N".equals(req.get("status"))) {
            return Reply.fail("提醒状态不正确");
        }
        JSONObject r = null;
        if (!req.get("id").isEmpty()) {
            for (JSONObject x : remindersOf(a, member)) {
                if (x.getString("id").equals(req.get("id"))) {
                    r = x;
                }
            }
            if (r == null) {
                return Reply.fail("提醒不存在");
            }
        } else {
            r = new JSONObject();
            r.put("id", SEQ.incrementAndGet());
            r.put("uuid", member);
            r.put("createDate", Store.now());
            remindersOf(a, member).add(r);
        }
        for (String k : new String[] {"type", "remindName", "remindCodes", "period", "remindTime", "status", "remarks"}) {
            r.put(k, req.get(k));
        }
        JSONObject o = Reply.ok();
        o.put("msg", "保存成功");
        return o;
    }

    private JSONObject remindDelete(Account a, Request req) {
        if (!FamilyApi.isMember(a, req.get("uuid"))
                || !remindersOf(a, req.get("uuid")).removeIf(x -> x.getString("id").equals(req.get("id")))) {
            return Reply.fail("提醒不存在");
        }
        JSONObject o = Reply.ok();
        o.put("msg", "删除成功");
        return o;
    }

    /**
     * The drugs of a member's medication records, each once; model user.reminder.model.ListByuser
     * (medName, medNumber = the drug code).
     */
    private JSONObject medicines(Account a, Request req) throws Exception {
        JSONObject records = routes.find("/rshms/rapi/v1/drugs/get").handle(req);
        if (records.getIntValue("ret") != 0) {
            return records;
        }
        Map<String, JSONObject> drugs = new LinkedHashMap<>();
        JSONArray list = records.getJSONArray("resultlist");
        for (int i = 0; i < list.size(); i++) {
            JSONArray codes = list.getJSONObject(i).getJSONArray("drugCodes");
            JSONArray names = list.getJSONObject(i).getJSONArray("drugNames");
            for (int k = 0; k < codes.size(); k++) {
                JSONObject d = new JSONObject();
                d.put("medNumber", codes.getString(k));
                d.put("medName", names.getString(k));
                d.put("uuid", req.get("uuid"));
                drugs.putIfAbsent(codes.getString(k), d);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", drugs.size());
        o.put("totalPage", 1);
        o.put("resultList", new ArrayList<>(drugs.values()));
        return o;
    }

    // ---- seed ----

    private static JSONObject plan(Store s, String doctorId) {
        return s.seedItem("clinicBookings", "doctorId", doctorId);
    }

    /** The seeded slot a slot id (doctorId_yyyyMMdd_dateType) stands for, or null. */
    private static JSONObject findSlot(Store s, String id) {
        String[] parts = id == null ? new String[0] : id.split("_");
        if (parts.length != 3 || !parts[1].matches("\\d{8}") || plan(s, parts[0]) == null) {
            return null;
        }
        int weekday = calendar(parts[1]).get(Calendar.DAY_OF_WEEK);
        JSONArray slots = plan(s, parts[0]).getJSONArray("slots");
        for (int i = 0; i < slots.size(); i++) {
            if (slots.getJSONObject(i).getIntValue("weekday") == weekday
                    && slots.getJSONObject(i).getString("dateType").equals(parts[2])) {
                return slots.getJSONObject(i);
            }
        }
        return null;
    }

    private static Calendar calendar(String yyyyMMdd) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd));
        } catch (ParseException e) {
            throw new IllegalArgumentException(yyyyMMdd, e);
        }
        return c;
    }

    private static Date addDays(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }
}
