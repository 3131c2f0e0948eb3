/*
 * Hosts the app's four bottom tabs and routes the shortcut buttons on them. Taps on the four tab
 * buttons and the EventManager events "userChange" and "TabChange" all end in setTabSelection.
 * That method resets every tab's look, hides each fragment created so far, then shows the chosen
 * fragment or adds it the first time under the tags "tab0" to "tab3". Tab 3 and most shortcuts in
 * onClick open Activity_Login instead when App.isLogin() is false. The static unread counts pick
 * the tab 3 icon, and the back key must be pressed twice within 2000 ms to leave.
 */
package com.evtevo.hiconicsdoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.AppManager;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.Fragment_Find_Doctors;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_MyDoctor;
import com.evtevo.hiconicsdoctor.doctor.fragment.Fragment_My_Health_Certificate;
import com.evtevo.hiconicsdoctor.main.Fragment_Home_View;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report;
import com.evtevo.hiconicsdoctor.main.device.activity.Activity_DevicesManager;
import com.evtevo.hiconicsdoctor.main.family.activity.Activity_Family_Members;
import com.evtevo.hiconicsdoctor.main.free.activity.Activity_Free_Question;
import com.evtevo.hiconicsdoctor.main.measure.activity.Activity_DataEntry;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.science.Fragment_Health_Science_View;
import com.evtevo.hiconicsdoctor.third.push.util.PushUserSync;
import com.evtevo.hiconicsdoctor.third.push.util.PushUtil;
import com.evtevo.hiconicsdoctor.user.Fragment_My_View;
import com.evtevo.hiconicsdoctor.user.collet.Activity_My_Favorites;
import com.evtevo.hiconicsdoctor.user.history.activity.Activity_Question_History;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.evtevo.hiconicsdoctor.user.prepare.activity.Activity_My_Prepare;
import com.evtevo.hiconicsdoctor.user.service.Activity_My_Services;

import java.util.Set;

public class Activity_Main extends BaseActivity implements View.OnClickListener {
	// 首页
	private Fragment_Home_View mTab01;
	// 我的医生
	private Fragment_Find_Doctors mTab02;
	// 健康视界
	private Fragment_Health_Science_View mTab03;
	// 个人中心
	private Fragment_My_View mTab04;
	private LinearLayout mTabBtnHome;
	private LinearLayout mTabBtnDoctor;
	private LinearLayout mTabBtnScience;
	private LinearLayout mTabBtnUser;
	private Activity mActivity;
	private FragmentManager fragmentManager;
	private SharedPreferences prefs;
	/**
	 * Static, so shared by every instance of this activity; any nonzero value in either count
	 * switches the tab 3 icon to the news variants in resetBtn and setTabSelection, and onResume
	 * zeroes both when the user is logged out.
	 */
	public static int consultUnreadCount = 0;
	public static int CouponUnreadCount = 0;
	private EventManager.EventListener userChangeListener;
	private EventManager.EventListener tabChangeListener;
	/**
	 * Static flag set by the first back press in exit() and cleared by mHandler 2000 ms later; a
	 * second press while it is true quits.
	 */
	private static boolean isExit = false;  // 记录是否按了两次返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_old);
		mActivity = this;

