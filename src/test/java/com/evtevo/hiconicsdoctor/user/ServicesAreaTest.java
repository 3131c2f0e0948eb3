package com.evtevo.hiconicsdoctor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.testing.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stub.server.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's services: consultations (chat, free questions, feedback), bookings, reminders and
 * bought packages. Each test signs in a fresh account.
 */
public abstract class ServicesAreaTest extends AppTest {
    private static int accounts;
    protected Store.Account account;

    protected void signIn() {
        account = login("1390000" + String.format("%04d", 8000 + ++accounts), "123456");
        account.name = "张明";
        account.gender = "M";
    }

    /** Starts the main screen, shows its My tab and taps one of its entries. */
    protected static Activity_Main fromMyTab(int entry) {
        Activity_Main main = start(Activity_Main.class);
        main.findViewById(R.id.my_layout).performClick();
        until(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return main;
    }

    /** Calls the stand-in server as the signed-in app would (source, token); the reply's JSON. */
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

    /** Buys a doctor's free package, as its detail screen does (order, then pay). */
    protected static void buyFree(String packageId) {
        String order = api("/rshms/rapi/v1/user/addorder", "orderType", "create", "payType", "ZFB",
                "productList", "[{\"productId\":\"" + packageId + "\",\"purchaseCount\":1}]").getString("orderNumber");
        api("/rshms/rapi/member/pay", "orderNumber", order);
    }

    /** Rows of a list without its header and footer. */
    protected static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** Row i of a list (headers not counted), as drawn. */
    protected static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getView(i, null, list);
    }

    /** Taps row i of a list whose first position is its pull-to-refresh header. */
    protected static void tap(ListView list, int i) {
        list.performItemClick(row(list, i), i + 1, i);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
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
