// Stand-in for the app's backend, which cannot be had: the home tab's promotions, the app version and
// the download of its file.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** promotionactivity/list (home banner, start-up ad), mobileapp/version and the version's file. */
final class HomeApi {

    private HomeApi() {
    }

    static void register(Routes r, Store s) {
        r.on("/rshms/rapi/v1/promotionactivity/list", req -> promotions(s, req));
        r.on("/mc/rapi/v1/mobileapp/version", req -> version(s, req));
    }

    /**
     * Filters the seeded promotions by type (START: start-up ad; none sent: the home banner, HOME)
     * and status, pages them, and sizes the pictures as asked (imageWidth, imageHeight).
     */
    private static JSONObject promotions(Store s, Request req) {
        String type = req.get("type").isEmpty() ? "HOME" : req.get("type");
        String status = req.get("status");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.seedList("promotions");
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (type.equals(p.getString("type")) && (status.isEmpty() || status.equals(p.getString("status")))) {
                JSONObject item = new JSONObject();
                item.put("id", p.getString("id"));
                item.put("title", p.getString("title"));
                item.put("picture", req.image(p.getString("picture")));
                item.put("url", p.getString("url") == null ? "" : req.abs(p.getString("url")));
                found.add(item);
            }
        }
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("resultList", Reply.page(found, req.getInt("page", 1), req.getInt("pageSize", 10)));
        return o;
    }

    /**
     * The file of the seeded version (its url path), or null for any other path: stand-in bytes of a
     * fixed size, so that the app can show the download's progress.
     */
    static byte[] file(Store s, String path) {
        String url = s.seedObject("appVersion").getString("url");
        if (url == null || !url.equals(path)) {
            return null;
        }
        byte[] apk = new byte[100 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        return apk;
    }

    /** The newest published version (main/about/model/Version, common/model/AppVersion). */
    private static JSONObject version(Store s, Request req) {
        JSONObject v = s.seedObject("appVersion");
        JSONObject o = Reply.ok();
        o.put("version", v.getString("version"));
        o.put("url", req.abs(v.getString("url")));
        o.put("feature", v.getString("feature"));
        return o;
    }
}
