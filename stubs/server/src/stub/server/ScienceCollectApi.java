// Stand-in for the app's backend, which cannot be had: health-science article detail and the
// articles each account collected.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * news/detail (with whether the account of the uuid sent collected it), usernews/add and delete,
 * news/listcollection. Articles are the seeded news (seed key news); collections are kept here by
 * account uuid, newest first.
 */
final class ScienceCollectApi {

    private ScienceCollectApi() {
    }

    static void register(Routes r, Store s) {
        Map<String, Map<Integer, String>> collected = new ConcurrentHashMap<>();
        r.on("/rshms/rapi/v1/news/detail", req -> detail(s, collected, req));
        r.on("/rshms/rapi/v1/usernews/add", req -> add(s, collected, req));
        r.on("/rshms/rapi/v1/usernews/delete", req -> delete(s, collected, req));
        r.on("/rshms/rapi/v1/news/listcollection", req -> list(s, collected, req));
    }

    /** Path of the article page (Constants.NEWSDETAILVIEW). */
    static final String ARTICLE_PAGE = "/rshms/rapi/v1/news/newsdetailview";

    /** The article page of id (served by StubServer): title, publisher, date and text; null for another path. */
    static byte[] page(Store s, Request req) {
        if (!req.path.equals(ARTICLE_PAGE)) {
            return null;
        }
        JSONObject n = article(s, req.getInt("id", -1));
        String body = n == null ? "<p>文章不存在</p>"
                : "<h2>" + Reply.escape(n.getString("title")) + "</h2><p>" + Reply.escape(n.getString("publisher"))
                + " " + n.getString("createdate") + "</p><p>" + Reply.escape(n.getString("remark")) + "</p>";
        return Reply.html(body);
    }

    /** One article under result, isCollected Y or N; model common.model.Detail. */
    private static JSONObject detail(Store s, Map<String, Map<Integer, String>> collected, Request req) {
        JSONObject n = article(s, req.getInt("id", -1));
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        JSONObject result = new JSONObject();
        result.putAll(n);
        Map<Integer, String> mine = collected.get(req.get("uuid"));
        result.put("isCollected", mine != null && mine.containsKey(n.getIntValue("id")) ? "Y" : "N");
        JSONObject o = Reply.ok();
        o.put("result", result);
        return o;
    }

    private static JSONObject add(Store s, Map<String, Map<Integer, String>> collected, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONObject n = article(s, req.getInt("newsId", -1));
        if (n == null) {
            return Reply.fail("文章不存在");
        }
        Map<Integer, String> mine = collected.computeIfAbsent(a.uuid, k -> new LinkedHashMap<>());
        synchronized (mine) {
            if (mine.containsKey(n.getIntValue("id"))) {
                return Reply.fail("您已收藏过该文章");
            }
            mine.put(n.getIntValue("id"), Store.now());
        }
        JSONObject o = Reply.ok();
        o.put("msg", "收藏成功");
        return o;
    }

    private static JSONObject delete(Store s, Map<String, Map<Integer, String>> collected, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        Map<Integer, String> mine = collected.computeIfAbsent(a.uuid, k -> new LinkedHashMap<>());
        synchronized (mine) {
            if (mine.remove(req.getInt("newsId", -1)) == null) {
                return Reply.fail("该文章未收藏");
            }
        }
        return Reply.ok();
    }

    /** The account's collected articles, last collected first, with collectDate; model Science. */
    private static JSONObject list(Store s, Map<String, Map<Integer, String>> collected, Request req) {
        Store.Account a = AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        List<JSONObject> found = new ArrayList<>();
        Map<Integer, String> mine = collected.computeIfAbsent(a.uuid, k -> new LinkedHashMap<>());
        synchronized (mine) {
            for (Map.Entry<Integer, String> e : mine.entrySet()) {
                JSONObject item = ScienceApi.item(req, article(s, e.getKey()));
                item.put("collectDate", e.getValue());
                found.add(0, item);
            }
        }
        return ScienceApi.paged(found, req.getInt("page", 1), req.getInt("pagesize", 10));
    }

    private static JSONObject article(Store s, int id) {
        return s.seedItem("news", "id", String.valueOf(id));
    }
}
