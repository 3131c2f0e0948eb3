package com.evtevo.hiconicsdoctor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Family members, their health records and devices: reached from the Home tab, logged in. */
public abstract class FamilyAreaTest extends AppTest {
    /** The screens a test showed; they are closed after it (the scanner lets go of the camera). */
    protected static final List<ActivityController<?>> shown = new ArrayList<>();
    protected Store.Account account;

    @Before
    public void signIn() {
        account = login("13900001111", "123456");
        account.name = "张明";
        account.gender = "M";
        account.birthdate = "1980-05-01";
    }

    @After
    public void closeScreens() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        shown.clear();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        settle();
        return controller.get();
    }

    /** The screen that from started last, shown, or null when it started none of this type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || !intent.getComponent().getClassName().equals(type.getName()) ? null : start(type, intent);
    }

    /** Taps the OK button of the dialog shown last. */
    protected static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a Home-tab entry (home_view_family, home_view_device) and shows the screen it opens. */
    protected static <T extends Activity> T fromHome(int entry, Class<T> type) {
        Activity_Main main = start(Activity_Main.class);
        main.findViewById(entry).performClick();
        return next(main, type);
    }

    /** Calls the stand-in server as the logged-in app would (source, token); the reply's JSON. */
    protected static JSONObject api(String path, String... nameValues) {
        try {
            StringBuilder q = new StringBuilder("source=30&token=").append(context()
                    .getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE)
                    .getString("hiconicsdoctor_token", ""));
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

    /** Adds a member on the server; its uuid. */
    protected static String addMember(String name, String... more) {
        String[] kv = new String[more.length + 2];
        kv[0] = "name";
        kv[1] = name;
        System.arraycopy(more, 0, kv, 2, more.length);
        return api("/rshms/rapi/v1/family/add", kv).getString("userno");
    }

    /** Member i as the server lists it; the holder is 0. */
    protected static JSONObject member(int i) {
        return api("/rshms/rapi/v1/family/list").getJSONArray("resultlist").getJSONObject(i);
    }

    /** Rows of a list without its header and footer. */
    protected static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a == null) {
            return 0;
        }
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /** Row i of a list (headers not counted), as drawn. */
    protected static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getView(i, null, list);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void deliver(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
