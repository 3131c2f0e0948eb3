package com.evtevo.hiconicsdoctor.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.testing.AppTest;

import org.junit.Before;

import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Family members, their health records and devices: reached from the Home tab, logged in. */
public abstract class FamilyAreaTest extends AppTest {
    protected Store.Account account;

    @Before
    public void signIn() {
        account = login("13900001111", "123456");
        account.name = "张明";
        account.gender = "M";
        account.birthdate = "1980-05-01";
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
}
