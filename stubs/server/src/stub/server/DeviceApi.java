// Stand-in for the app's backend, which cannot be had: the measuring devices of an account.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store.Account;

/**
 * device/list|verify|setowner|delete (/mc), user/bind and shopdevice/list (/rshms). The serials
 * the maker made, their kinds and the mall are seed data (seed-device.json). A bound device
 * belongs to one account and has up to two users (left and right button), each the account
 * holder or one of its members.
 */
final class DeviceApi {

    /** The salt of the mall list's signature, validate = MD5("30" + timestamp + salt), as the app signs it. */
    private static final String MALL_SALT = "HXMDL";

    private static final class Binding {
        final Account owner;
        String left = "";
        String right = "";

        Binding(Account owner) {
            this.owner = owner;
        }
    }

    private final Store store;
    /** By serial, in the order the devices were bound. */
    private final Map<String, Binding> bindings = new LinkedHashMap<>();

    private DeviceApi(Store store) {
        this.store = store;
    }

    static void register(Routes r, Store s) {
        DeviceApi d = new DeviceApi(s);
        r.on("/mc/rapi/v1/device/list", d::deviceList);
        r.on("/mc/rapi/v1/device/verify", d::verify);
        r.on("/rshms/rapi/v1/user/bind", d::bind);
        r.on("/mc/rapi/v1/device/setowner", d::setOwner);
        r.on("/mc/rapi/v1/device/delete", d::delete);
        r.on("/rshms/rapi/v1/shopdevice/list", req -> mall(s, req));
    }

    /**
     * The binding of a serial, or null when there is none or its account is gone (its phone number
     * now belongs to a newer account): such a device is free again.
     */
    private Binding binding(String sn) {
        Binding b = bindings.get(sn);
        if (b != null && store.account(b.owner.phone) != b.owner) {
            bindings.remove(sn);
            return null;
        }
        return b;
    }

    /** The kind of a serial the maker made, or null. */
    private JSONObject typeOf(String sn) {
        JSONObject device = store.seedItem("devices", "devicesn", sn);
        return device == null ? null : store.seedItem("deviceTypes", "deviceType", device.getString("deviceType"));
    }

