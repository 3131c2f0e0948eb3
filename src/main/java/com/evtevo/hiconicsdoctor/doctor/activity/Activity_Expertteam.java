/*
 * Shows one expert team, passed in as the serialized "Expertteam" intent extra, with its photo,
 * name, title and introduction in a list header and its doctors in a paged pull-to-refresh list.
 * Opening the screen fires an automatic pull-down refresh, and the list listener calls
 * getExpert_team to fetch doctors by the team's channel id. Every response, whether it succeeds or
 * fails, ends in onLoadStop, which redraws the header and stops the indicators. The isLoadding
 * flag is set when a request starts and cleared in onLoadStop, so the listener starts no second
 * request while one runs; currentPage is the page cursor shared by the listener and the callback.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Expertteam;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.DoctorSearch;
import com.evtevo.hiconicsdoctor.doctor.model.Expertteam;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专家团队
 *
 */
public class Activity_Expertteam extends BaseActivity {

	private XListView mListView;
	private Adapter_Expertteam mAdapter;
	private boolean isLoadding = false;
	/**
	 * Doctors asked for per page; onSuccess compares the page length against a literal 10 that
	 * equals this value.
	 */
	private int pageSize = 10;
	/**
	 * Page to request next: a refresh resets it to 1, and only a non-null response advances it, so
	 * a failed page is asked for again on the next load-more.
	 */
	private int currentPage = 1;
	private TextView whole_top_text;

	private RelativeLayout expertteam_head_line;
	private TextView expertteam_head_name;
	private TextView expertteam_head_title;
	private TextView expertteam_head_introduction;
	private CircleImageView expertteam_head_photoUrl;

	private RelativeLayout rlExpertteamHeadShowMore;
	/** 展开 */
	private ImageView spread;
	/** 收起 */
	private ImageView shrink_up;

