// Stand-in for the app's backend, which cannot be had: measurements and their analysis.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.Store.Account;

/**
 * /mc/rapi/v1/{bpd,bs,urineph,chol,ua}/add|get|delete and /rshms/rapi/v1/user/getMeasureResult.
 * Readings are kept per member (Account.measurements: member uuid, then kind); only the values are
 * kept, and each reply computes the level, its colour, the normal range and the advice from the
 * value with the ranges the measure screens colour by (and, for uric acid, the member's sex).
 */
final class MeasureApi {

    private static final String BLUE = "#4da6ff", GREEN = "#4dc433", YELLOW_GREEN = "#a4c433",
            ORANGE = "#ff944d", RED = "#ff4d4d", DARK_RED = "#c30c0c", ISH = "#008c8c";

    private final Store store;
    private final AtomicInteger ids = new AtomicInteger(1000);

    private MeasureApi(Store store) {
        this.store = store;
    }

    static void register(Routes r, Store s) {
        MeasureApi m = new MeasureApi(s);
        for (String kind : new String[] {"bpd", "bs", "urineph", "chol", "ua"}) {
            r.on("/mc/rapi/v1/" + kind + "/add", req -> m.withMember(req, a -> m.add(kind, a, req)));
            r.on("/mc/rapi/v1/" + kind + "/get", req -> m.withMember(req, a -> m.get(kind, a, req)));
            r.on("/mc/rapi/v1/" + kind + "/delete", req -> m.withMember(req, a -> m.delete(kind, a, req)));
        }
        r.on("/rshms/rapi/v1/user/getMeasureResult", m::measureResult);
    }

    private interface MemberHandler {
        JSONObject handle(Account a);
    }

    /** A valid token, and uuid the holder or one of the account's members. */
    private JSONObject withMember(Request req, MemberHandler h) throws Exception {
        return AccountApi.withAccount(store, req, (a, r) -> FamilyApi.isMember(a, r.get("uuid")) ? h.handle(a)
                : Reply.fail("获取不到家庭成员数据"));
    }

