// Stand-in for the app's backend, which cannot be had: the table of served paths.
package stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Path to handler. Each area class (AccountApi, HomeApi...) adds its paths in its register method. */
public final class Routes {
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public void on(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    Handler find(String path) {
        return handlers.get(path);
    }
}
