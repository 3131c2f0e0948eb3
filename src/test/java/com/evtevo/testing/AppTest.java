package com.evtevo.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtevo.framework.base.AppManager;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.Activity_Welcome;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.HekangUser.model.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import stub.server.Store;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests, run by AppTestRunner, which starts the stand-in server and points
 * Constants.URL at it. Helpers log an account in, start screens and run the
 * main looper until the replies of background requests have arrived.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServer.start();

    /**
     * The app keeps the login, the event listeners and its running screens in static fields, which outlive a test (its
     * screens are never destroyed): every test starts logged out, as a fresh process.
     */
    @Before
    public void freshProcess() throws Exception {
        App.setLogin(false);
        App.setIsTalk(false);
        for (Class<?> bus : new Class<?>[] {com.evtevo.hiconicsdoctor.manage.event.EventManager.class,
                com.evtevo.library.event.EventManager.class}) {
            Field listeners = bus.getDeclaredField("eventListenerMap");
            listeners.setAccessible(true);
            ((Map<?, ?>) listeners.get(null)).clear();
        }
        Field activities = AppManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(AppManager.getInstance())).clear();
        ((Application) context()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private final List<Object> screens = new ArrayList<Object>();

    /**
     * Cancels the timers that the test's screens and their fragments hold, as the end of the process would: a countdown
     * left running posts to the main looper, which the next test shares, and Robolectric runs those messages while it
     * sets that test up, before its application exists.
     */
    @After
    public void stopTimers() throws Exception {
        for (int i = 0; i < screens.size(); i++) {
            Object screen = screens.get(i);
            if (screen instanceof FragmentActivity) {
                screens.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            }
            for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == Timer.class) {
                        f.setAccessible(true);
                        Timer timer = (Timer) f.get(screen);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }
    }

    protected static Store store() {
        return server.store();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's user prefs (Constants.PREFS_FILE): phone, password hash, token, uuid. */
    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(Constants.PREFS_FILE, Context.MODE_PRIVATE);
    }

    /** Adds an account to the server and logs it in as a finished login would: prefs, App, UserRepertory. */
    protected static Store.Account login(String phone, String password) {
        Store.Account account = store().addAccount(phone, password);
        String token = store().newToken(account);
        prefs().edit()
                .putString("hiconicsdoctor_phone", phone)
                .putString("hiconicsdoctor_pwd", Store.hash(password))
                .putString("hiconicsdoctor_token", token)
                .putString("hiconicsdoctor_uuid", account.uuid)
                .commit();
        App.setLogin(true);
        Login login = new Login();
        login.setToken(token);
        login.setUuid(account.uuid);
        UserRepertory.setLogin(login);
        return account;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper (its clock going on with real time) and waits a little, so that replies already on their way arrive. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    protected static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, built and shown, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            return null;
        }
        return start(type, intent);
    }

    /**
     * Runs the splash, launched with this intent (null: as the launcher starts it), until it has finished and
     * opened the main screen; returns that screen, shown with the intent the splash gave it.
     */
    protected static Activity_Main splash(Intent launch) {
        ActivityController<Activity_Welcome> welcome = Robolectric.buildActivity(Activity_Welcome.class, launch).setup();
        // The splash waits 4350 ms on a Handler (looper time) and on a Timer (real time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        until(() -> welcome.get().isFinishing());
        return start(Activity_Main.class, shadowOf(welcome.get()).getNextStartedActivity());
    }

    protected static Activity_Main splash() {
        return splash(null);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void deliver(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Calls the stand-in server as the logged-in app would (source, token); the reply's JSON. */
    protected static JSONObject api(String path, String... nameValues) {
        try {
            StringBuilder q = new StringBuilder("source=30&token=").append(prefs().getString("hiconicsdoctor_token", ""));
            for (int i = 0; i < nameValues.length; i += 2) {
                q.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path + "?" + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                return JSON.parseObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Types into a field as a user does: the field gets the focus first (the shadow keeps the window's focus). */
    protected static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The alert dialog shown last, or null. */
    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The adapter of a list without its header and footer (HeaderViewListAdapter unwrapped), or null. */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Rows of a list without its header and footer; 0 while it has no adapter. */
    protected static int rows(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? 0 : a.getCount();
    }

    /** Row i of a list (headers not counted), as drawn. */
    protected static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    /** The item of row i of a list (headers not counted). */
    @SuppressWarnings("unchecked")
    protected static <T> T item(ListView list, int i) {
        return (T) adapter(list).getItem(i);
    }

    /** The text of a TextView under a view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a view under root is VISIBLE (itself; its parents are not looked at). */
    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the visible TextViews under a view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