		// In this class prefs is read only by the long-press dialog, to show the stored uuid.
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);

		initViews();
		// Must be assigned before the first setTabSelection below, which opens a transaction on
		// it.
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragments it had; fetching them by
		// the same tags used in setTabSelection makes the later show() reuse them instead of
		// adding a second copy of each on top.
		if (savedInstanceState != null) {
			mTab01 = (Fragment_Home_View) fragmentManager.findFragmentByTag("tab0");
			mTab02 = (Fragment_Find_Doctors) fragmentManager.findFragmentByTag("tab1");
			mTab03 = (Fragment_Health_Science_View) fragmentManager.findFragmentByTag("tab2");
			mTab04 = (Fragment_My_View) fragmentManager.findFragmentByTag("tab3");
		}
		// 第一次启动时选中第0个tab
		setTabSelection(0);

		initEvent();
		initPush();

		handlerPush();
	}

	/**
	 * Hands the launch intent's extras to PushUtil only when the intent carries any; a plain
	 * launch with no extras skips push handling.
	 */
	private void handlerPush() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			PushUtil.handlerPushAppOn(mActivity, b);
		}
	}

	/**
	 * Token and uuid are read once here with "" as default; the JPush alias is set to the uuid
	 * even when it is empty.
	 */
	private void initPush() {
		final String token = (String) SPUtils.get(mActivity, "hiconicsdoctor_token", "");
		final String uuid = (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", "");

		JPushInterface.setAlias(mActivity, uuid, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String arg1, Set<String> arg2) {
				// The callback ignores the result code and syncs the JPush registration ID with
				// flag "Y" only when both values read above are non-empty.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uuid)) {
					PushUserSync.getInstance().sync(Activity_Main.this.mActivity, JPushInterface.getRegistrationID(Activity_Main.this.mActivity), "Y");
				}
			}
		});
	}

	/**
	 * Listeners are kept in fields so onDestroy can unregister the same instances.
	 */
	private void initEvent() {
		userChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String tag, Object... params) {
				setTabSelection(0);
			}
		};
		tabChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String tag, Object... params) {
				// Expects params[0] to be an Integer tab index, e.g. posting 2 shows the health
				// science tab; an event without it throws, and 3 while logged out opens login
				// instead.
				setTabSelection((Integer) params[0]);
			}
		};
		EventManager.registerEventListener("userChange", userChangeListener);
		EventManager.registerEventListener("TabChange", tabChangeListener);
	}

	@Override
	protected void onDestroy() {
		// Removes both listeners, which hold this activity, so events posted after destruction no
		// longer reach it.
		EventManager.unregisterEventListener(userChangeListener);
		EventManager.unregisterEventListener(tabChangeListener);
		super.onDestroy();
	}

	/**
	 * 系统退出方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super here, so the default back handling does not finish the
		// activity; exit() decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When logged in, an already created tab 3 fragment reloads its unread count; when logged
		// out the counts are zeroed and the fragment refreshes its display. mTab04 stays null
		// until tab 3 has been opened once.
		if (App.isLogin()) {
			if (mTab04 != null) {
				mTab04.getunreadcount();
			}
		} else {
			consultUnreadCount = 0;
			CouponUnreadCount = 0;
			if (mTab04 != null) {
				mTab04.refreshToast();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化布局元素
	 */
	private void initViews() {
		mTabBtnHome = (LinearLayout) findViewById(R.id.home_layout);
		mTabBtnDoctor = (LinearLayout) findViewById(R.id.my_doctor_layout);
		mTabBtnScience = (LinearLayout) findViewById(R.id.health_science_layout);
		mTabBtnUser = (LinearLayout) findViewById(R.id.my_layout);
		mTabBtnHome.setOnClickListener(this);
		mTabBtnDoctor.setOnClickListener(this);
		mTabBtnScience.setOnClickListener(this);
		mTabBtnUser.setOnClickListener(this);
		// 长按显示版本与用户信息
		mTabBtnUser.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Builds a dialog text with version name, version code, debug flag and the stored
				// uuid.
				StringBuffer msg = new StringBuffer("surprise!");
				msg.append("\n");
				msg.append("versionName:" + AppUtils.getVersionName(mActivity));
				msg.append("\n");
				msg.append("versionCode:" + AppUtils.getVersionCode(mActivity));
				msg.append("\n");
				msg.append("isDebug:" + App.isDebug());
				msg.append("\n");
				msg.append("user:" + prefs.getString("hiconicsdoctor_uuid", ""));
				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setMessage(msg.toString()).setCancelable(false);
				dialog.setPositiveButton("确定", null);
				dialog.create().show();
				// Returning false leaves the long press unconsumed, so releasing the finger still
				// delivers the normal click that selects tab 3.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Besides the four tab buttons this switch handles shortcut ids such as home_view_free and
		// my_view_history; each login-gated case builds either its target intent or Activity_Login
		// and then starts whichever was built.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.home_layout:
				setTabSelection(0);
				break;
			case R.id.my_doctor_layout:
				setTabSelection(1);
				break;
			case R.id.health_science_layout:
				setTabSelection(2);
				break;
			case R.id.my_layout:
				setTabSelection(3);
				break;

			case R.id.home_view_free:
				//免费医生
				if (App.isLogin()) {
					intent = new Intent(this, Activity_Free_Question.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.home_view_private:
				//健康管家(私人医生)
				if (App.isLogin()) {
					intent = new Intent(this, Activity_MyDoctor.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.home_view_data_entry:
				//数据录入
				if (App.isLogin()) {
					intent = new Intent(this, Activity_DataEntry.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.home_view_analysis_report:
				//分析报告
				if (App.isLogin()) {
					intent = new Intent(this, Activity_Analysis_Report.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.home_view_family:
				//家人管理
				if (App.isLogin()) {
					intent = new Intent(this, Activity_Family_Members.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			// The device manager case is the only shortcut here that opens without a login check.
			case R.id.home_view_device:
				//设备管理
				intent = new Intent(this, Activity_DevicesManager.class);
				startActivity(intent);
				break;
			// This shortcut only switches to the doctors tab rather than starting an activity.
			case R.id.tv_my_doctor_free:
				//我的医生-免费
				setTabSelection(1);
				break;
			case R.id.my_view_history:
				//个人中心-历史咨询
				if (App.isLogin()) {
					intent = new Intent(this, Activity_Question_History.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.ll_my_view_reservation:
				//个人中心-预约记录
				if (App.isLogin()) {
					intent = new Intent(this, Activity_My_Prepare.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.my_view_services_text:
				//基础服务
				if (App.isLogin()) {
					intent = new Intent(this, Activity_My_Services.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.my_view_favorites_text:
				//我的收藏
				if (App.isLogin()) {
					intent = new Intent(this, Activity_My_Favorites.class);
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;
			case R.id.rl_my_view_certificate:
				//健康证书
				if (App.isLogin()) {
					// The price extra is put with an empty value on this intent only.
					intent = new Intent(this, Fragment_My_Health_Certificate.class);
					intent.putExtra("price", "");
				} else {
					intent = new Intent(this, Activity_Login.class);
				}
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页
	 *
	 * @param index
	 * 		每个tab页对应的下标。0表示首页，1表示我的医生，2表示健康视界，3表示个人中心
	 */
	private void setTabSelection(int index) {

		// A logged-out user asking for tab 3 only gets the login screen; no transaction or reset
		// runs, so the current tab and its highlight stay as they were.
		if (index == 3 && !App.isLogin()) {
			Intent intent = new Intent(mActivity, Activity_Login.class);
			startActivity(intent);
		} else {
			resetBtn();
			// Hiding every existing fragment first keeps only the selected one visible in
			// main_fragment.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			//先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面
			hideFragments(transaction);
			L.i("index: " + index);
			switch (index) {
				case 0:
					((ImageView) findViewById(R.id.home_image)).setImageResource(R.mipmap.home_open);
					((TextView) findViewById(R.id.home_text)).setTextColor(getResources().getColor(R.color.top_view_color));
					// Fragments are created lazily: the first selection adds with a tag, later
					// ones only show the existing instance.
					if (mTab01 == null) {
						mTab01 = new Fragment_Home_View();
						transaction.add(R.id.main_fragment, mTab01, "tab0");
					} else {
						transaction.show(mTab01);
					}
					break;
				case 1:
					((ImageView) findViewById(R.id.my_doctor_image)).setImageResource(R.mipmap.my_doctor_open);
					((TextView) findViewById(R.id.my_doctor_text)).setTextColor(getResources().getColor(R.color.top_view_color));
					if (mTab02 == null) {
						mTab02 = new Fragment_Find_Doctors();
						transaction.add(R.id.main_fragment, mTab02, "tab1");
					} else {
						transaction.show(mTab02);
					}
					break;
				case 2:
					((ImageView) findViewById(R.id.health_science_image)).setImageResource(R.mipmap.health_science_open);
					((TextView) findViewById(R.id.health_science_text)).setTextColor(getResources().getColor(R.color.top_view_color));
					if (mTab03 == null) {
						mTab03 = new Fragment_Health_Science_View();
						transaction.add(R.id.main_fragment, mTab03, "tab2");
					} else {
						transaction.show(mTab03);
					}
					break;
				case 3:
					// Any nonzero unread count selects the news icon in its selected state,
					// otherwise the plain icon.
					if (consultUnreadCount != 0 || CouponUnreadCount != 0) {
						((ImageView) findViewById(R.id.my_image)).setImageResource(R.mipmap.news_open);
					} else {
						((ImageView) findViewById(R.id.my_image)).setImageResource(R.mipmap.my_open);
					}
					((TextView) findViewById(R.id.my_text)).setTextColor(getResources().getColor(R.color.top_view_color));
					if (mTab04 == null) {
						mTab04 = new Fragment_My_View();
						transaction.add(R.id.main_fragment, mTab04, "tab3");
					} else {
						transaction.show(mTab04);
					}
					break;
				// An index outside 0 to 3 still resets the buttons and commits with every fragment
				// hidden, leaving the container empty.
				default:
					break;
			}
			// Allowing state loss lets the change commit even after the state was saved, such as
			// when an event arrives in the background; such a change may be lost if the activity
			// is later restored.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 *
	 */
	private void resetBtn() {
		((ImageView) findViewById(R.id.home_image)).setImageResource(R.mipmap.home_off);
		((ImageView) findViewById(R.id.my_doctor_image)).setImageResource(R.mipmap.my_doctor_off);
		((ImageView) findViewById(R.id.health_science_image)).setImageResource(R.mipmap.health_science_off);
		((TextView) findViewById(R.id.home_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.my_doctor_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.health_science_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.my_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		// Tab 3 gets the unselected news icon when either unread count is nonzero, so its badge
		// survives deselection.
		if (consultUnreadCount != 0 || CouponUnreadCount != 0) {
			((ImageView) findViewById(R.id.my_image)).setImageResource(R.mipmap.news_off);
		} else {
			((ImageView) findViewById(R.id.my_image)).setImageResource(R.mipmap.my_off);
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because a tab's fragment only exists after it has been selected
		// once.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
	}

	/**
	 * Any message resets isExit; exit() is the only sender, posting one 2000 ms after the first
	 * back press.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Example: a press at 0 ms sets isExit, shows the toast and schedules the reset for 2000 ms; a
	 * second press at 1500 ms finishes this activity and calls AppExit, while one at 2500 ms
	 * starts the cycle again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			AppManager.getInstance().AppExit(this);
		}

	}
}
