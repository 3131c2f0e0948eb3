package com.evtevo.hiconicsdoctor.user;

import android.widget.ListView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.testing.AppTest;

import stub.server.Store;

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

    /** Buys a doctor's free package, as its detail screen does (order, then pay). */
    protected static void buyFree(String packageId) {
        String order = api("/rshms/rapi/v1/user/addorder", "orderType", "create", "payType", "ZFB",
                "productList", "[{\"productId\":\"" + packageId + "\",\"purchaseCount\":1}]").getString("orderNumber");
        api("/rshms/rapi/member/pay", "orderNumber", order);
    }

    /** Taps row i of a list whose first position is its pull-to-refresh header. */
    protected static void tap(ListView list, int i) {
        list.performItemClick(row(list, i), i + 1, i);
    }
}
