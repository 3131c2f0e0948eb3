// Stand-in for the app's backend, which cannot be had: doctor detail, service packages, orders,
// payment and health coupons. Payment is a billing service: the stand-in never takes money, so a
// priced order stays unpaid (the Alipay page it names never reports success, the WeChat pay
// parameters lead to the WeChat stand-in, which never succeeds). Only an order whose total is 0
// (a free package) is settled at once, as the backend does for free packages.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Seed keys (seed-doctor.json): tariffPkgs (the packages of each doctor, supplier = doctor uuid),
 * businessPeriods (weekly service hours by doctor uuid), rcmdPkgs (gift items by rcmdMark),
 * couponTypes (what a redeem code gives), serviceTypePages (the service description pages). Per account: orders (Account.orders; a paid order is a
 * purchase) and coupons (kept here by account uuid).
 */
final class DoctorPackageApi {

    private static final AtomicLong ORDER_SEQ = new AtomicLong();
    /** The coupons by account uuid. */
    private static final Map<String, List<JSONObject>> COUPONS = new ConcurrentHashMap<>();
    /** The ids of the coupons that a coupon list has shown. */
    private static final Set<String> LISTED = ConcurrentHashMap.newKeySet();

    private DoctorPackageApi() {
    }

    static void register(Routes r, Store s) {
        r.on("/rshms/rapi/v1/doctor/get", req -> doctor(s, req));
        r.on("/rshms/rapi/v1/businessPeriod/get", req -> businessPeriod(s, req));
        r.on("/rshms/rapi/v1/user/tarpkginfo", req -> purchases(s, req));
        r.on("/rshms/rapi/v1/user/listrelativedoctor", req -> myDoctors(s, req));
        r.on("/rshms/rapi/v1/clinicbooking/getdoctororder", req -> BookingApi.doctorSlots(s, req));
        r.on("/rshms/rapi/v1/tarpkg/rcmdpkg", req -> gifts(s, req));
        r.on("/rshms/rapi/v1/user/addorder", req -> addOrder(s, req));
        r.on("/rshms/rapi/member/pay", req -> pay(s, COUPONS, req, false));
        r.on("/rshms/rapi/weixin/pay", req -> pay(s, COUPONS, req, true));
        r.on("/rshms/rapi/v1/user/couponlist", req -> couponList(s, COUPONS, req));
        r.on("/rshms/rapi/v1/user/receivecoupon", req -> receiveCoupon(s, COUPONS, req));
    }

    /** Path of the service description page (Constants.SERVICEDETAILVIEW). */
    static final String SERVICE_PAGE = "/rshms/rapi/v1/servicetype/servicedetailview";
    /** Path of the Alipay page that member/pay names for a priced order. */
    static final String ALIPAY_PAGE = "/rshms/pay/alipay";

    /**
     * The HTML pages of this area (served by StubServer), or null for another path: the
     * description of a service type (svcType, seed key serviceTypePages), and the Alipay page of
     * an order, which only says that payment cannot be made here and never leads to the pay-ok
     * address that Activity_LocalAppWeb waits for.
     */
    static byte[] page(Store s, Request req) {
        String body;
        if (req.path.equals(SERVICE_PAGE)) {
            String text = s.seedObject("serviceTypePages").getString(req.get("svcType"));
            if (text == null) {
                return null;
            }
            body = "<p>" + text + "</p>";
        } else if (req.path.equals(ALIPAY_PAGE)) {
            body = "<h3>支付宝支付</h3><p>订单号：" + Reply.escape(req.get("orderNumber")) + "</p><p>此环境不能完成支付，订单仍为未支付。</p>";
        } else {
            return null;
        }
        return Reply.html(body);
    }

    /** One doctor with all its packages; model doctor.model.Doctor. */
    private static JSONObject doctor(Store s, Request req) {
        JSONObject seeded = seededDoctor(s, req.get("uuid"));
        if (seeded == null) {
            return Reply.fail("医生不存在");
        }
        JSONObject o = Reply.ok();
        o.putAll(DoctorApi.doctorJson(s, req, seeded, req.get("svcPeriod")));
        return o;
    }

    /** The doctor's weekly service hours (status N and no days when none are seeded); model BusinessPeriod. */
    private static JSONObject businessPeriod(Store s, Request req) {
        JSONObject period = s.seedObject("businessPeriods").getJSONObject(req.get("supplier"));
        if (period == null) {
            period = new JSONObject();
            period.put("status", "N");
            period.put("setting", new JSONArray());
        }
        JSONObject o = Reply.ok();
        o.put("result", period);
        return o;
    }

