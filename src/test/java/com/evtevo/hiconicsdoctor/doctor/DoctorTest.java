package com.evtevo.hiconicsdoctor.doctor;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Service_Description;
import com.evtevo.testing.AppTest;

import java.util.ArrayList;
import java.util.List;

/** The find-doctors tab (tab 1 of the main screen) and the screens reached from it. */
public abstract class DoctorTest extends AppTest {
    protected Activity main;
    protected ListView list;

    /** Starts the app's main screen, opens tab 1 and waits for the 2 teams and the first 10 doctors. */
    protected void openFindDoctors() {
        main = start(Activity_Main.class);
        main.findViewById(R.id.my_doctor_layout).performClick();
        until(() -> (list = main.findViewById(R.id.private_doctors_listView)) != null && rows(list) == 12);
    }

    /** The names in the find-doctors list: teams, then doctors. */
    protected List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            View v = row(list, i);
            TextView name = v.findViewById(R.id.private_doctors_list_name);
            out.add((name != null ? name : (TextView) v.findViewById(R.id.tv_find_expertteam_list_name)).getText().toString());
        }
        return out;
    }

    /** Taps the doctor of this name in the find-doctors tab and shows the detail screen it opens. */
    protected Activity_Service_Description openDoctor(String name) {
        openFindDoctors();
        list.performItemClick(null, names().indexOf(name) + 1, 0);
        Activity_Service_Description detail = next(main, Activity_Service_Description.class);
        ListView packages = detail.findViewById(R.id.service_description_listView);
        until(() -> rows(packages) > 0);
        return detail;
    }
}
