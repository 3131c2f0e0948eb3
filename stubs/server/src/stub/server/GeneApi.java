// Stand-in for the app's backend, which cannot be had: gene-test kits, their registration,
// progress and reports, and the area list of the registration form.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.server.Store.Account;

/**
 * provinceInfo/list, gene/barcode/check, gene/user/register, genereport/batchquery,
 * detectionprocess/get, and the report files under {@link #REPORT} (served by StubServer). A kit
 * (seed geneKits) is registered once, with the subject's details and a phone; its report entry
 * then shows for that phone, and its report is out once all its lab steps are done.
 */
public final class GeneApi {

    /** Report files: REPORT + "pdf?barcode=..." (a PDF) or REPORT + "web?barcode=..." (a page). */
    public static final String REPORT = "/rshms/gene/report/";

    /** Registrations by barcode (one server per JVM). */
    private static final Map<String, JSONObject> REGISTERED = new ConcurrentHashMap<>();

    private GeneApi() {
    }

    static void register(Routes r, Store s) {
        // PickerViewHelper: parentAreaCode ALL
        r.on("/rshms/rapi/v1/provinceInfo/list", req -> provinces(s));
        // InfoRegisterFragment (library Http): phone, barcode
        r.on("/rshms/rapi/v1/gene/barcode/check", req -> check(s, req));
        // RegisterEditFragment (Constants.submitBarCodeInfo)
        r.on("/rshms/rapi/v1/gene/user/register", req -> registerKit(s, req));
        // FragmentGeneReport: mobileNumbers, reportType
        r.on("/rshms/rapi/v1/genedetection/genereport/batchquery", req -> reports(s, req));
        // Activity_ReportProgress: barcode, mobileNumber
        r.on("/rshms/rapi/v1/genedetection/detectionprocess/get", req -> progress(s, req));
    }

    /** The registration of this barcode, or null (tests read it). */
    public static JSONObject registration(String barcode) {
        return REGISTERED.get(barcode);
    }

    /** The area list is the same for everyone: the token sent with it is not needed. */
    private static JSONObject provinces(Store s) {
        JSONObject o = Reply.ok();
        o.put("resultList", s.seedList("provinces"));
        return o;
    }

    private static JSONObject kit(Store s, String barcode) {
        for (Object k : s.seedList("geneKits")) {
            if (((JSONObject) k).getString("barcode").equalsIgnoreCase(barcode)) {
                return (JSONObject) k;
            }
        }
        return null;
    }

    /** Null when the barcode may be registered, else the reason. */
    private static String barcodeProblem(Store s, String barcode) {
        if (barcode.isEmpty()) {
            return "条形码不能为空";
        }
        JSONObject kit = kit(s, barcode);
        if (kit == null) {
            return "条形码不存在，请核对后重新输入";
        }
        if (REGISTERED.containsKey(kit.getString("barcode"))) {
            return "该条形码已登记";
        }
        return null;
    }

    private static JSONObject check(Store s, Request req) {
        if (AccountApi.auth(s, req) == null) {
            return Reply.tokenInvalid();
        }
        if (!req.get("phone").matches("[0-9]{11}")) {
            return Reply.fail("手机号码格式不正确");
        }
        String problem = barcodeProblem(s, req.get("barcode"));
        return problem == null ? Reply.ok() : Reply.fail(problem);
    }

    private static JSONObject registerKit(Store s, Request req) {
        Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        for (String k : new String[] {"name", "gender", "birthdayStr", "samplingDate", "recipients", "address"}) {
            if (req.get(k).isEmpty()) {
                return Reply.fail("信息不完整：" + k);
            }
        }
        if (!req.get("gender").matches("[MF]")) {
            return Reply.fail("性别不正确");
        }
        if (!req.get("mobileNumber").matches("[0-9]{11}")) {
            return Reply.fail("手机号码格式不正确");
        }
        synchronized (REGISTERED) {
            String problem = barcodeProblem(s, req.get("barcode"));
            if (problem != null) {
                return Reply.fail(problem);
            }
            JSONObject kit = kit(s, req.get("barcode"));
            JSONObject reg = new JSONObject();
            reg.putAll(req.params);
            reg.remove("token");
            reg.put("barcode", kit.getString("barcode"));
            reg.put("account", a.uuid);
            reg.put("createDate", Store.format("yyyyMMddHHmmss", new Date()));
            REGISTERED.put(kit.getString("barcode"), reg);
        }
        JSONObject o = Reply.ok();
        o.put("msg", "登记成功");
        return o;
    }

    private static boolean reportOut(Store s, JSONObject kit) {
        return kit.getIntValue("stepsDone") >= s.seedList("geneSteps").size();
    }

    private static JSONObject reports(Store s, Request req) {
        if (AccountApi.auth(s, req) == null) {
            return Reply.tokenInvalid();
        }
        List<String> phones = Arrays.asList(req.get("mobileNumbers").split(","));
        JSONArray list = new JSONArray();
        for (JSONObject reg : REGISTERED.values()) {
            if (phones.contains(reg.getString("mobileNumber"))) {
                JSONObject kit = kit(s, reg.getString("barcode"));
                String pdfName = kit.getString("pdfName");
                JSONObject report = new JSONObject();
                report.put("barcode", kit.getString("barcode"));
                report.put("packName", kit.getString("packName"));
                report.put("pdfName", pdfName);
                report.put("url", !reportOut(s, kit) ? ""
                        : req.abs(REPORT + (pdfName.isEmpty() ? "web" : "pdf") + "?barcode=" + kit.getString("barcode")));
                list.add(report);
            }
        }
        if (list.isEmpty()) {
            return Reply.fail("暂无基因检测报告");
        }
        JSONObject o = Reply.ok();
        o.put("reports", list);
        return o;
    }

    private static JSONObject progress(Store s, Request req) {
        if (AccountApi.auth(s, req) == null) {
            return Reply.tokenInvalid();
        }
        JSONObject reg = REGISTERED.get(req.get("barcode"));
        if (reg == null) {
            return Reply.fail("该条形码尚未登记");
        }
        int done = kit(s, reg.getString("barcode")).getIntValue("stepsDone");
        JSONArray steps = s.seedList("geneSteps");
        JSONArray list = new JSONArray();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = new JSONObject();
            step.put("detectionProcessName", steps.getJSONObject(i).getString("name"));
            step.put("status", i < done ? "Y" : "N");
            step.put("remarks", "");
            step.put("createDate", i < done ? reg.getString("createDate") : "");
            step.put("days", i < done ? 0 : steps.getJSONObject(i).getIntValue("days"));
            list.add(step);
        }
        JSONObject o = Reply.ok();
        o.put("name", reg.getString("name"));
        o.put("barcode", reg.getString("barcode"));
        o.put("resultList", list);
        return o;
    }

    /**
     * The report file of a registered kit whose report is out: a one-page PDF, or an HTML page;
     * null when there is none.
     */
    static byte[] report(Store s, Request req, boolean pdf) {
        JSONObject reg = REGISTERED.get(req.get("barcode"));
        JSONObject kit = reg == null ? null : kit(s, reg.getString("barcode"));
        if (kit == null || !reportOut(s, kit)) {
            return null;
        }
        if (!pdf) {
            return Reply.html(kit.getString("packName"), "<h1>" + kit.getString("packName") + "</h1><p>受检人："
                    + reg.getString("name") + "</p><p>条码号：" + kit.getString("barcode") + "</p>");
        }
        return pdf("Gene test report " + kit.getString("barcode"));
    }

    /** A minimal one-page PDF showing one line of ASCII text. */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
