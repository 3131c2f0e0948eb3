/*
 * Shows the home screen: a promotion banner pager sized from the screen width, and a notice button
 * that opens the About screen. Creating the view may start a background version check; its result
 * recolors the notice icon and may show an update dialog, and the user's choice is remembered per
 * remote version. Each start requests the promotion list over HTTP until a response arrives.
 * Success then builds one image view per promotion and starts the pager. Once the view exists, the
 * pager's auto-scroll timer follows the fragment's visibility hint.
 */
package com.evtevo.hiconicsdoctor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.AppVersion;
import com.evtevo.hiconicsdoctor.common.model.info.Promotion_List;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.VersionUtils;
import com.evtevo.hiconicsdoctor.main.about.Activity_About;
import com.evtevo.hiconicsdoctor.main.about.model.Version;
import com.evtevo.hiconicsdoctor.main.ad.model.Promotionactivity;
import com.evtevo.hiconicsdoctor.main.ad.view.AdViewPagerNoTag;
import com.evtevo.hiconicsdoctor.manage.Version.Activity_Version;
import com.evtevo.hiconicsdoctor.manage.common.activity.Activity_LocalAppWeb;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class Fragment_Home_View extends BaseFragment{

	private AdViewPagerNoTag mViewPager;
	private List<View> dataViews;
	public List<Promotion_List> list;
	/**
	 * Set from vTask == null in onCreateView, so it is true when a new version check is about to
	 * start; onPostExecute clears it.
	 */
	private boolean flag = false;
	/**
	 * spAlonee holds the To_update_page key: the remote version last answered in the update
	 * dialog.
	 */
	private SharedPreferences prefs,spAlonee;
	private int screenWidth;
	private String version = "";
	private VerTask vTask;
	private ImageButton notice;
	private BaseActivity mActivity;
	private String To_update_page = "";
	private boolean isViewCreated = false;
	/**
	 * Set when a promotion response is received; while true, inti sends no request. Cleared in
	 * onDestroyView.
	 */
	private boolean isAdShow = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a BaseActivity, or this cast throws ClassCastException; later lifecycle
		// methods use mActivity as their context.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The hint can arrive before onCreateView has set mViewPager, so the timer is only touched
		// after onViewCreated.
		if (this.isViewCreated) {
			if (isVisibleToUser) {
				mViewPager.startTimer();
			} else {
				mViewPager.stopTimer();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.isViewCreated = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		spAlonee = mActivity.getSharedPreferences("hiconicsdoctor_release_alone.prefs",
				Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels, used for the banner height and sent as imageWidth in the promotion
		// request.
		screenWidth = dm.widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_view, container, false);
		this.notice = (ImageButton) v.findViewById(R.id.notice);
		this.notice.setBackgroundResource(R.mipmap.notice);
		this.mViewPager = (AdViewPagerNoTag) v
				.findViewById(R.id.id_AdViewPager);
		// Keeps a 1080:480 banner ratio, multiplying before the integer division: a screen 720 px
		// wide gives 720*480/1080 = 320 px high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 480
						/ 1080);
		this.mViewPager.setLayoutParams(params);

		try {
			PackageInfo info = mActivity.getPackageManager()
					.getPackageInfo(mActivity.getPackageName(), 0);
			// Removes every 'v', so a name like v2.1.0 is sent as 2.1.0 for comparison with the
			// server version.
			this.version = info.versionName.replace("v", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		 // vTask is only nulled when onDestroyView aborts a running task; after a finished check
		 // it stays set, so a recreated view does not check again.
		 flag = vTask == null;
		 initWorkFlow();
		 if (flag) {
		 checkVersion();
		 }
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, but inti does nothing once an ad response has arrived for this view.
		inti(10, 1, "ACTIVE", screenWidth);
	}

	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("首页");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Aborting an unfinished check keeps its onPostExecute from touching the destroyed view,
		// and nulling it lets the next onCreateView start a fresh check.
		if (vTask != null && vTask.getStatus() != AsyncTask.Status.FINISHED) {
			vTask.Abort();
			vTask = null;
		}
		// The recreated view has an empty pager, so the next onStart must fetch promotions again.
		this.isAdShow = false;
	}

	private void initWorkFlow() {
		// Success fills this list; a new list is made on each view creation.
		dataViews = new ArrayList<View>();
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, Activity_About.class);
				startActivity(intent);
				mActivity.overridePendingTransition(com.y.library.R.anim.new_right,
						com.y.library.R.anim.new_left);
			}
		});
	}

	/**
	 * Called from the promotion callback. A null body shows a network-failure toast, ret 0 with no
	 * items hides the pager, and any other ret hides it and shows the server message if that is
	 * non-empty.
	 */
	public void Success(Promotionactivity promotion) {
		if (promotion == null) {
			ActivityUtil.ShowToast(mActivity, R.string.check_network_failed);
			mViewPager.setVisibility(View.GONE);
		} else {
			if (promotion.getRet() == 0) {
				if (promotion.getResultList() == null
						|| promotion.getResultList().size() <= 0) {
					mViewPager.setVisibility(View.GONE);
				} else {
					mViewPager.setVisibility(View.VISIBLE);
					// Clearing first stops a later response from appending to the views of an
					// earlier one.
					dataViews.clear();
					initAdViews(promotion);
					// With exactly two promotions the loop runs twice, so the pager gets four
					// views in order A, B, A, B.
					if (promotion.getResultList().size() == 2) {
						initAdViews(promotion);
					}
					mViewPager.start(mActivity, dataViews, 5000);
				}
			} else {
				mViewPager.setVisibility(View.GONE);
				if (promotion.getMsg() != null && promotion.getMsg().length() > 0) {
					Toast.makeText(mActivity, promotion.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void initAdViews(Promotionactivity promotion) {
		for (int i = 0; i < promotion.getResultList().size(); i++) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					promotion.getResultList().get(i).getPicture(), imageView);
			// Captured as finals for the click listener; a promotion with an empty url gets an
			// image that does nothing when clicked.
			final String url = promotion.getResultList().get(i).getUrl();
			Log.d("test", promotion.getResultList().get(i).getPicture());
			final String title = promotion.getResultList().get(i).getTitle();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent(mActivity,
								Activity_LocalAppWeb.class);
						intent.putExtra("url", url);
						intent.putExtra("type", 2);
						intent.putExtra("adTitle", title);
						startActivity(intent);
						mActivity.overridePendingTransition(com.y.library.R.anim.new_right,
									com.y.library.R.anim.new_left);
					}
				}
			});
			dataViews.add(imageView);
		}
	}

	/**
	 * Both buttons store the remote version under To_update_page with a synchronous commit.
	 * onPostExecute only calls this when the stored value differs, so each remote version prompts
	 * once. Dismissing the dialog without a button stores nothing, so it appears again on the next
	 * check.
	 */
	public void To_update(final AppVersion result) {
		final SharedPreferences.Editor editor = spAlonee.edit();
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(result.feature);
		builder.setPositiveButton("马上更新",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						editor.putString("To_update_page",
								result.remoteVersion);
						editor.commit();

						Intent notificationIntent = new Intent(
								mActivity,
								Activity_Version.class);
						Version newVersion = new Version();
						newVersion.setVersion(result.remoteVersion);
						newVersion.setUrl(result.appurl);
						notificationIntent.putExtra("version", newVersion);
						startActivity(notificationIntent);

					}
				});

		builder.setNegativeButton("暂不",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putString("To_update_page",
								result.remoteVersion);
						editor.commit();
					}
				});

		builder.show();

	}

	// 判断是否有广告
	public void inti(int pageSize, int page, String status, int imageWidth) {
		// isAdShow is set only in onSuccess, so a failed request is retried on the next onStart.
		// Once any response arrives, it is not refetched until the view is recreated.
		if (!this.isAdShow) {
			Http http = new Http(mActivity);
			AjaxParams params = new AjaxParams();
			params.put("source", "30");
			params.put("pageSize", String.valueOf(pageSize));
			params.put("page", String.valueOf(page));
			params.put("status", status);
			params.put("imageWidth", String.valueOf(imageWidth));
			http.get(Constants.URL
					+ "/rshms/rapi/v1/promotionactivity/list", params,
					new AjaxCallBack<Promotionactivity>() {
						@Override
						public void onSuccess(Promotionactivity promotion) {
							Success(promotion);
							
							isAdShow = true;
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Failure only hides the banner, without the toast that Success shows
							// for a null body.
							mViewPager.setVisibility(View.GONE);
						}
					}, Promotionactivity.class);
		}
	}

	/**
	 * onPostExecute compares the reply's own localVersion and remoteVersion fields, not this
	 * fragment's version field.
	 */
	private void checkVersion() {
		vTask = new VerTask();
		AppVersion model = new AppVersion();
		model.source = "30";
		model.localVersion = version;
		vTask.execute(model);
	}

	/**
	 * Runs the blocking HttpGetTask request off the main thread, then updates the notice icon and
	 * the update prompt on the main thread.
	 */
	class VerTask extends AsyncTask<AppVersion, String, AppVersion> {
		private HttpGetTask task;
		private boolean isfinished = false;

		/**
		 * The isfinished guard makes a second abort, or an abort after completion, do nothing. The
		 * task is cancelled with interruption, and the inner HTTP request is also aborted if
		 * doInBackground has already created it.
		 */
		public void Abort() {
			if (!this.isCancelled() && !this.isfinished) {
				this.isfinished = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.isfinished = false;
		}

		@Override
		protected AppVersion doInBackground(AppVersion... models) {
			AppVersion model = models[0];
			task = new HttpGetTask(mActivity, model);
			AppVersion model1 = (AppVersion) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(AppVersion result) {
			super.onPostExecute(result);
			this.isfinished = true;
			flag = false;
			// The icon becomes notice_news only for ret "0" when isUpdata reports a newer version.
			// A null reply, a null or other ret, or no newer version all show the plain icon.
			if (result != null && result.ret != null) {
				if (result.ret.equals("0")) { // 查询成功
					if (VersionUtils.isUpdata(result.localVersion,
							result.remoteVersion)) {
						notice.setBackgroundResource(R.mipmap.notice_news);
						if (!TextUtils.equals(result.remoteVersion,
								spAlonee.getString("To_update_page", ""))) {
							To_update(result);
						}
						
					} else {
						notice.setBackgroundResource(R.mipmap.notice);
						
					}
				} else {
					notice.setBackgroundResource(R.mipmap.notice);
				}
			
			} else {
				notice.setBackgroundResource(R.mipmap.notice);
			}
		}
	}

}
