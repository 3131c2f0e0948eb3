/*
 * Starts five older screens through the test host, each with the extras it reads. Each screen must
 * not be finishing, and its views must show what those extras or its defaults put there.
 */
package com.evtevo.hiconicsdoctor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.activity.Beizhu_Activity;
import com.evtevo.cdmanager.activity.Doctor_More_Activity;
import com.evtevo.cdmanager.activity.Renew_Activity;
import com.evtevo.cdmanager.activity.Select_Date_Activity;
import com.evtevo.cdmanager.activity.Successtemplate_Activity;
import com.evtevo.testing.AppTest;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older (v1) screens kept in the build have no route in the current program: the host starts
 * each one with the extras its old callers gave, and each opens with its content.
 */
public class OlderScreensTest extends AppTest {

    /**
     * All five screens are checked in one test, so the first failing assertion skips the screens
     * after it.
     */
    @Test
    public void eachOlderScreenOpensWhenTheHostStartsIt() {
        Beizhu_Activity remark = open(Beizhu_Activity.class, new Intent().putExtra("remark", "饭后测量"));
        assertEquals("饭后测量", ((EditText) remark.findViewById(R.id.beizhu_edit)).getText().toString());
        assertEquals("196", ((TextView) remark.findViewById(R.id.beizhu_shuzi)).getText().toString());

        Doctor_More_Activity doctor = open(Doctor_More_Activity.class, new Intent()
                .putExtra("doctorname", "王医生").putExtra("hospitalname", "人民医院").putExtra("intro", ""));
        // containsAll needs the two names and the screen's no_doctor_text string, for the empty
        // intro, to appear among the collected texts. Their order and any other texts do not
        // matter.
        assertTrue(texts(doctor.getWindow().getDecorView()).containsAll(Arrays.asList(
                "王医生", "人民医院", doctor.getString(R.string.no_doctor_text))));

        Renew_Activity renew = open(Renew_Activity.class, new Intent());
        String url = shadowOf((WebView) renew.findViewById(R.id.renew_web)).getLastLoadedUrl();
        // With no extras the query values are empty, so only this path and query prefix is
        // matched. The URL is the failure message.
        assertTrue(url, url.contains("/rshms/rapi/member/tomemberrenew?uuid=&validate="));

        Select_Date_Activity dates = open(Select_Date_Activity.class, new Intent()
                .putExtra("kaishi", "2017-04-01").putExtra("jieshu", "2017-04-07"));
        assertEquals("2017-04-01", ((Button) dates.findViewById(R.id.seect_kaishi)).getText().toString());
        // The given start date must appear on its button, and the thirty-day choice, not the
        // seven-day one, must be selected.
        assertFalse(dates.findViewById(R.id.select_seven).isSelected());
        assertTrue(dates.findViewById(R.id.select_thirty).isSelected());

        Successtemplate_Activity success = open(Successtemplate_Activity.class, new Intent());
        // Started with no extras, the mobile field must show the mobile_phone_text string
        // resource.
        assertEquals(success.getString(R.string.mobile_phone_text),
                ((TextView) success.findViewById(R.id.successtemplate_mobile)).getText().toString());
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // Pointing the intent at the screen class here lets callers pass only extras.
        T screen = start(type, extras.setClass(context(), type));
        // A screen that finishes itself while starting fails here, labelled with its class name.
        assertFalse(type.getSimpleName(), screen.isFinishing());
        return screen;
    }
}
