// Stand-in for the app's backend, which cannot be had: the common reply shapes.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Every reply carries ret (0 = ok) and msg, and the model's fields at top level. The few pages
 * served (StubServer) are HTML made by {@link #html(String)}.
 */
public final class Reply {
    /** The library Http and the old stack log in again and retry on this code. */
    public static final int TOKEN_INVALID = 10;
    public static final int FAILED = 1;

    private Reply() {
    }

    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("ret", 0);
        o.put("msg", "成功");
        return o;
    }

    public static JSONObject fail(int ret, String msg) {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("msg", msg);
        return o;
    }

    public static JSONObject fail(String msg) {
        return fail(FAILED, msg);
    }

    public static JSONObject tokenInvalid() {
        return fail(TOKEN_INVALID, "登录已过期，请重新登录");
    }

    /** Items [from, from+size) of page number page (1-based); empty past the end. */
    public static <T> JSONArray page(List<T> all, int page, int size) {
        JSONArray out = new JSONArray();
        if (page < 1 || size < 1) {
            return out;
        }
        long from = (long) (page - 1) * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    public static int totalPages(int count, int size) {
        return size < 1 ? 0 : (count + size - 1) / size;
    }

    /** An HTML page in UTF-8 with this body. */
    static byte[] html(String body) {
        return html(null, body);
    }

    /** An HTML page in UTF-8 with this title (none when null) and body. */
    static byte[] html(String title, String body) {
        String head = "<meta charset=\"utf-8\">" + (title == null ? "" : "<title>" + title + "</title>");
        return ("<html><head>" + head + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Text made safe to put in a page. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