	/** 专家团队全部专家 ，Expert_Team代表传输来的已经点好的*/
	private List<Doctor> doctorList;
	/**
	 * Team given by the caller; onCreate reads its name at once, so the extra must be present.
	 */
	private Expertteam.ResultListEntity Expert_Team;
	private View headerView;
    /**简介是否--全部展开*/
	private boolean Spread_out = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertteam);
		// The extra must be an Expertteam.ResultListEntity; its channel id later selects which
		// doctors are fetched.
		Expert_Team = (Expertteam.ResultListEntity) getIntent().getSerializableExtra("Expertteam");
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(Expert_Team.getName());
		mListView = (XListView) findViewById(R.id.expertteam_listView);
		// On older Android releases ListView accepts header views only before setAdapter, which
		// initPullToRefresh calls next.
		mListView.addHeaderView(initHeaderView()); // 头部信息
		initPullToRefresh();
		initRefresh();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("专家团队");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专家团队");
	}

	/**
	 * 主动刷新一次
	 */
	private void initRefresh() {
		if (mListView != null) {
			// autoRefresh runs 20 ms later on the main thread; through the listener's onRefresh it
			// is the only place the first page gets requested.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.autoRefresh(); // 自动下拉刷新
				}
			}, 20);
		}
	}

	/**
	 * The title bar back view closes the screen; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates the header without a parent and keeps references to its views; nothing is filled in
	 * here, because showDoctorBaseInfo does that after each load.
	 */
	private View initHeaderView() {
		headerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.expertteam_head, null);
		expertteam_head_photoUrl = (CircleImageView) headerView.findViewById(R.id.iv_expertteam_head_photoUrl);
		expertteam_head_name = (TextView) headerView.findViewById(R.id.tv_expertteam_head_name);
		expertteam_head_title = (TextView) headerView.findViewById(R.id.tv_expertteam_head_title);
		expertteam_head_line = (RelativeLayout) headerView.findViewById(R.id.ll_expertteam_head_line);
		rlExpertteamHeadShowMore = (RelativeLayout) headerView.findViewById(R.id.rl_expertteam_head_show_more);
		spread = (ImageView) headerView.findViewById(R.id.spread);
		shrink_up = (ImageView) headerView.findViewById(R.id.shrink_up);
		expertteam_head_introduction = (TextView) headerView.findViewById(R.id.tv_expertteam_head_introduction);
		return headerView;
	}

	/**
	 * Runs after every load, so the expanded or collapsed state kept in Spread_out carries over a
	 * refresh instead of being reset.
	 */
	private void showDoctorBaseInfo() {
		if (Expert_Team != null) {
			ImageLoader.getInstance().displayImage(Expert_Team.getPhotoUrl(), expertteam_head_photoUrl);
			expertteam_head_name.setText(Expert_Team.getName());
			expertteam_head_title.setText(Expert_Team.getTitle());
			// 给简介设置颜色
			if (TextUtils.isEmpty(Expert_Team.getIntroduction())) {
				expertteam_head_line.setVisibility(View.GONE);
			} else {
				// Label and text share one builder so two colour spans fit on it: the 3-character
				// label gets range [0, 3) in grey, and an introduction of 40 characters gets [3,
				// 43) in dark grey.
				String Brief = "简介：";
				expertteam_head_line.setVisibility(View.VISIBLE);
				SpannableStringBuilder introduction = new SpannableStringBuilder(Brief + Expert_Team.getIntroduction());
				// 子颜色父颜色
				ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#7E8F9D"));
				ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
				introduction.setSpan(childSpan, 0, Brief.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				introduction.setSpan(mainSpan, Brief.length(), Brief.length() + Expert_Team.getIntroduction().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				expertteam_head_introduction.setText(introduction);

				// The line count is only known after layout, so the check is posted. Beyond two
				// lines, the expand arrow row is shown and, unless expanded, the text is clamped to 2 lines.
				expertteam_head_introduction.post(new Runnable() {
					@Override
					public void run() {
						int lineCount = expertteam_head_introduction.getLineCount();
						if (lineCount > 2) {// 大于两行时 显示是否全部展开 箭头
							if (!Spread_out) {
								// Only the collapsed state is clamped, so a refresh while expanded
								// keeps the full text.
								expertteam_head_introduction.setLines(2);
							}
							rlExpertteamHeadShowMore.setVisibility(View.VISIBLE);
						} else {
							rlExpertteamHeadShowMore.setVisibility(View.GONE);
						}
					}
				});
			}
			// 简介的点击事件
			expertteam_head_line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Spread_out) { // 全部展开
						Spread_out = true;
						// Expanding raises the limit to 50 lines rather than removing it;
						// collapsing sets 2 again, and the two arrows swap to match.
						expertteam_head_introduction.setMaxLines(50);
						spread.setVisibility(View.GONE);
						shrink_up.setVisibility(View.VISIBLE);
					} else {// 收起
						Spread_out = false;
						expertteam_head_introduction.setMaxLines(2);
						spread.setVisibility(View.VISIBLE);
						shrink_up.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * 初始化专家团队列表
	 */
	private void initPullToRefresh() {
		// adapter
		doctorList = new ArrayList<Doctor>();
		mAdapter = new Adapter_Expertteam(this, doctorList);
		mListView.setAdapter(mAdapter);
		// 是否启用可以上拉 下拉
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only in onSuccess, once a full page has arrived.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		// callback
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Ignored while a request is in flight; otherwise restarts from page 1 and asks
				// for the old list to be replaced.
				if (!isLoadding) {
					currentPage = 1;
					getExpert_team(true);
				}
			}

			@Override
			public void onLoadMore() {
				// Does not advance currentPage itself, because onSuccess already moved it on after
				// the previous response.
				if (!isLoadding) {
					getExpert_team(false);
				}

			}
		});
		// item点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are header rows, so doctor i sits at position i+2; a tap on
				// position 4 opens doctorList.get(2).
				if (position > 1 && doctorList != null && doctorList.size() != 0) {
					final int POS = position - 2;
					Intent it = new Intent(Activity_Expertteam.this, Activity_Service_Description.class);
					it.putExtra("Doctor", (Serializable) doctorList.get(POS));
					// Only the first package whose service type is TAR_PKG_CLINICBOOK adds the
					// extra; if no package matches, the extra is absent.
					for (Doctor.TariffPkgListEntity item : doctorList.get(POS).getTariffPkgList()) {
						if ("TAR_PKG_CLINICBOOK".equals(item.getSvcType())) {
							it.putExtra("TAR_PKG_CLINICBOOK", item.getSvcType());
							break;
						}
					}
					startActivity(it);
				}
			}
		});
	}

	/**
	 * 获取专家团队列表
	 *
	 * @param isClear 是否清空已有列表
	 */
	public void getExpert_team(final boolean isClear) {
		// Builds a paged GET for the doctors in the team's channel; isClear decides whether the
		// response replaces doctorList or extends it.
		Http http = new Http(this);
		// 获得默认图片的高度
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
		int imageHeight = temp.getHeight() - 1;
		int imageWidth = temp.getWidth() - 1;
		temp.recycle();
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(currentPage));
		params.put("imageWidth", String.valueOf(imageWidth));
		params.put("imageHeight", String.valueOf(imageHeight));
		params.put("channel", Expert_Team.getChannelId());
		http.get(Constants.URL + "/rshms/rapi/v1/pdata/svcdoctorlist", params, new AjaxCallBack<DoctorSearch>() {

			@Override
			public void onSuccess(DoctorSearch doctor) {// 解析数据结束后回调
				if (doctor != null) {
					// A refresh empties the list only once a non-null response is in, so a failed
					// refresh leaves the old doctors on screen.
					if (isClear) {
						doctorList.clear();
						mAdapter.notifyDataSetChanged();
					}
					doctorList.addAll(doctor.getDoctorList());
					mAdapter.notifyDataSetChanged();
					currentPage++;
				}
				onLoadStop();
				// A non-null page has already moved currentPage past 1, so this branch runs only
				// when page 1 came back null, and the check below then turns load-more off again.
				if (currentPage == 1) {
					mListView.setPullLoadEnable(true);
				}
				// 0或小于10条时不再启用上拉加载
				if (doctor == null || doctor.getDoctorList().size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Set when the request starts, not when getExpert_team is called; the listener's
				// guard reads this flag.
				isLoadding = true;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure leaves currentPage and the list as they were and only stops the
				// indicators.
				onLoadStop();
			}
		}, DoctorSearch.class);
	}

	/**
	 * Common end of every request: refreshes the header, redraws the list, stops both indicators
	 * and clears isLoadding so the next pull can run.
	 */
	private void onLoadStop() {
		showDoctorBaseInfo();// 专家团队的基本信息
		mAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoadding = false;
	}

}