    /** Model main.device.model.Devices: the account's devices; a user no longer a member shows as none. */
    private synchronized JSONObject deviceList(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Binding> e : bindings.entrySet()) {
            Binding b = e.getValue();
            if (b.owner != a) {
                continue;
            }
            JSONObject type = typeOf(e.getKey());
            JSONObject item = new JSONObject();
            item.put("devicesn", e.getKey());
            item.put("devicetype", type.getString("devicetype"));
            item.put("deviceType", type.getString("deviceType"));
            item.put("deviceTypeName", type.getString("deviceTypeName"));
            item.put("buttonCount", type.getIntValue("buttonCount"));
            item.put("buttonCodes", type.getString("buttonCodes"));
            item.put("imageurl", req.image(type.getString("image")));
            item.put("leftuserno", FamilyApi.isMember(a, b.left) ? b.left : "");
            item.put("rightuserno", FamilyApi.isMember(a, b.right) ? b.right : "");
            item.put("uuid", a.uuid);
            out.add(item);
        }
        JSONObject o = Reply.ok();
        o.put("resultcount", out.size());
        o.put("resultlist", out);
        return o;
    }

    /** Model main.device.model.DeviceVerify: whether a scanned serial can be bound, and its kind. */
    private synchronized JSONObject verify(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String sn = req.get("devicesn");
        JSONObject type = typeOf(sn);
        if (type == null) {
            return Reply.fail("该设备不存在，请核对序列号");
        }
        Binding b = binding(sn);
        if (b != null && b.owner != a) {
            return Reply.fail("该设备已被其他账号绑定");
        }
        JSONObject kind = new JSONObject();
        kind.put("buttonCount", type.getIntValue("buttonCount"));
        kind.put("buttonCodes", type.getString("buttonCodes"));
        kind.put("deviceType", type.getString("deviceType"));
        kind.put("deviceTypeName", type.getString("deviceTypeName"));
        kind.put("deviceImageUrl", req.image(type.getString("image")));
        JSONArray kinds = new JSONArray();
        kinds.add(kind);
        JSONObject o = Reply.ok();
        o.put("devicetype", type.getString("devicetype"));
        o.put("imageurl", req.image(type.getString("image")));
        o.put("deviceTypeList", kinds);
        return o;
    }

    /** The users sent for a device of this kind, or the reason they cannot be its users. */
    private static String checkUsers(Account a, JSONObject type, Request req) {
        String left = req.get("leftuserno");
        String right = req.get("rightuserno");
        for (String user : new String[] {left, right}) {
            if (!user.isEmpty() && !FamilyApi.isMember(a, user)) {
                return "成员不存在";
            }
        }
        if (!right.isEmpty() && type.getIntValue("buttonCount") < 2) {
            return "该设备只能绑定一个成员";
        }
        return null;
    }

    /** user/bind: the scanned device joins the account with at least one user. */
    private synchronized JSONObject bind(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String sn = req.get("devicesn");
        JSONObject type = typeOf(sn);
        if (type == null) {
            return Reply.fail("该设备不存在，请核对序列号");
        }
        Binding b = binding(sn);
        if (b != null && b.owner != a) {
            return Reply.fail("该设备已被其他账号绑定");
        }
        if (req.get("leftuserno").isEmpty() && req.get("rightuserno").isEmpty()) {
            return Reply.fail("请选择绑定的成员");
        }
        String error = checkUsers(a, type, req);
        if (error != null) {
            return Reply.fail(error);
        }
        if (b == null) {
            b = new Binding(a);
            bindings.put(sn, b);
        }
        b.left = req.get("leftuserno");
        b.right = req.get("rightuserno");
        JSONObject o = Reply.ok();
        o.put("msg", "绑定成功");
        return o;
    }

    /** The account's own device with that serial, or null. */
    private Binding own(Account a, String sn) {
        Binding b = binding(sn);
        return b != null && b.owner == a ? b : null;
    }

    /** device/setowner: new users of a bound device; an empty one leaves that button without a user. */
    private synchronized JSONObject setOwner(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        String sn = req.get("devicesn");
        Binding b = own(a, sn);
        if (b == null) {
            return Reply.fail("设备不存在");
        }
        String error = checkUsers(a, typeOf(sn), req);
        if (error != null) {
            return Reply.fail(error);
        }
        b.left = req.get("leftuserno");
        b.right = req.get("rightuserno");
        JSONObject o = Reply.ok();
        o.put("msg", "修改成功");
        return o;
    }

    /** device/delete: the device leaves the account (it can be bound again). */
    private synchronized JSONObject delete(Request req) {
        Account a = AccountApi.auth(store, req);
        if (a == null) {
            return Reply.tokenInvalid();
        }
        if (own(a, req.get("devicesn")) == null) {
            return Reply.fail("设备不存在");
        }
        bindings.remove(req.get("devicesn"));
        JSONObject o = Reply.ok();
        o.put("msg", "删除成功");
        return o;
    }

    /**
     * Model main.device.model.Shopdevice: the mall's devices of the asked status, one page. No
     * sign-in; the request is signed instead (timestamp and validate).
     */
    private static JSONObject mall(Store s, Request req) {
        String timestamp = req.get("timestamp");
        if (timestamp.isEmpty() || !Store.md5("30" + timestamp + MALL_SALT).equalsIgnoreCase(req.get("validate"))) {
            return Reply.fail("签名校验失败");
        }
        String status = req.get("status");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.seedList("shopDevices");
        for (int i = 0; i < all.size(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (status.isEmpty() || status.equals(d.getString("status"))) {
                JSONObject item = new JSONObject();
                item.putAll(d);
                item.put("devicePic", req.image(d.getString("devicePic")));
                found.add(item);
            }
        }
        int size = req.getInt("pageSize", 10);
        JSONObject o = Reply.ok();
        o.put("resultCount", found.size());
        o.put("totalPage", Reply.totalPages(found.size(), size));
        o.put("resultList", Reply.page(found, req.getInt("page", 1), size));
        return o;
    }
}
