/*
 * Attaches a hidden long-press on a view that opens a dialog showing the app's version name and
 * code, the debug flag and a user id. The debug flag and id are fixed when the listener is
 * attached, but the version values are read again on each press.
 */
package com.evtevo.library.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evtevo.hiconicsdoctor.common.util.AppUtils;

public class DebugUtils {

    public static void initDebugInfo(View view, final Context context, final boolean isDebug, final String uuid) {

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                StringBuffer msg = new StringBuffer("surprise!");
                msg.append("\n");
                msg.append("versionName:" + AppUtils.getVersionName(context));
                msg.append("\n");
                msg.append("versionCode:" + AppUtils.getVersionCode(context));
                msg.append("\n");
                msg.append("isDebug:" + isDebug);
                msg.append("\n");
                msg.append("user:" + uuid);

                // Because the dialog cannot be cancelled, Back and taps outside do not close it,
                // and only the button does.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(msg.toString())
                        .setCancelable(false);
                // A null listener makes the button simply dismiss the dialog.
                builder.setPositiveButton("确定", null);
                builder.create().show();
                // Returning true consumes the long press, so it is not handled any further.
                return true;
            }
        });


    }
}
