/*
 * Shows the last guide page and keeps the navigation bar hidden. Its start button opens the main
 * screen and records that the guide has been seen for this app version.
 */
package com.evtevo.hiconicsdoctor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;

public class Fragment_Guide_4 extends Fragment {

    /**
     * Host activity saved in onAttach; the click handler uses it both to launch the main screen
     * and to open the preferences.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_fragment__guide_4, container, false);
        // Runs on every layout pass, so if the navigation bar comes back and the UI flags return
        // to fully visible, it is hidden again.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int systemUiVisible = root.getSystemUiVisibility();
                if (systemUiVisible == View.SYSTEM_UI_FLAG_VISIBLE) {
                    root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        Button btn_start = (Button) root.findViewById(R.id.btn_guide_4);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, Activity_Main.class));

                SharedPreferences alone = mActivity.getSharedPreferences(
                        "hiconicsdoctor_release_alone.prefs", Context.MODE_PRIVATE);

                String version = AppUtils.getVersionCode(mActivity);

                SharedPreferences.Editor edit = alone.edit();
                // Stores the version code followed by true; e.g. version 12 gives "12true;", tying
                // the seen flag to this version.
                edit.putString("SHOW_GUIDE", version + "true;");
                edit.apply();

            }
        });
        return root;
    }
}
