// Stand-in for the app's backend, which cannot be had: the answer to one path.
package stub.server;

import com.alibaba.fastjson.JSONObject;

/** Computes the JSON reply of one path from the request and the store. */
public interface Handler {
    JSONObject handle(Request req) throws Exception;
}
