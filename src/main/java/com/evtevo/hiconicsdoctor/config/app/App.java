/*
 * Bootstraps process-wide services when the app starts and keeps static session flags (login,
 * talk, debug, guide) for other screens to read. onCreate sets the static instance first, because
 * the user framework and HTTP setup read that field rather than this. Image loading, push,
 * logging, main-activity registration, user framework and HTTP are then set up in that order.
 */
package com.evtevo.hiconicsdoctor.config.app;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.framework.base.AppManager;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.imageloader.ImageLoaderConfig;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.evtevo.library.module.HekangUser.UserFramework;
import com.evtevo.library.module.expand.HttpAndUserExpand;
import com.evtevo.library.module.http.Http;
import com.evtevo.library.module.http.token.OnLoginListener;

public class App extends Application {

	private static App instance;
	private static boolean isLogin = false;
	private static boolean isTalk = false;
	private static boolean isDebug = false;
	private static boolean isGuide = false;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Push debug mode follows this flag, so push runs non-debug on every start.
		isDebug = false;
		instance = this;
		initImageLoader(this);
		initPush(this, isDebug);
		// Logging is switched on with true regardless of isDebug.
		initLog(true);
		initMain();
		initGuide();
		initUserFrameWork();
		initHttp();
	}

	private void initUserFrameWork() {
		UserFramework.init(instance,"30");
	}

	public static void initHttp() {
		Http.init(instance, Constants.URL, "ret", "msg");
		// The listener is expected to be called when the session needs a login, and it opens the
		// login screen; FLAG_ACTIVITY_NEW_TASK is required because the Application context
		// starting it is not an Activity.
		HttpAndUserExpand.initToken("30", new OnLoginListener() {

			@Override
			public void login() {
				try {
					Intent in = new Intent(instance, Activity_Login.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					instance.startActivity(in);
				} catch (Exception e) {

				}

			}
		});

	}

	private void initGuide() {
		// Reset on every process start, so isGuide reports false until something else changes the
		// field.
		isGuide = false;
	}

	public static boolean isGuide() {
		return isGuide;
	}

	private void initMain() {
		AppManager.getInstance().setMain(Activity_Main.class.getSimpleName());
	}

	private void initLog(boolean isDebug) {
		L.setIsDebug(isDebug);
	}

	private void initImageLoader(App application) {
		ImageLoaderConfig.initImageLoader(application,
				Constants.BASE_IMAGE_CACHE);
	}

	private void initPush(App application, boolean isDebug) {
		JPushInterface.setDebugMode(isDebug);
		JPushInterface.init(application);

	}

	public static boolean isLogin() {
		return isLogin;
	}

	/**
	 * Only a change to logged-in posts "LoginChange"; setting false updates the flag without any
	 * event.
	 */
	public static void setLogin(boolean isLoginno) {
		isLogin = isLoginno;
		if (isLogin) {
			EventManager.sendEvent("LoginChange", isLogin);
		}
	}

	public static boolean isTalk() {
		return isTalk;
	}

	public static void setIsTalk(boolean isTalk) {
		App.isTalk = isTalk;
	}

	public static boolean isDebug() {
		return isDebug;
	}

}
