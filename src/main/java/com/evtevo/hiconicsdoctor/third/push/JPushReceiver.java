package com.evtevo.hiconicsdoctor.third.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.hiconicsdoctor.third.push.util.PushUtil;

/**
 * JPush's custom messages: PushUtil routes each one, as the screen in the foreground wants it or,
 * with the app in the background, as a notification.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			if (PushUtil.isApplicationRunningInForeground(context)) {
				PushUtil.handlerPushAppOn(context, intent.getExtras());
			} else {
				PushUtil.handlePushAppOff(context, intent.getExtras());
			}
		}
	}
}
