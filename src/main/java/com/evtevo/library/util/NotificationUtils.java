/*
 * Posts a notification that opens the given intent when tapped and clears itself afterwards. It
 * picks the builder path by API level and does nothing below API 11.
 */
package com.evtevo.library.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

public class NotificationUtils {

    /**
     * flag is used as the notification id, so a second call with the same flag replaces the
     * earlier notification.
     */
    public static void send(Context context, Intent intent, int resourceId, String title, String content,int number,int flag) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int sdkVersion = Build.VERSION.SDK_INT;

        // A random request code keeps this PendingIntent distinct from earlier ones for the same
        // intent, so they are not matched and reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, 0);

        Notification notify = null;

        // build() is only available from API 16, so the branch for 11 to 15 falls back to
        // getNotification().
        if (sdkVersion >= 16) {

            notify = new Notification.Builder(context)
                    .setSmallIcon(resourceId)
                    .setTicker(content)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setNumber(number)
                    .build();

            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            manager.notify(flag, notify);

        } else if (sdkVersion < 16 && sdkVersion >= 11) {

            notify = new Notification.Builder(context).setSmallIcon(resourceId)
                    .setTicker(content)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setNumber(number)
                    .getNotification();

            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            manager.notify(flag, notify);

        }
    }

}
