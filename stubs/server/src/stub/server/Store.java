// Stand-in for the app's backend, which cannot be had: its in-memory state.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the server keeps: accounts with their tokens, members, measurements and orders (all in
 * memory, lost at exit), and the read-only seed data that only the server owns (doctors, news,
 * promotions...), read from seed.json.
 */
public final class Store {
    private static final AtomicInteger ACCOUNT_IDS = new AtomicInteger(100000);

    /** One user account. Fields are public so handlers and tests can read and change them. */
    public static final class Account {
        /** A number, as the app reads it (Activity_Diagnose_Disease parses it as an int). */
        public final String uuid = String.valueOf(ACCOUNT_IDS.incrementAndGet());
        public final String regdate = now();
        public String phone;
        /** As the app sends it: Base64 of the lowercase hex MD5 of the plain password. */
        public String password;
        public String name = "";
        public String gender = "";
        public String birthdate = "";
        /** A path on this server (e.g. /rshms/files/x.png) or a full URL; empty for none. */
        public String photo = "";
        public int logins;
        /** Push registration and device data last sent to userapp/sync (tests read it). */
        public final JSONObject app = new JSONObject();
        /** Family members, one JSON object each. */
        public final List<JSONObject> members = new ArrayList<>();
        /** Measurements by member id, then by kind (bpd, bs, chol, ua, urineph...). */
        public final Map<String, Map<String, List<JSONObject>>> measurements = new HashMap<>();
        public final List<JSONObject> orders = new ArrayList<>();
    }

    private final Map<String, Account> byPhone = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final JSONObject seed;

    Store(File seedFile) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        // Each area may keep its own seed-<area>.json beside seed.json; their keys join the seed.
        File[] areas = seedFile.getAbsoluteFile().getParentFile().listFiles();
        for (File f : areas == null ? new File[0] : areas) {
            if (f.getName().startsWith("seed-") && f.getName().endsWith(".json")) {
                seed.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            Account acc = addAccount(a.getString("phone"), a.getString("password"));
            acc.name = a.getString("name");
            acc.gender = a.getString("gender");
            acc.birthdate = a.getString("birthdate");
        }
    }

    /** The password string the app sends for a plain password: Base64(MD5 lowercase hex). */
    public static String hash(String plain) {
        return Base64.getEncoder().encodeToString(md5(plain).getBytes(StandardCharsets.UTF_8));
    }

    /** The lowercase hex MD5 of the UTF-8 bytes of text. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds (or replaces) the account of this phone number with a plain password. */
    public Account addAccount(String phone, String plainPassword) {
        return addAccountHashed(phone, hash(plainPassword));
    }

    /** Adds (or replaces) the account of this phone number with a password as the app sends it. */
    public synchronized Account addAccountHashed(String phone, String passwordHash) {
        Account old = byPhone.get(phone);
        if (old != null) {
            byToken.values().removeIf(a -> a == old);
        }
        Account a = new Account();
        a.phone = phone;
        a.password = passwordHash;
        byPhone.put(phone, a);
        return a;
    }

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    /** The account of this uuid, or null. */
    public synchronized Account byUuid(String uuid) {
        for (Account a : byPhone.values()) {
            if (a.uuid.equals(uuid)) {
                return a;
            }
        }
        return null;
    }

    /** Moves the account to another login phone; false when that phone has an account already. */
    public synchronized boolean changePhone(Account a, String phone) {
        if (byPhone.containsKey(phone)) {
            return false;
        }
        byPhone.remove(a.phone);
        a.phone = phone;
        byPhone.put(phone, a);
        return true;
    }

    /** The account a token was given to, or null for an unknown or expired token. */
    public synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Gives a fresh token; earlier tokens of the account stay valid (other devices). */
    public synchronized String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return token;
    }

    /** Makes a token invalid, so that the next call with it gets ret 10. */
    public synchronized void expireToken(String token) {
        byToken.remove(token);
    }

    /** A seeded list (read-only: copy an item before changing it), empty if the key is absent. */
    public JSONArray seedList(String key) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The first item of a seeded list whose field holds this value (read-only), or null. */
    public JSONObject seedItem(String key, String field, String value) {
        JSONArray all = seedList(key);
        for (int i = 0; i < all.size(); i++) {
            String v = all.getJSONObject(i).getString(field);
            if (v != null && v.equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A seeded object (read-only), empty if the key is absent. */
    public JSONObject seedObject(String key) {
        JSONObject o = seed.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** A date in a SimpleDateFormat pattern (yyyy-MM-dd, yyyyMMddHHmmss...). */
    static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }
}