    /**
     * The account's purchases: one entry per package of each paid order, of the doctor sent (all
     * doctors when none); model Tarpkginfo. Dates are yyyy-MM-dd; isExpire N while the end date
     * has not passed.
     */
    private static JSONObject purchases(Store s, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : purchasesOf(s, a)) {
            if (req.get("doctorId").isEmpty() || req.get("doctorId").equals(p.getString("supplier"))) {
                found.add(p);
            }
        }
        JSONObject o = Reply.ok();
        o.put("count", found.size());
        o.put("totalPage", Reply.totalPages(found.size(), req.getInt("pageSize", 100)));
        o.put("tarPkgList", Reply.page(found, req.getInt("page", 1), req.getInt("pageSize", 100)));
        return o;
    }

    /**
     * Doctors the account holds an unexpired package of, each with those packages only (its
     * signed services); model DoctorSearch (doctorList).
     */
    private static JSONObject myDoctors(Store s, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        List<String> uuids = new ArrayList<>();
        List<String> bought = new ArrayList<>();
        for (JSONObject p : purchasesOf(s, a)) {
            if ("N".equals(p.getString("isExpire"))) {
                bought.add(p.getString("tariffPkgId"));
                if (!uuids.contains(p.getString("supplier"))) {
                    uuids.add(p.getString("supplier"));
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (String uuid : uuids) {
            JSONObject doctor = DoctorApi.doctorJson(s, req, seededDoctor(s, uuid), "ALL");
            doctor.getJSONArray("tariffPkgList").removeIf(pkg -> !bought.contains(((JSONObject) pkg).getString("id")));
            found.add(doctor);
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("doctorList", Reply.page(found, req.getInt("page", 1), req.getInt("pageSize", 10)));
        return o;
    }

    /** The gift items of a package's rcmdMark (none without a mark); model Rcmdpkg. */
    private static JSONObject gifts(Store s, Request req) {
        JSONArray list = s.seedObject("rcmdPkgs").getJSONArray(req.get("rcmdMark"));
        JSONObject o = Reply.ok();
        o.put("tariffPkgList", list == null ? new JSONArray() : list);
        return o;
    }

    /**
     * Creates an unpaid order of the products in productList (a JSON array of productId and
     * purchaseCount: packages, gift items and clinic slots); model Addorder (orderNumber).
     */
    private static JSONObject addOrder(Store s, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONArray products;
        try {
            products = JSON.parseArray(req.get("productList"));
        } catch (RuntimeException e) {
            products = null;
        }
        if (products == null || products.isEmpty()) {
            return Reply.fail("订单中没有产品");
        }
        JSONArray items = new JSONArray();
        double total = 0;
        for (int i = 0; i < products.size(); i++) {
            // A clinic booking slot (subProductId) is priced and kept by the booking area.
            JSONObject product = BookingApi.isBooking(products.getJSONObject(i)) ? BookingApi.product(s, a, products.getJSONObject(i))
                    : product(s, products.getJSONObject(i).getString("productId"));
            if (product == null) {
                return Reply.fail("产品不存在");
            }
            int count = Math.max(1, products.getJSONObject(i).getIntValue("purchaseCount"));
            total += product.getDoubleValue("price") * count;
            items.add(product);
        }
        JSONObject order = new JSONObject();
        order.put("orderNumber", Store.format("yyyyMMddHHmmss", new Date()) + ORDER_SEQ.incrementAndGet());
        order.put("orderType", req.get("orderType"));
        order.put("items", items);
        order.put("total", total);
        order.put("status", "UNPAID");
        order.put("createDate", Store.now());
        synchronized (a.orders) {
            a.orders.add(order);
        }
        JSONObject o = Reply.ok();
        o.put("orderNumber", order.getString("orderNumber"));
        return o;
    }

    /**
     * Pays an order (member/pay for Alipay, weixin/pay for WeChat); models Pay and WeiXinPay. A
     * total of 0 is settled here (isFree Y). Anything else stays unpaid: isFree N with the Alipay
     * page, or the WeChat pay parameters. A coupon sent must be one of the account's usable ones;
     * it is used only when a payment completes, which never happens here.
     */
    private static JSONObject pay(Store s, Map<String, List<JSONObject>> coupons, Request req, boolean wechat) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONObject order = null;
        synchronized (a.orders) {
            for (JSONObject o : a.orders) {
                if (o.getString("orderNumber").equals(req.get("orderNumber"))) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!req.get("couponsId").isEmpty() && findCoupon(coupons, a, req.get("couponsId"), true) == null) {
            return Reply.fail("健康券不可用");
        }
        JSONObject o = Reply.ok();
        if (order.getDoubleValue("total") == 0) {
            if (!"PAID".equals(order.getString("status"))) {
                order.put("status", "PAID");
                order.put("paidDate", Store.now());
            }
            o.put("isFree", "Y");
            return o;
        }
        o.put("isFree", "N");
        if (wechat) {
            o.put("appId", req.get("appId"));
            o.put("partnerId", "stub-partner");
            o.put("prepayId", "stub-prepay-" + order.getString("orderNumber"));
            o.put("packages", "Sign=WXPay");
            o.put("nonceStr", Long.toHexString(new Random().nextLong()));
            o.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.put("paySign", "stub-sign");
        } else {
            o.put("url", req.abs(ALIPAY_PAGE + "?orderNumber=" + order.getString("orderNumber")));
        }
        return o;
    }

    /**
     * The account's coupons: isUsable Y = usable for the amount limitMoney, C = not used and not
     * expired, N = used or expired; model Couponlist.
     */
    private static JSONObject couponList(Store s, Map<String, List<JSONObject>> coupons, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String usable = req.get("isUsable");
        double limit;
        try {
            limit = Double.parseDouble(req.get("limitMoney"));
        } catch (NumberFormatException e) {
            limit = 0;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : couponsOf(coupons, a)) {
            boolean open = "N".equals(c.getString("isUsed")) && !expired(c.getString("endTime"));
            if ("N".equals(usable) ? !open : open && (!"Y".equals(usable) || c.getDoubleValue("limitMoney") <= limit)) {
                JSONObject item = new JSONObject();
                item.putAll(c);
                item.put("photoUrl", req.image(c.getString("photoUrl")));
                found.add(item);
                LISTED.add(c.getString("id"));
            }
        }
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("totalPage", Reply.totalPages(found.size(), size));
        o.put("resultList", Reply.page(found, req.getInt("page", 1), size));
        return o;
    }

    /**
     * Gives the account one coupon of the type whose code was sent; model Receivecoupon. ret 11:
     * this account already redeemed that code.
     */
    private static JSONObject receiveCoupon(Store s, Map<String, List<JSONObject>> coupons, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONArray types = s.seedList("couponTypes");
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("code").equalsIgnoreCase(req.get("couponTypeCode").trim())) {
                List<JSONObject> mine = couponsOf(coupons, a);
                synchronized (mine) {
                    for (JSONObject c : mine) {
                        if (c.getIntValue("couponTypeId") == i + 1) {
                            return Reply.fail(11, "您已兑换过该健康券");
                        }
                    }
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.DATE, type.getIntValue("validDays"));
                    JSONObject c = new JSONObject();
                    c.put("id", "C" + a.uuid + "-" + (mine.size() + 1));
                    c.put("uuid", a.uuid);
                    c.put("couponTypeId", i + 1);
                    c.put("couponNumber", String.format("%012d", Math.abs(new Random().nextLong()) % 1000000000000L));
                    c.put("money", type.getIntValue("money"));
                    c.put("limitMoney", type.getIntValue("limitMoney"));
                    c.put("photoUrl", type.getString("photoUrl"));
                    c.put("startTime", Store.format("yyyy-MM-dd", new Date()));
                    c.put("endTime", Store.format("yyyy-MM-dd", end.getTime()));
                    c.put("createDate", Store.now());
                    c.put("activateDate", Store.now());
                    c.put("isUsed", "N");
                    c.put("status", "NORMAL");
                    mine.add(c);
                }
                return Reply.ok();
            }
        }
        return Reply.fail("兑换码不存在");
    }

    /** The account's coupons that no coupon list has shown yet (user/unreadcount). */
    static int unlistedCoupons(Store.Account a) {
        int n = 0;
        for (JSONObject c : couponsOf(COUPONS, a)) {
            if (!LISTED.contains(c.getString("id"))) {
                n++;
            }
        }
        return n;
    }

    private static List<JSONObject> couponsOf(Map<String, List<JSONObject>> coupons, Store.Account a) {
        return coupons.computeIfAbsent(a.uuid, k -> new ArrayList<>());
    }

    private static JSONObject findCoupon(Map<String, List<JSONObject>> coupons, Store.Account a, String id, boolean usable) {
        for (JSONObject c : couponsOf(coupons, a)) {
            if (c.getString("id").equals(id)
                    && (!usable || "N".equals(c.getString("isUsed")) && !expired(c.getString("endTime")))) {
                return c;
            }
        }
        return null;
    }

    /** One entry per package of each paid order of the account, as Tarpkginfo reads it. */
    static List<JSONObject> purchasesOf(Store s, Store.Account a) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (a.orders) {
            for (JSONObject order : a.orders) {
                if (!"PAID".equals(order.getString("status"))) {
                    continue;
                }
                JSONArray items = order.getJSONArray("items");
                for (int i = 0; i < items.size(); i++) {
                    JSONObject pkg = items.getJSONObject(i);
                    if (pkg.getString("supplier") == null) {
                        continue; // a gift item or a clinic slot, not a doctor's package
                    }
                    Date begin = parse(order.getString("paidDate"));
                    Date end = end(begin, pkg.getString("svcPeriod"));
                    JSONObject doctor = seededDoctor(s, pkg.getString("supplier"));
                    JSONObject p = new JSONObject();
                    p.put("tariffPkgId", pkg.getString("id"));
                    p.put("tarPkgName", pkg.getString("name"));
                    p.put("svcType", pkg.getString("svcType"));
                    p.put("svcPeriod", pkg.getString("svcPeriod"));
                    p.put("description", pkg.getString("description"));
                    p.put("orderNumber", order.getString("orderNumber"));
                    p.put("supplier", pkg.getString("supplier"));
                    p.put("supplierName", doctor == null ? "" : doctor.getString("name"));
                    p.put("photoUrl", pkg.getString("picture"));
                    p.put("rcmdTariffPkgIds", "");
                    p.put("beginDate", Store.format("yyyy-MM-dd", begin));
                    p.put("endDate", Store.format("yyyy-MM-dd", end));
                    long left = (end.getTime() - System.currentTimeMillis()) / (24L * 3600 * 1000);
                    p.put("days", Math.max(0, left));
                    p.put("isExpire", expired(Store.format("yyyy-MM-dd", end)) ? "Y" : "N");
                    p.put("svcTimes", pkg.getIntValue("svcTimes"));
                    JSONObject used = order.getJSONObject("usedTimes");
                    p.put("leftSvcTimes", pkg.getIntValue("svcTimes") - (used == null ? 0 : used.getIntValue(pkg.getString("id"))));
                    out.add(p);
                }
            }
        }
        return out;
    }

    /**
     * Counts one consultation against a purchase (an entry of purchasesOf): its order keeps the
     * times used by package id (usedTimes), from which leftSvcTimes is computed.
     */
    static void use(Store.Account a, JSONObject purchase) {
        synchronized (a.orders) {
            for (JSONObject order : a.orders) {
                if (order.getString("orderNumber").equals(purchase.getString("orderNumber"))) {
                    JSONObject used = (JSONObject) order.computeIfAbsent("usedTimes", k -> new JSONObject());
                    used.put(purchase.getString("tariffPkgId"), used.getIntValue(purchase.getString("tariffPkgId")) + 1);
                }
            }
        }
    }

    /** A doctor's package or a gift item by id, or null. */
    private static JSONObject product(Store s, String id) {
        JSONObject pkg = s.seedItem("tariffPkgs", "id", id);
        if (pkg != null) {
            return pkg;
        }
        for (Object gifts : s.seedObject("rcmdPkgs").values()) {
            for (Object g : (JSONArray) gifts) {
                if (((JSONObject) g).getString("id").equals(id)) {
                    return (JSONObject) g;
                }
            }
        }
        return null;
    }

    /** The seeded doctor of this uuid (read-only), or null. */
    static JSONObject seededDoctor(Store s, String uuid) {
        return s.seedItem("doctors", "uuid", uuid);
    }

    /** The end of a service period (SVC_PERIOD_1D, 7D, 1M, 3M, 6M, 1Y) begun on begin. */
    private static Date end(Date begin, String period) {
        Calendar c = Calendar.getInstance();
        c.setTime(begin);
        switch (period == null ? "" : period) {
            case "SVC_PERIOD_7D":
                c.add(Calendar.DATE, 7);
                break;
            case "SVC_PERIOD_1M":
                c.add(Calendar.MONTH, 1);
                break;
            case "SVC_PERIOD_3M":
                c.add(Calendar.MONTH, 3);
                break;
            case "SVC_PERIOD_6M":
                c.add(Calendar.MONTH, 6);
                break;
            case "SVC_PERIOD_1Y":
                c.add(Calendar.YEAR, 1);
                break;
            default:
                c.add(Calendar.DATE, 1);
                break;
        }
        return c.getTime();
    }

    private static boolean expired(String endDay) {
        return endDay.compareTo(Store.format("yyyy-MM-dd", new Date())) < 0;
    }

    private static Date parse(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
