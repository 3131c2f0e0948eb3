/*
 * Turns JPush notification bundles into app navigation and registers the push id with the server.
 * Both handlers read the "k" field of the JSON extras as "type:payload", where type is one of the
 * PUSH_ constants. handlePushAppOff posts a notification for the two doctor talk types and starts
 * Activity_Welcome directly for every other type. When it posts a notification, it marks the
 * copied bundle with the doctorPushInBackgourd flag. handlerPushAppOn switches on the same type
 * and reads that flag, so a flagged doctor push opens Activity_Dialogue directly instead of being
 * notified again. sync sends the registration id only when a token and uuid are stored.
 */
package com.evtevo.hiconicsdoctor.third.push.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.library.util.NotificationUtils;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.Activity_Welcome;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Service_Description;
import com.evtevo.hiconicsdoctor.main.doctor.activity.Activity_Dialogue;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.push.pushpage.Activity_Measurement_Results;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.evtevo.hiconicsdoctor.user.prepare.activity.Activity_My_Prepare;
import com.evtevo.hiconicsdoctor.user.reminder.activity.Activity_MyReminder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
	
	private static final String TAG = "JPush";
	public static final int PUSH_MEASURE = 1;
	//消息推送
	public static final int PUSH_DOCTOR_TALK = 2;
	public static final int PUSH_VERSION_UPDATA = 3;
	public static final int PUSH_SERVICE_EXPIRD = 4;
	public static final int PUSH_LONG_TIME_NO_MEASURE = 5;
	public static final int PUSH_DOCTOR_TALK_FIX = 6;
	public static final int PUSH_PREPARE = 7;
	public static final int PUSH_REMIND_MEASURE = 8;
	public static final int PUSH_REMIND_MEDICINE = 9;
	/**
	 * Passed as the last argument of every NotificationUtils.send call here, so both doctor talk
	 * types share this one value.
	 */
	private final static int doctor_user_talk = 111;
	
	//用户登录后同步clientID
	public static void sync(Context context) {
		// Uses the same stored token and uuid keys as PushUserSync; if either is missing or empty,
		// no request is made.
		String user_token=(String) SPUtils.get(context, "hiconicsdoctor_token", "");
		String uuid=(String) SPUtils.get(context,"hiconicsdoctor_uuid","");
		if(!TextUtils.isEmpty(user_token) && !TextUtils.isEmpty(uuid)){
			Http http=new Http(context);
			AjaxParams params=new AjaxParams();
			params.put("source", "30");
			params.put("token", user_token);
			params.put("timestamp", "");
			params.put("validate", "");
			params.put("uuid", uuid);
			params.put("clientId", JPushInterface.getRegistrationID(context));
			// The callback is null, so the result of this post is ignored; timestamp and validate
			// are sent as empty strings.
			http.post(Constants.URL+"/rshms/rapi/v1/userapp/sync", params, null);
		}
	}

	public static void handlePushAppOff(Context context, Bundle bundle) {
		// A null result (JSON parse failure) or an empty one (no "k" key) falls into the first
		// branch and does nothing.
		String exirah = getExira(bundle);
		if (TextUtils.isEmpty(exirah)) {
		} else if(!exirah.contains(":")){
			L.d("no standard push !");
		}else{
			// For example "2:d7:n" splits into ["2","d7","n"]. Integer.valueOf throws
			// NumberFormatException if the part before the first colon is not a number.
			String exira[] = exirah.split(":");
			Intent personalIntent = new Intent();
			switch (Integer.valueOf(exira[0])) {
			case PUSH_DOCTOR_TALK:
				// handlerPushAppOn reads this flag from the bundle it is given, which makes it
				// open the dialogue directly.
				personalIntent.putExtra("doctorPushInBackgourd", true);
				personalIntent.putExtras(bundle);
				personalIntent.setClass(context, Activity_Welcome.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The user sees a notification rather than the app opening. Its text is the push
				// message, and tapping it starts Activity_Welcome with the push bundle copied in.
				NotificationUtils.send(context, personalIntent, R.mipmap.ic_launcher, AppUtils.getAppName(context), getTitle(bundle), 1, doctor_user_talk);
				L.d(TAG,"in no talk "+personalIntent.getExtras().getString("doctorId"));
				break;
			// Handled the same way as PUSH_DOCTOR_TALK.
			case PUSH_DOCTOR_TALK_FIX:
				personalIntent.putExtra("doctorPushInBackgourd", true);
				personalIntent.putExtras(bundle);
				personalIntent.setClass(context, Activity_Welcome.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationUtils.send(context, personalIntent, R.mipmap.ic_launcher, AppUtils.getAppName(context), getTitle(bundle), 1, doctor_user_talk);
				L.d(TAG,"in no talk "+personalIntent.getExtras().getString("doctorId"));
				break;
			default:
				// Every other numeric type opens the app's entry screen at once, passing the push
				// bundle along unchanged.
				personalIntent.setClass(context, Activity_Welcome.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				personalIntent.putExtras(bundle);
				context.startActivity(personalIntent);
				break;
			}
		}
	}

	public static void handlerPushAppOn(Context context, Bundle bundle) {
		String exirah = getExira(bundle);
		if (TextUtils.isEmpty(exirah)) {
		} else if(!exirah.contains(":")){
			L.d("no standard push !");
		}else{
			String exira[] = exirah.split(":");
			Intent personalIntent ;
			switch (Integer.valueOf(exira[0])) {
			//测量推送
			case PUSH_MEASURE:
				personalIntent = new Intent(context,Activity_Measurement_Results.class);
				Bundle b = new Bundle();
				// The comma fields after the colon are dataType,measureTime,id[,gender]; split drops
				// an empty trailing gender.
				String ex[] = exira[1].split(",");
				// For example "1:a,b,c,m" gives dataType a, measureTime b, id c, gender m. Fewer
				// than three comma fields throws ArrayIndexOutOfBoundsException.
				b.putString("dataType", ex[0]);
				b.putString("measureTime", ex[1]);
				b.putString("id", ex[2]);
				if(ex.length > 3 && !TextUtils.isEmpty(ex[3])){
					b.putString("gender", ex[3]);
				}
				personalIntent.putExtras(b);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(personalIntent);
				break;
				//收到医生咨询消息
			case PUSH_DOCTOR_TALK:
				// The payload is colon separated: doctorId[:doctorName[:consGroup]]. "2:d7:n:g1"
				// sets all three extras. "2:d7:n" sets consGroup to "", and "2:d7" sets only
				// doctorId, since there is no third part.
				personalIntent =new Intent();

				if (TextUtils.isEmpty(exira[1])) {
					L.d("doctorId is null");
				}else{
					personalIntent.putExtra("doctorId", exira[1]);
					if(exira.length>2){
						if(!TextUtils.isEmpty(exira[2])){
							personalIntent.putExtra("doctorName", exira[2]);
						}else{
							personalIntent.putExtra("doctorName", "");
						}
						if(exira.length == 3){
							personalIntent.putExtra("consGroup", "");
						}else{
							if(!TextUtils.isEmpty(exira[3])){
								personalIntent.putExtra("consGroup", exira[3]);
							}else{
								personalIntent.putExtra("consGroup", "");
							}
						}
					}
					//App关闭状态直接点击通知栏进入App
					if(bundle.getBoolean("doctorPushInBackgourd")){
						// Returning here also skips the replyChange event sent at the end of this
						// case.
						personalIntent.setClass(context,Activity_Dialogue.class);
						personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(personalIntent);
						return;
					}
					//App处于在线状态
					//当前App处于咨询页面直接刷新咨询界面，App处于非咨询页面颁发通知栏消息
					if (App.isTalk()) {
						// While the consultation screen is active, the doctor extras go out in a
						// refresh broadcast instead of a notification.
						personalIntent.setAction("action.com.evtevo.hiconicsDoctor.talk.refresh");
						context.sendBroadcast(personalIntent);
						L.d(TAG,"in  talk "+personalIntent.getExtras().getString("doctorId"));
					}else{
						// When logged in, a notification opens Activity_Dialogue with the extras.
						// Otherwise only the login screen starts, and the doctor extras are
						// dropped.
						if(App.isLogin()){
							personalIntent.setClass(context, Activity_Dialogue.class);
							personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotificationUtils.send(context, personalIntent, R.mipmap.ic_launcher, AppUtils.getAppName(context), getTitle(bundle), 1, doctor_user_talk);
							L.d(TAG,"in no talk "+personalIntent.getExtras().getString("doctorId"));
						}else{
							context.startActivity(new Intent(context,Activity_Login.class));
						}
					}
					//刷新消息列表的消息
					EventManager.sendEvent("replyChange");
				}
				break;
				//长时间无测量信息推送
			case PUSH_LONG_TIME_NO_MEASURE:
				// The stored preference flag is the only data passed along; the intent carries no
				// extras.
				personalIntent = new Intent(context,Activity_Main.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SPUtils.put(context, "push_no_measure_to_main_main", true);
				context.startActivity(personalIntent);
				break;
			case PUSH_DOCTOR_TALK_FIX:
				// The payload here is one comma list after the colon, e.g. "6:d7,n,g1". split
				// drops trailing empty fields, so "6:d7,," yields one field and no doctor extras
				// are set, yet the dispatch below still runs.
				personalIntent =new Intent();
				String doctorDialoguePamas[];
				if (TextUtils.isEmpty(exira[1])) {
					L.d("doctorDialoguePamas is null");
				}else{
					doctorDialoguePamas = exira[1].split(",");
					if (doctorDialoguePamas.length >= 3) {
						if (!TextUtils.isEmpty(doctorDialoguePamas[0])) {
							personalIntent.putExtra("doctorId", doctorDialoguePamas[0]);
						}else{
							personalIntent.putExtra("doctorId", "");
						}
						if (!TextUtils.isEmpty(doctorDialoguePamas[1])) {
							personalIntent.putExtra("doctorName", doctorDialoguePamas[1]);
						}else{
							personalIntent.putExtra("doctorName", "");
						}
						if (!TextUtils.isEmpty(doctorDialoguePamas[2])) {
							personalIntent.putExtra("consGroup", doctorDialoguePamas[2]);
						}else{
							personalIntent.putExtra("consGroup", "");
						}
					}
					//App关闭状态直接点击通知栏进入App
					if(bundle.getBoolean("doctorPushInBackgourd")){
						personalIntent.setClass(context,Activity_Dialogue.class);
						personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(personalIntent);
						return;
					}
					//App处于在线状态
					//当前App处于咨询页面直接刷新咨询界面，App处于非咨询页面颁发通知栏消息
					if (App.isTalk()) {
						personalIntent.setAction("action.com.evtevo.hiconicsDoctor.talk.refresh");
						context.sendBroadcast(personalIntent);
						L.d(TAG,"in  talk "+personalIntent.getStringExtra("doctorId"));
					}else{
						if(App.isLogin()){
							personalIntent.setClass(context, Activity_Dialogue.class);
							personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotificationUtils.send(context, personalIntent, R.mipmap.ic_launcher, AppUtils.getAppName(context), getTitle(bundle), 1, doctor_user_talk);
							L.d(TAG,"in no talk "+personalIntent.getStringExtra("doctorId"));
						}else{
							context.startActivity(new Intent(context,Activity_Login.class));
						}
					}
					//刷新消息列表的消息
					EventManager.sendEvent("replyChange");
				}
				break;
			case PUSH_PREPARE:
				personalIntent = new Intent(context,Activity_My_Prepare.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(personalIntent);
				break;
			case PUSH_SERVICE_EXPIRD:
				personalIntent = new Intent(context,Activity_Service_Description.class);
				Bundle bundle2 = new Bundle();
				// The whole text after the first colon becomes doctorId; any later colon-separated
				// parts are ignored.
				bundle2.putString("doctorId", exira[1]);
				personalIntent.putExtras(bundle2);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(personalIntent);
				break;
			case PUSH_REMIND_MEDICINE:
				personalIntent = new Intent(context,Activity_MyReminder.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only the first comma field is used as memberId: "9:m3,x" gives m3.
				// PUSH_REMIND_MEASURE below opens the same screen in the same way.
				personalIntent.putExtra("memberId", exira[1].split(",")[0]);
				context.startActivity(personalIntent);
				break;
			case PUSH_REMIND_MEASURE:
				personalIntent = new Intent(context,Activity_MyReminder.class);
				personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				personalIntent.putExtra("memberId", exira[1].split(",")[0]);
				context.startActivity(personalIntent);
				break;
			// Types with no case, such as PUSH_VERSION_UPDATA, do nothing when the app is running.
			default:
				break;
			}
		}
	}

	private static String getExira(Bundle bundle){
		// Returns "" when the JSON has no "k" key, and null when parsing throws JSONException.
		String exsa = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String exira = null;
		try {
			exira = new JSONObject(exsa).optString("k");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return exira;
	}
	//key_title
	private static String getTitle(Bundle bundle){
		// The push message text, used as the notification body in both handlers.
		return bundle.getString(JPushInterface.EXTRA_MESSAGE);
	}
	//这个app的包名
	public static boolean isApplicationRunningInForeground(Context context){
		// True only when the top activity of the most recent task belongs to the package
		// com.evtevo.cdmanager.
		ComponentName componentName  = getTopActivityComponentName(context);
		if (componentName.getPackageName().equals("com.evtevo.cdmanager")) {
			return true;
		}
		return false;
	}
	/**
	 * 获取栈顶activity的组件名(包名+类名)
	 * 
	 * @param context
	 * @return
	 */
	public static ComponentName getTopActivityComponentName(Context context) {
		// getRunningTasks(1) lists at most the single most recent task, and topActivity is its
		// front activity. Since Android 5.0 this call returns only the caller's own tasks.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;

		return componentName;
	}
}
