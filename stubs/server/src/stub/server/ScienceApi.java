// Stand-in for the app's backend, which cannot be had: the health-science (news) tab.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** news/list, paged from the seeded articles (seed key news). */
final class ScienceApi {

    private ScienceApi() {
    }

    static void register(Routes r, Store s) {
        r.on("/rshms/rapi/v1/news/list", req -> newsList(s, req));
    }

    /**
     * Newest first, page curpage of pagesize articles; model science.model.Science. imageurl is
     * relative to URL + "/rshms/" as the app's adapters prefix it; imageUrl is the full address.
     */
    private static JSONObject newsList(Store s, Request req) {
        List<JSONObject> articles = new ArrayList<>();
        JSONArray all = s.seedList("news");
        for (int i = 0; i < all.size(); i++) {
            articles.add(item(req, all.getJSONObject(i)));
        }
        articles.sort(Comparator.comparing((JSONObject n) -> n.getString("createdate")).reversed());
        return paged(articles, req.getInt("curpage", 1), req.getInt("pagesize", 10));
    }

    /** A copy of a seeded article with imageUrl, the full address of its picture. */
    static JSONObject item(Request req, JSONObject seeded) {
        JSONObject item = new JSONObject();
        item.putAll(seeded);
        item.put("imageUrl", req.abs("/rshms/" + seeded.getString("imageurl")));
        return item;
    }

    /** Page page of size articles with the paging fields the model Science reads. */
    static JSONObject paged(List<JSONObject> articles, int page, int size) {
        JSONObject o = Reply.ok();
        o.put("curpage", page);
        o.put("pagesize", size);
        o.put("resultcount", articles.size());
        o.put("totalpage", Reply.totalPages(articles.size(), size));
        o.put("resultlist", Reply.page(articles, page, size));
        return o;
    }
}
