/*
 * Gathers cell, Wi-Fi and other readings for a subclass, which receives control through the
 * abstract d(). f() opens a session guarded by PushService.A: it runs the checks in
 * cn.jpush.android.util.a.c against entries of A and fills v from h, z from s and y from i, or
 * clears each one whose check fails. It may also switch Wi-Fi on and register receiver n, and then
 * d() waits instead of running at once. e() moves state p from 1 to 2 and posts messages to
 * handler l. g() ends the session, switches Wi-Fi back off when it was off at the start, and
 * unregisters n.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.x;

import java.util.Date;

import org.json.JSONArray;

public abstract class d {
    /**
     * Seven strings filled by the static block; indexes 0, 1, 3 and 4 are check arguments, 2 is
     * the default name and 5 and 6 are intent actions for n.
     */
    private static final String[] A;
    /**
     * Set to 15000 at the end of class initialisation.
     */
    public static int b;
    public static boolean c;
    static boolean f;
    protected boolean d;
    int g;
    int[] k;
    f l;
    boolean m;
    /**
     * Time in milliseconds at which e() tried to switch Wi-Fi on.
     */
    long o;
    /**
     * Session state: e() acts only at 1 and moves it to 2, access$4800 sets 3, and g() resets it
     * to 0.
     */
    int p;
    /**
     * True when e() switched Wi-Fi on itself, false when it started a scan on Wi-Fi that was
     * already on.
     */
    boolean r;
    private int t;
    private JSONArray v;
    /**
     * Whether s.a() was true when f() began, so g() knows whether to switch Wi-Fi back off.
     */
    private boolean w;
    private String y;
    JSONArray z;
    /**
     * When true, e() tries to switch Wi-Fi on itself instead of posting message 5 at once.
     */
    private boolean e = false;
    /**
     * Set once f() has switched Wi-Fi on and registered n; it stops f() from calling d() straight
     * away.
     */
    private boolean q = false;
    private final Date u = new Date();
    boolean x_2 = false;
    /**
     * Receiver bound to this instance, registered in f() and unregistered in g().
     */
    final BroadcastReceiver n = new e(this, (byte) 0);
    Context j;
    b h;
    i s;
    private g i;
    public String a_3;

    // Decodes the obfuscated string table.
    static {
        // Each pass stores one string: step starts at -1, so the default case fills slot 0 and
        // steps 0 to 5 fill slots 1 to 6, and the last step also publishes A and the static flags.
        String[] decoded = new String[7];
        int slot = 0;
        String source = "";
        int step = -1;
        outer: while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int xorDone;
            if (length <= 1) {
                xorDone = 0;
            } else {
                xorDone = 1;
            }
            while (true) {
                if (xorDone == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key cycles with the character position modulo 5; for example
                        // position 7 gives 7 % 5 = 2 and key 107.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 107;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 2;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        // Only one character is changed per pass; control returns to the length
                        // test, which repeats the XOR until pos reaches length.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    xorDone = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            source = "";
                            step = 1;
                            continue outer;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            source = "";
                            step = 2;
                            continue outer;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            source = "";
                            step = 3;
                            continue outer;
                        case 3:
                            decoded[slot] = value;
                            slot = 5;
                            source = "";
                            step = 4;
                            continue outer;
                        case 4:
                            decoded[slot] = value;
                            slot = 6;
                            source = "";
                            step = 5;
                            continue outer;
                        case 5:
                            decoded[slot] = value;
                            A = decoded;
                            b = 15000;
                            c = true;
                            f = false;
                            break outer;
                        default:
                            decoded[slot] = value;
                            slot = 1;
                            source = "";
                            step = 0;
                            continue outer;
                    }
                }
                xorDone = 0;
            }
        }
    }

    /**
     * Keeps the application context, which lives as long as the process, and builds the b, i and g
     * helpers from the given context.
     */
    private d(Context context) {
        j = context.getApplicationContext();
        h = new b(context);
        s = new i(context);
        i = new g(context);
    }

    /**
     * A null or empty name falls back to A[2].
     */
    private d(Context context, String name) {
        this(context);
        if (name != null && !"".equals(name)) {
            this.a_3 = name;
        } else {
            this.a_3 = A[2];
        }
    }

    private d(Context context, String name, boolean skip) {
        this(context, name);
        this.x_2 = skip;
    }

    /**
     * Only public constructor; each private one adds one field on top of the one it calls.
     */
    public d(Context context, String name, boolean skip, boolean fallback) {
        this(context, name, skip);
        e = fallback;
    }

    /**
     * Ignores value, sets p to 3 and returns 3.
     */
    static int access$4800(d instance, int value) {
        instance.p = 3;
        return 3;
    }

    /**
     * Shows message as a toast only while f is true; f starts false.
     */
    static void access$5800(d instance, Object message) {
        if (f) {
            message.toString();
            x.c();
            String text = String.valueOf(message);
            Toast.makeText(instance.j, text, 0).show();
        }
    }

    /**
     * True only when all four checks pass; && stops at the first one that fails.
     */
    public static boolean a(Context context) {
        return cn.jpush.android.util.a.c(context, A[4]) && cn.jpush.android.util.a.c(context, A[3])
                && cn.jpush.android.util.a.c(context, A[1]) && cn.jpush.android.util.a.c(context, A[0]);
    }

    static boolean access$5900(d instance, boolean value) {
        instance.m = false;
        return false;
    }

    /**
     * Never returns null: a null from i.d() becomes "".
     */
    public final String a() {
        String result = i.d();
        return result == null ? "" : result;
    }

    public final void a(JSONArray v) {
        this.v = v;
    }

    public final JSONArray b() {
        // Null when the A[4] check fails; otherwise h.b() when h.e() is true, else the array last
        // stored in v.
        return !cn.jpush.android.util.a.c(j, A[4]) ? null : h.e() ? h.b() : v;
    }

    public final void b(JSONArray z) {
        this.z = z;
    }

    public final JSONArray c() {
        // Returns z as it stands, which is null until b(JSONArray) or f() sets it.
        return z != null ? z : null;
    }

    /**
     * Hook that f() calls once its readings are gathered, unless it is waiting for Wi-Fi to come
     * on.
     */
    public abstract void d();

    public final void e() {
        // Runs only at p == 1, and l must already be set because it is used without a null check.
        if (p == 1) {
            CellLocation.requestLocationUpdate();
            p = 2;
            l.sendEmptyMessage(1);
            if (s.b().isWifiEnabled()) {
                s.b().startScan();
                r = false;
            } else if (!e) {
                l.sendEmptyMessageDelayed(5, 0L);
            } else {
                o = System.currentTimeMillis();
                // Wi-Fi is switched on only when both the static flag c and the enable call
                // succeed; otherwise message 5 is posted with an 8000 ms delay.
                if (c && s.b().setWifiEnabled(true)) {
                    r = true;
                } else {
                    l.sendEmptyMessageDelayed(5, 8000L);
                }
            }
        }
    }

    public final void f() {
        // A second call while PushService.A is set does nothing, so only one session runs at a
        // time.
        if (!PushService.A) {
            PushService.A = true;
            e = false;
            x_2 = false;
            if (cn.jpush.android.util.a.c(j, A[4])) {
                v = h.c();
            } else {
                x.f();
                v = null;
            }
            if (!cn.jpush.android.util.a.c(j, A[3])) {
                x.f();
                z = null;
            } else {
                // Records the starting Wi-Fi state before any branch may change it.
                w = s.a();
                if (!s.a()) {
                    if (!e) {
                        z = null;
                    } else if (!cn.jpush.android.util.a.c(j, A[1])) {
                        x.f();
                        z = null;
                    } else if (!x_2) {
                        // n listens for two actions so that d() can run after Wi-Fi comes on.
                        j.registerReceiver(n, new IntentFilter(A[6]));
                        j.registerReceiver(n, new IntentFilter(A[5]));
                        s.b().setWifiEnabled(true);
                        q = true;
                    }
                } else {
                    z = s.c();
                }
            }
            if (!cn.jpush.android.util.a.c(j, A[0])) {
                x.f();
                y = "";
            } else if (i.a()) {
                i.b();
                // y takes i.d() only when that reading is under 30000 ms old; for example, a
                // reading from 20 s ago is used and a reading from 40 s ago leaves y unchanged.
                if ("" != i.d() && i.d() != null && System.currentTimeMillis() - i.e() < 30000L) {
                    t = 0;
                    y = i.d();
                }
            } else {
                y = "";
            }
            // d() runs here only when no Wi-Fi start-up is pending and x_2 is false.
            if (!q && !x_2) {
                d();
            }
        }
    }

    public final void g() {
        // Clearing the flag lets a later f() open a new session.
        PushService.A = false;
        if (cn.jpush.android.util.a.c(j, A[0]) && i.a()) {
            i.c();
        }
        if (!w && cn.jpush.android.util.a.c(j, A[1])) {
            s.b().setWifiEnabled(false);
        }
        // unregisterReceiver throws IllegalArgumentException when n is not registered, so this
        // block depends on p > 0 and the checks passing only while n is registered.
        if (p > 0 && a(j)) {
            j.unregisterReceiver(n);
            l = null;
            p = 0;
            if (!w) {
                d = false;
                s.b().setWifiEnabled(false);
            }
        }
    }
}
