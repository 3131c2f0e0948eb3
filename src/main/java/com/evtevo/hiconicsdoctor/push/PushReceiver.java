/*
 * Handles a push broadcast: when its "action" extra is 10001 and no task of the other checked
 * package is running, it opens the welcome screen in a new task; other actions are ignored.
 */
package com.evtevo.hiconicsdoctor.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtevo.hiconicsdoctor.Activity_Welcome;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive so isCdManagerRunning can reach the activity service.
	 */
	private Context context;

	/**
	 * True if a task whose top or base activity belongs to "com.evtevo.cdmanager" is among the
	 * first 100 running tasks.
	 */
	private boolean isCdManagerRunning() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningTaskInfo rti : am.getRunningTasks(100)) {
			if (rti.topActivity.getPackageName().equals("com.evtevo.cdmanager")
					|| rti.baseActivity.getPackageName().equals(
							"com.evtevo.cdmanager")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		
		Bundle b = intent.getExtras();
		// getInt gives 0 when the extra is missing, which matches no case.
		int action = b.getInt("action");
		
		switch(action){
		case 10001:
			if(!isCdManagerRunning()) {
				Intent its = new Intent(this.context, Activity_Welcome.class);
				// A receiver's context is not an activity, so starting one from here needs the
				// new-task flag.
				its.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				this.context.startActivity(its);
			}
			break;
		}
	}
}
