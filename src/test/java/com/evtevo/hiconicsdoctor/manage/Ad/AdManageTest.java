package com.evtevo.hiconicsdoctor.manage.Ad;

import com.evtevo.hiconicsdoctor.Activity_Welcome;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The splash shows a cached start ad and fetches the current ones for the next start. */
public class AdManageTest extends AppTest {

    @Test
    public void splash_caches_start_ads() {
        Robolectric.buildActivity(Activity_Welcome.class).setup();
        until(() -> !"".equals(SPUtils.get(context(), "AdManageKey", "")));
        assertTrue(((String) SPUtils.get(context(), "AdManageKey", "")).contains("ad_start.png"));
    }
}
