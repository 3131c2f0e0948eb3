// Stand-in for the app's backend, which cannot be had: sign-in and the user's own data.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import stub.server.Store.Account;

/** Login (rolelogin, auth/login token refresh), user/get, userapp/sync, user/unreadcount. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Routes r, Store s) {
        // Activity_Welcome, Activity_Login, the old stack's LoginAgain: GET source, user, password, role
        r.on("/uums/rapi/v1/auth/rolelogin", req -> login(s, req, false));
        // library HttpAndUserExpand / UserFramework: same parameters; Http's token refresh reads result.token
        r.on("/uums/rapi/v1/auth/login", req -> login(s, req, true));
        r.on("/rshms/rapi/v1/user/get", req -> userGet(s, req));
        r.on("/rshms/rapi/v1/userapp/sync", req -> sync(s, req));
        r.on("/rshms/rapi/v1/user/unreadcount", req -> unreadCount(s, req));
    }

    /** The account of the request's token, or null (the caller then answers {@link Reply#tokenInvalid()}). */
    static Account auth(Store s, Request req) {
        return s.byToken(req.get("token"));
    }

    /** A reply computed for the account of the request's token. */
    interface AccountHandler {
        JSONObject handle(Account a, Request req) throws Exception;
    }

    /** The handler's reply under the account's lock, or {@link Reply#tokenInvalid()} without a valid token. */
    static JSONObject withAccount(Store s, Request req, AccountHandler h) throws Exception {
        Account a = auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        synchronized (a) {
            return h.handle(a, req);
        }
    }

    private static JSONObject login(Store s, Request req, boolean withResult) {
        String user = req.get("user");
        String password = req.get("password");
        if (user.isEmpty() || password.isEmpty()) {
            return Reply.fail("用户名或密码不能为空");
        }
        Account a = s.account(user);
        if (a == null) {
            return Reply.fail("该用户不存在");
        }
        if (!a.password.equals(password)) {
            return Reply.fail("用户名或密码错误");
        }
        String token = s.newToken(a);
        int count;
        synchronized (a) {
            count = ++a.logins;
        }
        JSONObject o = Reply.ok();
        o.put("msg", "登录成功");
        o.put("token", token);
        o.put("uuid", a.uuid);
        o.put("auth", req.get("role").isEmpty() ? "E" : req.get("role"));
        o.put("count", count);
        o.put("status", 0);
        if (withResult) {
            JSONObject result = new JSONObject();
            result.put("token", token);
            result.put("uuid", a.uuid);
            o.put("result", result);
        }
        return o;
    }

    /** Fields of library HekangUser.model.User; the old common.model.User_Get reads mUserHeaderImg and phonenum. */
    private static JSONObject userGet(Store s, Request req) {
        Account a = auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONObject o = Reply.ok();
        String photo = a.photo == null || a.photo.isEmpty() ? "" : req.image(a.photo);
        o.put("uuid", a.uuid);
        o.put("username", a.phone);
        o.put("phonenum", a.phone);
        o.put("name", a.name);
        o.put("gender", a.gender);
        o.put("birthdate", a.birthdate);
        o.put("photourl", photo);
        o.put("mUserHeaderImg", photo);
        o.put("regdate", a.regdate);
        // the account screen sends it back with a new avatar (family/update), which needs a value
        o.put("idnumber", "");
        o.put("status", "0");
        return o;
    }

    /** Keeps the push registration and device data (PushUtil.sync, PushUserSync). */
    private static JSONObject sync(Store s, Request req) {
        Account a = auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        synchronized (a) {
            for (String k : new String[] {"clientId", "deviceId", "deviceName", "deviceVersion", "osType",
                    "osVersion", "appVersion", "isOpenPush"}) {
                if (req.params.containsKey(k)) {
                    a.app.put(k, req.get(k));
                }
            }
        }
        return Reply.ok();
    }

    /** Unread doctor replies and coupons not listed yet (keys of the v2 Unreadcount model; Fragment_My_View reads both). */
    private static JSONObject unreadCount(Store s, Request req) {
        Account a = auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONObject o = Reply.ok();
        synchronized (a) {
            o.put("consultUnreadCount", ConsultApi.unreadReplies(a));
        }
        o.put("activityUnreadCount", DoctorPackageApi.unlistedCoupons(a));
        return o;
    }
}
