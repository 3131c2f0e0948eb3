package com.evtevo.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevo.framework.base.AppManager;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.HekangUser.model.Login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
    }

    protected static Store store() {
        return server.store();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds an account to the server and logs it in as a finished login would: prefs, App, UserRepertory. */
    protected static Store.Account login(String phone, String password) {
        Store.Account account = store().addAccount(phone, password);
        String token = store().newToken(account);
        context().getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE).edit()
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
