package com.evtevo.hiconicsdoctor.main.analysisReport;

import android.app.Activity;
import android.widget.ListView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.FamilyAreaTest;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;
import com.evtevo.hiconicsdoctor.main.measure.activity.Activity_DataEntry;

/** Measurements and analysis reports: reached from the data-entry menu or the analysis-report hub, logged in. */
public abstract class MeasureAreaTest extends FamilyAreaTest {

    /** Taps an entry of the data-entry menu and shows the metric's screen, its member list loaded. */
    protected static <T extends Activity_Analysis_Report_Detail> T fromDataEntry(int entry, Class<T> type) {
        Activity_DataEntry menu = start(Activity_DataEntry.class);
        menu.findViewById(entry).performClick();
        T detail = next(menu, type);
        until(() -> !((String) SPUtils.get(detail, "CurrentUserId", "")).isEmpty());
        settle();
        return detail;
    }

    /** Taps 保存 in the title bar and waits for the result page or a toast. */
    protected static void save(Activity detail) {
        detail.findViewById(R.id.whole_top_right).performClick();
        settle();
    }

    /** Taps a bottom tab (ll_ar_bottom_tab_add / chart / list). */
    protected static void tab(Activity detail, int tab) {
        detail.findViewById(tab).performClick();
        settle();
    }

    /** How many readings of a kind (bpd, bs, urineph, chol, ua) the server keeps for a member. */
    protected int readings(String member, String kind) {
        java.util.Map<String, java.util.List<com.alibaba.fastjson.JSONObject>> kinds = account.measurements.get(member);
        return kinds == null || kinds.get(kind) == null ? 0 : kinds.get(kind).size();
    }

    protected static ListView list(Activity detail) {
        return (ListView) detail.findViewById(R.id.xlv_detail_ar);
    }
}
