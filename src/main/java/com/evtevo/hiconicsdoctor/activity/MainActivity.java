package com.evtevo.hiconicsdoctor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.hiconicsdoctor.manager.ActivityCollector;
import com.evtevo.hiconicsdoctor.fragment.AnalysisReportFragment;
import com.evtevo.hiconicsdoctor.fragment.HealthScienceFragment;
import com.evtevo.hiconicsdoctor.fragment.HomeFragment;
import com.evtevo.hiconicsdoctor.fragment.MyFragment;
import com.evtevo.hiconicsdoctor.model.Unreadcount;

/**
 * Hosts four bottom tabs whose fragments share the container R.id.main_fragment. The static
 * loginType is 1 by default; at 1, protected entries open Login_Activity instead of their screen,
 * and at 2, onResume fetches the unread count.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标记用户是否登陆
	 */
	public static int loginType = 1;
	
	/**
	 * Set to 4 only when the "my" tab is chosen, and to 1 for the other three tabs.
	 */
	public static int pageType = 1;
	
	public static int defaultTabFlag = 1;
	
	public static int defaultResult = 0;
	
	/**
	 * Set to 1 for the home tab and every home entry, and to 2 for the report, science and "my"
	 * tabs.
	 */
	public static int tabState = 1;
	
	/**
	 * Comes from the launching intent; 2 opens the report tab at start, and every entry click
	 * except the home tab resets it to 1.
	 */
	public int analysisId = 1;
	
	private SharedPreferences prefs;
	private FragmentManager fragmentManager;
	/**
	 * 标记点击返回键<br>
	 * 第一次点击将该值改为true
	 */
	static boolean exitPending = false;

	/**
	 * Receives message 0, posted 2000 ms after the first back press.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * 返回到首页面
	 */
	private LinearLayout homeLayout;
	/**
	 * 体征报告页面
	 */
	private LinearLayout analysisLayout;
	/**
	 * "健康科普"页面
	 */
	private LinearLayout healthLayout;
	/**
	 * "我的"页面
	 */
	private LinearLayout myLayout;
	
	/**
	 * “首页”Fragment
	 */
	private HomeFragment homeFragment;
	/**
	 * 体征报告页面Fragment
	 */
	private AnalysisReportFragment analysisFragment;
	/**
	 * "健康科普"页面Fragment
	 */
	private HealthScienceFragment healthFragment;
	/**
	 * "我的"页面Fragment
	 */
	private MyFragment myFragment;
	
	private UnreadCountTask unreadTask;
	
	/**
	 * 消息是否开启标记
	 */
	int newsMode;

	/**
	 * 设置布局界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// loginType is static, so the value from the latest launching intent stays in force for
		// every instance in the process.
		loginType = getIntent().getIntExtra("type", 1);
		analysisId = getIntent().getIntExtra("analysis_ID", 1);
		
		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);
		initViews();

		// Must be assigned before showTab, which begins a transaction on it.
		fragmentManager = getSupportFragmentManager();
		if (analysisId == 2) {
			showTab(1);
		} else {
			showTab(0);
		}
	}

	/**
	 * 初始化界面按钮
	 */
	private void initViews() {
		homeLayout = (LinearLayout) findViewById(R.id.home_layout);
		analysisLayout = (LinearLayout) findViewById(R.id.analysis_report_layout);
		healthLayout = (LinearLayout) findViewById(R.id.health_science_layout);
		myLayout = (LinearLayout) findViewById(R.id.my_layout);

		homeLayout.setOnClickListener(this);
		analysisLayout.setOnClickListener(this);
		healthLayout.setOnClickListener(this);
		myLayout.setOnClickListener(this);
	}

	/**
	 * Only fragments already created are hidden; a null one was never added to the transaction.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (analysisFragment != null) {
			ft.hide(analysisFragment);
		}
		if (healthFragment != null) {
			ft.hide(healthFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
	}

	/**
	 * Order: clear every tab's highlight, hide every fragment, then highlight and show one, all in
	 * a single commit. The first visit adds the fragment and later visits show it, so it keeps its
	 * state.
	 */
	final void showTab(int index) {
		resetTabs();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 0:
			((ImageView) findViewById(R.id.home_image)).setImageResource(R.drawable.home_open);
			((TextView) findViewById(R.id.home_text)).setTextColor(getResources().getColor(R.color.top_view_color));
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				ft.add(R.id.main_fragment, homeFragment);
			} else {
				ft.show(homeFragment);
			}
			// When logged out, the "my" icon is forced to my_off even if newsMode chose news_off;
			// otherwise a fresh unread request is sent.
			if (loginType == 1) {
				((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.my_off);
			} else {
				loadUnreadCount();
			}
			break;
		case 1:
			((ImageView) findViewById(R.id.analysis_report_image)).setImageResource(R.drawable.analysis_report_open);
			((TextView) findViewById(R.id.analysis_report_text)).setTextColor(getResources().getColor(
					R.color.top_view_color));
			if (analysisFragment == null) {
				analysisFragment = new AnalysisReportFragment();
				ft.add(R.id.main_fragment, analysisFragment);
			} else {
				ft.show(analysisFragment);
			}
			if (loginType == 1) {
				((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.my_off);
			} else {
				loadUnreadCount();
			}
			break;
		case 2:
			((ImageView) findViewById(R.id.health_science_image)).setImageResource(R.drawable.health_science_open);
			((TextView) findViewById(R.id.health_science_text)).setTextColor(getResources()
					.getColor(R.color.top_view_color));
			if (healthFragment == null) {
				healthFragment = new HealthScienceFragment();
				ft.add(R.id.main_fragment, healthFragment);
			} else {
				ft.show(healthFragment);
			}
			if (loginType == 1) {
				((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.my_off);
			} else {
				loadUnreadCount();
			}
			break;
		case 3:
			// newsMode 0 selects my_open and any other value news_open; resetTabs applies the same
			// rule to the off icons.
			if (newsMode == 0) {
				((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.my_open);
			} else {
				((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.news_open);
			}
			((TextView) findViewById(R.id.my_text)).setTextColor(getResources().getColor(R.color.top_view_color));
			if (myFragment == null) {
				myFragment = new MyFragment();
				ft.add(R.id.main_fragment, myFragment);
			} else {
				// "我的"页面每次都重新创建
				ft.remove(myFragment);
				myFragment = new MyFragment();
				ft.add(R.id.main_fragment, myFragment);
			}
			break;
		}
		try {
			ft.commit(); 
		} catch (IllegalStateException e) {
		}
	}

	private void resetTabs() {
		((ImageView) findViewById(R.id.home_image)).setImageResource(R.drawable.home_off);
		((ImageView) findViewById(R.id.analysis_report_image)).setImageResource(R.drawable.analysis_report_off);
		((ImageView) findViewById(R.id.health_science_image)).setImageResource(R.drawable.health_science_off);
		((TextView) findViewById(R.id.home_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.analysis_report_text)).setTextColor(getResources().getColor(
				R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.health_science_text)).setTextColor(getResources().getColor(
				R.color.bottom_text_unselected));
		((TextView) findViewById(R.id.my_text)).setTextColor(getResources().getColor(R.color.bottom_text_unselected));
		if (newsMode == 0) {
			((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.my_off);
		} else {
			((ImageView) findViewById(R.id.my_image)).setImageResource(R.drawable.news_off);
		}
	}

	/**
	 * 当按键点击时判断 <br>
	 * 如果按返回键一次则执行handler设定时间（2秒）<br>
	 * 如果在规定时间内第二次点击则退出软件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackKey();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * The first press sets exitPending and posts the delayed message; a second press while it is
	 * still true finishes and exits the app. The flag is static, so all instances share it.
	 */
	private void handleBackKey() {
		if (!exitPending) {
			exitPending = true;
			
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			ActivityCollector.getInstance().exitApp(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.home_view_family:
			tabState = 1;
			analysisId = 1;

			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Family_Members_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_view_private:
			tabState = 1;
			analysisId = 1;

			intent = new Intent(MainActivity.this, Private_Doctors_Activity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_view_blood:
			tabState = 1;
			analysisId = 1;

			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Blood_Measurement_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_view_sugar:
			tabState = 1;
			analysisId = 1;

			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Xue_Tang_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_view_device:
			tabState = 1;
			analysisId = 1;

			intent = new Intent(MainActivity.this, DevicesManager_Activity.class);

			// Only the device entry registers this activity with ActivityCollector before starting
			// the next screen.
			ActivityCollector.getInstance().addActivity(this);
			
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_view_free:
			tabState = 1;
			analysisId = 1;

			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Free_Question_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.analysis_bp:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Blood_Pressure_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.analysis_hr:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Heart_Rate_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.analysis_bs:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Blood_Sugar_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.my_view_doctor:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, My_Doctor_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.my_view_services:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, My_Services_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.my_view_favorites:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, My_Favorites_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.my_view_history:
			if (loginType == 1) {
				intent = new Intent(MainActivity.this, Login_Activity.class);
			} else {
				intent = new Intent(MainActivity.this, Question_History_Activity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.home_layout:
			tabState = 1;
			pageType = 1;
			showTab(0);
			break;

		case R.id.analysis_report_layout:
			tabState = 2;
			pageType = 1;
			analysisId = 1;
			showTab(1);
			break;

		case R.id.health_science_layout:
			tabState = 2;
			pageType = 1;
			analysisId = 1;
			showTab(2);
			break;

		case R.id.my_layout:
			tabState = 2;
			pageType = 4;
			analysisId = 1;
			showTab(3);
			break;

		default:
			break;
		}

	}

	/**
	 * Each call creates a new task. Missing preferences give empty token and uuid strings, which
	 * are sent as they are.
	 */
	public void loadUnreadCount() {
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");

		unreadTask = new UnreadCountTask(this);
		Unreadcount params = new Unreadcount();
		
		params.source = "30";
		params.token = token;
		params.uuid = uuid;
		unreadTask.execute(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For resultCode 1, data must be non-null and carry extras holding "default", otherwise
		// this line throws.
		if (resultCode == 1) {
			defaultResult = data.getExtras().getInt("default");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// With loginType 2, the first start sends two requests: one from showTab in onCreate and
		// one here.
		if (loginType == 2) {
			loadUnreadCount();
		}
	}
}