    private List<JSONObject> readings(Account a, String uuid, String kind) {
        return a.measurements.computeIfAbsent(uuid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    // ---- add ----

    private JSONObject add(String kind, Account a, Request req) {
        String uuid = req.get("uuid");
        String time = req.get(kind.equals("urineph") ? "measureTime" : "datetime");
        Date when = parseTime(time);
        if (when == null) {
            return Reply.fail("测量时间格式不正确");
        }
        if (when.after(new Date())) {
            return Reply.fail("测量时间不能晚于当前时间");
        }
        JSONObject r = new JSONObject();
        r.put("id", ids.incrementAndGet());
        r.put("uuid", uuid);
        r.put("time", time);
        r.put("remark", req.get("remark"));
        r.put("createBy", req.get("createBy"));
        r.put("createDate", Store.now());
        try {
            switch (kind) {
                case "bpd":
                    r.put("sbp", intIn(req.get("sbp"), 30, 300, "收缩压"));
                    r.put("dbp", intIn(req.get("dbp"), 10, 260, "舒张压"));
                    r.put("heartrate", intIn(req.get("heartrate"), 40, 200, "心率"));
                    break;
                case "bs":
                    r.put("bg", decimalIn(req.get("bg"), 1, 33.3, "血糖"));
                    r.put("measuretime", intIn(req.get("measuretime"), 1, 7, "测量时间点"));
                    break;
                case "urineph":
                    r.put("urineph", decimalIn(req.get("urineph"), 0, 14, "尿PH"));
                    break;
                case "chol":
                    r.put("chol", decimalIn(req.get("chol"), 0, 10, "总胆固醇"));
                    break;
                default:
                    r.put("ua", intIn(req.get("ua"), 50, 1000, "血尿酸"));
                    break;
            }
        } catch (IllegalArgumentException e) {
            return Reply.fail(e.getMessage());
        }
        readings(a, uuid, kind).add(r);
        JSONObject o = Reply.ok();
        o.put("msg", "保存成功");
        if (kind.equals("urineph")) {
            return o;
        }
        Level level = level(kind, r, gender(a, uuid));
        o.put("levelCode", level.code);
        o.put("levelColor", level.color);
        o.put("normalRange", level.range);
        o.put("suggest", level.advice);
        if (kind.equals("bpd")) {
            JSONObject detail = new JSONObject();
            detail.put("sbp", part(sbpLevel(r.getIntValue("sbp")), "90-139mmHg"));
            detail.put("dbp", part(dbpLevel(r.getIntValue("dbp")), "60-89mmHg"));
            o.put("analysisDetail", detail);
        }
        return o;
    }

    private static JSONObject part(int level, String range) {
        JSONObject p = new JSONObject();
        p.put("levelColor", BP_COLORS[level]);
        p.put("normalRange", range);
        return p;
    }

    private static int intIn(String text, int min, int max, String name) {
        try {
            int v = Integer.parseInt(text.trim());
            if (v >= min && v <= max) {
                return v;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new IllegalArgumentException(name + "应为" + min + "至" + max + "的整数");
    }

    private static double decimalIn(String text, double min, double max, String name) {
        try {
            double v = Double.parseDouble(text.trim());
            if (v >= min && v <= max) {
                return v;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new IllegalArgumentException(name + "应在" + min + "至" + max + "之间");
    }

    /** yyyyMMddHHmm, optionally followed by ss; null if it is neither. */
    private static Date parseTime(String time) {
        if (!time.matches("\\d{12}(\\d{2})?")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setLenient(false);
        try {
            return f.parse(time.substring(0, 12));
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- get ----

    /** The member's readings with a date in [startdate, enddate] (yyyyMMdd); blood pressure oldest first, the rest newest first. */
    private JSONObject get(String kind, Account a, Request req) {
        boolean camel = kind.equals("urineph");
        String start = req.get(camel ? "startDate" : "startdate");
        String end = req.get(camel ? "endDate" : "enddate");
        if (!start.matches("\\d{8}") || !end.matches("\\d{8}")) {
            return Reply.fail("日期格式不正确");
        }
        String uuid = req.get("uuid");
        String gender = req.get("gender").isEmpty() ? gender(a, uuid) : req.get("gender");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : readings(a, uuid, kind)) {
            String day = r.getString("time").substring(0, 8);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(r);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparing(r -> r.getString("time").substring(0, 12));
        found.sort(kind.equals("bpd") ? byTime : byTime.reversed());
        JSONArray list = new JSONArray();
        for (JSONObject r : found) {
            list.add(item(kind, r, gender));
        }
        JSONObject o = Reply.ok();
        o.put("resultcount", list.size());
        o.put("page", 1);
        o.put("pageSize", list.size());
        o.put("totalPage", 1);
        o.put("resultlist", list);
        switch (kind) {
            case "bpd":
                stats(o, found, "sbp", "Sbp", 0);
                stats(o, found, "dbp", "Dbp", 0);
                stats(o, found, "heartrate", "Hr", 0);
                int msbp = 0, mdbp = 0;
                for (JSONObject r : found) {
                    int hour = Integer.parseInt(r.getString("time").substring(8, 10));
                    if (hour >= 6 && hour < 10) {
                        msbp = Math.max(msbp, r.getIntValue("sbp"));
                        mdbp = Math.max(mdbp, r.getIntValue("dbp"));
                    }
                }
                o.put("maxMsbp", msbp);
                o.put("maxMdbp", mdbp);
                break;
            case "bs":
                stats(o, found, "bg", "Bg", 1);
                break;
            case "urineph":
                stats(o, found, "urineph", "Urineph", 1);
                break;
            case "chol":
                stats(o, found, "chol", "Chol", 2);
                break;
            default:
                stats(o, found, "ua", "Ua", 0);
                break;
        }
        return o;
    }

    /** maxX, minX and avgX of one field, 0 for none; avg rounded to the given decimals. */
    private static void stats(JSONObject o, List<JSONObject> found, String field, String suffix, int decimals) {
        double max = 0, min = 0, sum = 0;
        for (int i = 0; i < found.size(); i++) {
            double v = found.get(i).getDoubleValue(field);
            max = i == 0 ? v : Math.max(max, v);
            min = i == 0 ? v : Math.min(min, v);
            sum += v;
        }
        BigDecimal avg = BigDecimal.valueOf(found.isEmpty() ? 0 : sum / found.size()).setScale(decimals, RoundingMode.HALF_UP);
        if (decimals == 0) {
            o.put("max" + suffix, (int) max);
            o.put("min" + suffix, (int) min);
            o.put("avg" + suffix, avg.intValue());
        } else {
            o.put("max" + suffix, max);
            o.put("min" + suffix, min);
            o.put("avg" + suffix, avg.doubleValue());
        }
    }

    /** One list item in the shape of its model (BP, Report_Bs, PH, Chol, UA). */
    private static JSONObject item(String kind, JSONObject r, String gender) {
        JSONObject i = new JSONObject();
        for (String k : new String[] {"id", "uuid", "remark", "createDate", "sbp", "dbp", "heartrate", "bg", "measuretime", "urineph", "chol", "ua"}) {
            if (r.containsKey(k)) {
                i.put(k, r.get(k));
            }
        }
        String time = r.getString("time");
        i.put("measureDate", time);
        i.put(kind.equals("urineph") ? "measureTime" : "datetime", time);
        i.put("dataSourceType", "1");
        i.put("dateSourceType", "1");
        Level level = level(kind, r, gender);
        if (kind.equals("bpd")) {
            i.put("levelCodeBp", level.code);
            i.put("levelColorBp", level.color);
            int hr = r.getIntValue("heartrate");
            i.put("levelCodeHr", hr < 60 ? "HR_LOW" : hr <= 100 ? "HR_NORMAL" : "HR_HIGH");
            i.put("levelColorHr", hr < 60 ? BLUE : hr <= 100 ? GREEN : DARK_RED);
        } else {
            i.put("levelCode", level.code);
            i.put("levelColor", level.color);
        }
        return i;
    }

    // ---- delete ----

    private JSONObject delete(String kind, Account a, Request req) {
        List<JSONObject> list = readings(a, req.get("uuid"), kind);
        for (JSONObject r : list) {
            if (r.getString("id").equals(req.get("id"))) {
                list.remove(r);
                JSONObject o = Reply.ok();
                o.put("msg", "删除成功");
                return o;
            }
        }
        return Reply.fail("记录不存在");
    }

    // ---- analysis ----

    /**
     * Model Celiang_Results: the level colour, the values with their colours and the analysis of
     * one reading of the account (dataType BP, BS, URINEPH, CHOL or UA, id).
     */
    private JSONObject measureResult(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String kind;
        switch (req.get("dataType")) {
            case "BP":
                kind = "bpd";
                break;
            case "BS":
                kind = "bs";
                break;
            case "URINEPH":
            case "PH":
                kind = "urineph";
                break;
            case "CHOL":
                kind = "chol";
                break;
            case "UA":
                kind = "ua";
                break;
            default:
                return Reply.fail("数据类型不正确");
        }
        synchronized (a) {
            for (Map.Entry<String, Map<String, List<JSONObject>>> member : a.measurements.entrySet()) {
                for (JSONObject r : member.getValue().getOrDefault(kind, new ArrayList<>())) {
                    if (r.getString("id").equals(req.get("id"))) {
                        String gender = req.get("gender").isEmpty() ? gender(a, member.getKey()) : req.get("gender");
                        return result(kind, r, gender);
                    }
                }
            }
        }
        return Reply.fail("记录不存在");
    }

    private static JSONObject result(String kind, JSONObject r, String gender) {
        Level level = level(kind, r, gender);
        JSONArray datas = new JSONArray();
        String shown;
        switch (kind) {
            case "bpd":
                int sbp = r.getIntValue("sbp"), dbp = r.getIntValue("dbp");
                datas.add(data("收缩压", String.valueOf(sbp), BP_COLORS[sbpLevel(sbp)]));
                datas.add(data("舒张压", String.valueOf(dbp), BP_COLORS[dbpLevel(dbp)]));
                shown = "血压" + sbp + "/" + dbp + "mmHg，心率" + r.getIntValue("heartrate") + "次/分";
                break;
            case "bs":
                datas.add(data("血糖", r.getString("bg"), level.color));
                shown = BS_POINTS[r.getIntValue("measuretime") - 1] + "血糖" + r.getString("bg") + "mmol/L";
                break;
            case "urineph":
                datas.add(data("尿PH", r.getString("urineph"), level.color));
                shown = "尿PH " + r.getString("urineph");
                break;
            case "chol":
                datas.add(data("总胆固醇", r.getString("chol"), level.color));
                shown = "总胆固醇" + r.getString("chol") + "mmol/L";
                break;
            default:
                datas.add(data("血尿酸", r.getString("ua"), level.color));
                shown = "血尿酸" + r.getString("ua") + "μmol/L";
                break;
        }
        JSONObject o = Reply.ok();
        o.put("levelCode", level.code);
        o.put("levelColor", level.color);
        o.put("measureDatas", datas);
        o.put("analyDes", "您本次测量的" + shown + "，结果：" + level.name + "（正常范围 " + level.range + "）。" + level.advice);
        return o;
    }

    private static JSONObject data(String name, String value, String color) {
        JSONObject d = new JSONObject();
        d.put("name", name);
        d.put("value", value);
        d.put("color", color);
        return d;
    }

    // ---- levels ----

    private static final class Level {
        final String code, color, name, range, advice;

        Level(String code, String color, String name, String range, String advice) {
            this.code = code;
            this.color = color;
            this.name = name;
            this.range = range;
            this.advice = advice;
        }
    }

    private static final String[] BP_CODES = {"BP_LOW", "BP_NORMAL", "BP_NORMAL_HIGH", "BP_MILD_HYPERTENSION",
        "BP_MIDDLE_HYPERTENSION", "BP_SEVERE_HYPERTENSION"};
    private static final String[] BP_COLORS = {BLUE, GREEN, YELLOW_GREEN, ORANGE, RED, DARK_RED};
    private static final String[] BP_NAMES = {"血压偏低", "理想血压", "正常高值", "轻度高血压", "中度高血压", "重度高血压"};
    private static final String[] BP_ADVICE = {
        "血压偏低，注意补充水分和营养，起身时动作放缓；如有头晕乏力请及时就医。",
        "血压理想，请继续保持健康的生活方式。",
        "血压处于正常高值，建议低盐饮食、规律运动、控制体重，并定期复测。",
        "轻度高血压，建议减少盐的摄入、戒烟限酒，坚持测量，必要时在医生指导下用药。",
        "中度高血压，请遵医嘱规律服药，每天监测血压，避免情绪激动和劳累。",
        "重度高血压，请尽快就医，在医生指导下治疗。"};
    private static final String[] BS_POINTS = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};

    /** Systolic bands of the BP measure screen: ≤89, 90-119, 120-139, 140-159, 160-179, ≥180. */
    private static int sbpLevel(int sbp) {
        return sbp <= 89 ? 0 : sbp <= 119 ? 1 : sbp <= 139 ? 2 : sbp <= 159 ? 3 : sbp <= 179 ? 4 : 5;
    }

    /** Diastolic bands: ≤59, 60-79, 80-89, 90-99, 100-109, ≥110. */
    private static int dbpLevel(int dbp) {
        return dbp <= 59 ? 0 : dbp <= 79 ? 1 : dbp <= 89 ? 2 : dbp <= 99 ? 3 : dbp <= 109 ? 4 : 5;
    }

    private static Level level(String kind, JSONObject r, String gender) {
        switch (kind) {
            case "bpd": {
                int sbp = r.getIntValue("sbp"), dbp = r.getIntValue("dbp");
                if (sbp >= 140 && dbp < 90) {
                    return new Level("BP_PURE_PERIOD_HBP", ISH, "单纯收缩期高血压", "收缩压90-139mmHg，舒张压60-89mmHg",
                            "收缩压偏高而舒张压正常，多见于中老年人，建议低盐饮食、规律测量，并咨询医生。");
                }
                int s = sbpLevel(sbp), d = dbpLevel(dbp);
                int l = Math.max(s, d) <= 1 && Math.min(s, d) == 0 ? 0 : Math.max(s, d);
                return new Level(BP_CODES[l], BP_COLORS[l], BP_NAMES[l], "收缩压90-139mmHg，舒张压60-89mmHg", BP_ADVICE[l]);
            }
            case "bs": {
                long t = Math.round(r.getDoubleValue("bg") * 10);
                int point = r.getIntValue("measuretime");
                boolean afterMeal = point == 2 || point == 4 || point == 6;
                String range = afterMeal ? "3.9-7.7mmol/L" : "4.0-5.5mmol/L";
                if (t < (afterMeal ? 39 : 40)) {
                    return new Level("BS_LOW", BLUE, "血糖偏低", range, "血糖偏低，请及时补充含糖食物，避免空腹运动；反复出现请就医。");
                }
                if (t <= (afterMeal ? 77 : 55)) {
                    return new Level("BS_NORMAL", GREEN, "血糖正常", range, "血糖正常，请保持均衡饮食和规律作息。");
                }
                if (t <= (afterMeal ? 110 : 69)) {
                    return new Level(afterMeal ? "BS_IMPAIRED_GT" : "BS_IMPAIRED_FPG", ORANGE,
                            afterMeal ? "糖耐量受损" : "空腹血糖受损", range, "血糖偏高，建议控制主食和甜食，增加运动，并定期复查。");
                }
                return new Level("BS_DIABETES", DARK_RED, "血糖较高", range, "血糖较高，请尽快到医院进一步检查，在医生指导下控制血糖。");
            }
            case "urineph": {
                long t = Math.round(r.getDoubleValue("urineph") * 10);
                if (t <= 45) {
                    return new Level("UPH_LOW", BLUE, "尿液过酸", "4.6-8.0", "尿液偏酸，建议多饮水，多吃蔬菜水果，少吃肉类和高嘌呤食物。");
                }
                if (t <= 80) {
                    return new Level("UPH_NORMAL", GREEN, "尿PH正常", "4.6-8.0", "尿PH正常，请保持良好的饮食习惯。");
                }
                return new Level("UPH_HIGH", DARK_RED, "尿液过碱", "4.6-8.0", "尿液偏碱，请注意饮食结构，如持续偏高请就医检查。");
            }
            case "chol": {
                long h = Math.round(r.getDoubleValue("chol") * 100);
                if (h <= 517) {
                    return new Level("CHOL_NORMAL", GREEN, "总胆固醇正常", "<5.18mmol/L", "总胆固醇正常，请保持清淡饮食和规律运动。");
                }
                if (h <= 621) {
                    return new Level("CHOL_HIGH", ORANGE, "总胆固醇偏高", "<5.18mmol/L", "总胆固醇偏高，建议少吃动物内脏和油炸食品，增加运动，定期复查。");
                }
                return new Level("CHOL_EXT_HIGH", DARK_RED, "总胆固醇较高", "<5.18mmol/L", "总胆固醇较高，请到医院检查血脂，在医生指导下治疗。");
            }
            default: {
                int ua = r.getIntValue("ua");
                boolean female = "F".equalsIgnoreCase(gender) || "女".equals(gender);
                int low = female ? 90 : 150, high = female ? 360 : 420;
                String range = low + "-" + high + "μmol/L";
                if (ua < low) {
                    return new Level("UA_LOW", BLUE, "血尿酸偏低", range, "血尿酸偏低，请注意营养均衡，必要时咨询医生。");
                }
                if (ua <= high) {
                    return new Level("UA_NORMAL", GREEN, "血尿酸正常", range, "血尿酸正常，请继续保持多饮水、少吃高嘌呤食物的习惯。");
                }
                if (ua <= 540) {
                    return new Level("UA_HIGH", ORANGE, "血尿酸偏高", range, "血尿酸偏高，建议多饮水，少吃海鲜、动物内脏，戒酒，定期复查。");
                }
                return new Level("UA_EXT_HIGH", DARK_RED, "血尿酸较高", range, "血尿酸较高，有痛风风险，请尽快就医，在医生指导下降尿酸。");
            }
        }
    }

    /** The sex of the holder or of a member: "M", "F" or "". */
    private static String gender(Account a, String uuid) {
        if (a.uuid.equals(uuid)) {
            return a.gender == null ? "" : a.gender;
        }
        JSONObject m = FamilyApi.findMember(a, uuid);
        return m == null || m.getString("gender") == null ? "" : m.getString("gender");
    }
}
