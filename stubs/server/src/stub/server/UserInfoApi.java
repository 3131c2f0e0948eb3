// Stand-in for the app's backend, which cannot be had: registration, verification codes and
// changes to the account (password, nickname, login phone).
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import stub.server.Store.Account;

/**
 * user/exist, vcode/authcode (rshms and uums), user/register, passwd/reset, passwd/update,
 * user/update. A verification code is issued per phone and checked once by the call that uses it.
 */
public final class UserInfoApi {

    /** The last code sent to each phone (one server per JVM). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private UserInfoApi() {
    }

    static void register(Routes r, Store s) {
        // Activity_Register, Activity_Forgot_Password, Activity_Change_Mobile, InfoRegisterFragment
        r.on("/uums/rapi/v1/user/exist", req -> exist(s, req));
        // register, change phone: sig = Base64(MD5(phone|timestamp))
        r.on("/rshms/rapi/v1/vcode/authcode", req -> authcode(req, false));
        // forgot password: sig = MD5(Base64(phone|timestamp))
        r.on("/uums/rapi/v1/vcode/authcode", req -> authcode(req, true));
        r.on("/rshms/rapi/v1/user/register", req -> register(s, req));
        r.on("/uums/rapi/v1/passwd/reset", req -> reset(s, req));
        r.on("/uums/rapi/v1/passwd/update", req -> passwdUpdate(s, req));
        r.on("/rshms/rapi/v1/user/update", req -> userUpdate(s, req));
    }

    /** The code last sent to this phone, as the user reads it from the SMS; null if none. */
    public static String code(String phone) {
        return CODES.get(phone);
    }

    /** ret 0: no account has this phone; ret 2: one has. */
    private static JSONObject exist(Store s, Request req) {
        String phone = req.get("phonenum");
        if (phone.isEmpty()) {
            return Reply.fail("手机号码不能为空");
        }
        if (s.account(phone) != null) {
            return Reply.fail(2, "该手机号已注册");
        }
        JSONObject o = Reply.ok();
        o.put("msg", "该用户不存在");
        return o;
    }

    private static JSONObject authcode(Request req, boolean forget) {
        String phone = req.get("phone");
        String timestamp = req.get("timestamp");
        if (!phone.matches("[0-9]{11}")) {
            return Reply.fail("手机号码格式不正确");
        }
        String text = phone + "|" + timestamp;
        String sig = forget ? Store.md5(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)))
                : Store.hash(text);
        if (timestamp.isEmpty() || !sig.equals(req.get("sig"))) {
            return Reply.fail("签名错误");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        JSONObject o = Reply.ok();
        o.put("msg", "验证码已发送");
        return o;
    }

    /** Whether this is the code last sent to the phone. */
    private static boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(CODES.get(phone));
    }

    private static JSONObject register(Store s, Request req) {
        String phone = req.get("phonenum");
        if (!phone.matches("[0-9]{11}")) {
            return Reply.fail("手机号码格式不正确");
        }
        if (s.account(phone) != null) {
            return Reply.fail(2, "该手机号已注册");
        }
        if (req.get("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (!codeMatches(req.get("validkey"), req.get("validcode"))) {
            return Reply.fail("验证码错误");
        }
        CODES.remove(req.get("validkey"));
        Account a = s.addAccountHashed(phone, req.get("password"));
        a.name = req.get("name");
        a.gender = req.get("gender");
        a.birthdate = req.get("birthdate");
        JSONObject o = Reply.ok();
        o.put("msg", "注册成功");
        o.put("uuid", a.uuid);
        return o;
    }

    /** Forgot password: the new password comes in plain text and is kept as logins send it. */
    private static JSONObject reset(Store s, Request req) {
        String phone = req.get("phone");
        Account a = s.account(phone);
        if (a == null) {
            return Reply.fail("该用户不存在");
        }
        if (!codeMatches(phone, req.get("authcode"))) {
            return Reply.fail("验证码错误");
        }
        if (req.get("newPswd").length() < 6) {
            return Reply.fail("密码为6-12位字母或数字");
        }
        CODES.remove(phone);
        synchronized (a) {
            a.password = Store.hash(req.get("newPswd"));
        }
        JSONObject o = Reply.ok();
        o.put("msg", "密码重置成功");
        return o;
    }

    /** Change password: both passwords as logins send them; the account by uuid (no token is sent). */
    private static JSONObject passwdUpdate(Store s, Request req) {
        Account a = s.byUuid(req.get("uuid"));
        if (a == null) {
            return Reply.fail("该用户不存在");
        }
        if (req.get("password").isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        synchronized (a) {
            if (!a.password.equals(req.get("opassword"))) {
                return Reply.fail("原密码错误");
            }
            a.password = req.get("password");
        }
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        return o;
    }

    /**
     * Nickname (name) and login phone (phonenum with the authcode sent to it). The account by
     * token, or by uuid when no token is sent (the gene-test registration binds a phone so).
     */
    private static JSONObject userUpdate(Store s, Request req) {
        Account a = req.get("token").isEmpty() ? s.byUuid(req.get("uuid")) : AccountApi.auth(s, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String phone = req.get("phonenum");
        if (req.params.containsKey("phonenum")) {
            if (!phone.matches("[0-9]{11}")) {
                return Reply.fail("手机号码格式不正确");
            }
            if (!codeMatches(phone, req.get("authcode"))) {
                return Reply.fail("验证码错误");
            }
            if (!phone.equals(a.phone) && !s.changePhone(a, phone)) {
                return Reply.fail(2, "该手机号已注册");
            }
            CODES.remove(phone);
        }
        if (req.params.containsKey("name")) {
            a.name = req.get("name");
        }
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        o.put("phonenum", a.phone);
        o.put("name", a.name);
        return o;
    }
}
