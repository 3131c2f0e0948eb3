/*
 * Shows a date-ranged list of measurement records for the currently selected family member and
 * lets the user expand one row at a time or delete a row by long press. The start and end labels
 * hold the range as yyyy-MM-dd, and each fetch reads them back and converts them to yyyyMMdd
 * before getData posts them to the server. EventManager events drive the screen: "is_time" sets a
 * flag, "data_time" moves the start label to a preset, and "analysis_report_data_change" clears
 * and reloads the list. Nothing is fetched in onCreateView; the list fills when a date is picked
 * or the data-change event arrives. The three listeners are registered in initEvent and must be
 * unregistered in onDestroy.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.UA;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.adapter.Adapter_UA;
import com.evtevo.hiconicsdoctor.main.report.model.Delete;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @ClassName: Fragment_UA_List
 * @Description: 尿酸明细
 * 
 */
public class Fragment_UA_List extends BaseFragment implements
		View.OnClickListener {

	/**
	 * These labels are the only store of the current range; every reload parses their text, so
	 * they must keep the yyyy-MM-dd format.
	 */
	private TextView tvFragmentListStartTime, tvFragmentListEndTime;
	private RelativeLayout llFragmentListTime, llFragmentListEnd;
	private XListView mListView;

	private View mEmptyVeiw;

	private Adapter_UA mAdapter;
	/**
	 * The adapter holds this same list instance, so it is always changed in place with clear,
	 * addAll and remove and never reassigned.
	 */
	private List<UA.ResultlistEntity> dataList;

	/**
	 * Kept as fields so that onDestroy can unregister the exact instances that were registered.
	 */
	private EventManager.EventListener isTimeListener;
	private EventManager.EventListener dataTimeListener;

	private EventManager.EventListener arChangeListener;

	private DatePickerDialog dialogk;

	/**
	 * True from the start of a delete request until it succeeds or fails; while it is set, taps do
	 * not expand or collapse rows.
	 */
	private boolean isDeleting;

	/**
	 * Becomes true once the user picks a date or an "is_time" event sends true, and from then on
	 * "data_time" presets no longer overwrite the labels.
	 */
	private boolean isTime = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_ua_list, container,
				false);
		initListView(root);
		initEvent();
		// Both labels start at today: the start goes through yyyyMMdd and currentTime, while the
		// end comes straight from MathUtil.currentTime().
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		String startdate = sdf.format(new Date());
		tvFragmentListStartTime.setText(currentTime(startdate));
		tvFragmentListEndTime.setText(MathUtil.currentTime());
		return root;
	}

	private void initEvent() {
		isTimeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				// The first event argument must be a Boolean, or the cast throws.
				isTime = (Boolean) args[0];
			}
		};

		EventManager.registerEventListener("is_time", isTimeListener);

		dataTimeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				// The first argument must be an Integer. Codes 1 to 4 pass offsets 0, -6, -29 and
				// -89 to MathUtil.getAheadTime, and any other code leaves the start label
				// unchanged. The end label is reset to today in every case, and no fetch is made
				// here.
				if (!TextUtils.isEmpty(args[0].toString()) && !isTime) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
					String startdate = sdf.format(new Date());
					if ((Integer) args[0] == 1) {
						tvFragmentListStartTime
								.setText(currentTime(startdate));
					} else if ((Integer) args[0] == 2) {
						String Startdate = MathUtil
								.getAheadTime(startdate, -6);
						tvFragmentListStartTime
								.setText(currentTime(Startdate));
					} else if ((Integer) args[0] == 3) {
						String Startdate = MathUtil.getAheadTime(startdate,
								-29);
						tvFragmentListStartTime
								.setText(currentTime(Startdate));
					} else if ((Integer) args[0] == 4) {
						String Startdate = MathUtil.getAheadTime(startdate,
								-89);
						tvFragmentListStartTime
								.setText(currentTime(Startdate));
					}
					tvFragmentListEndTime
							.setText(MathUtil.currentTime());
				}
			}
		};

		arChangeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				// The reload runs only when a member id exists, and the list is cleared first so
				// rows from before the change are not shown while the request runs.
				if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
					dataList.clear();
					mAdapter.notifyDataSetChanged();
					getData(
							getCurrentTime(tvFragmentListStartTime.getText()
									.toString()),
							getCurrentTime(tvFragmentListEndTime.getText()
									.toString()));
				}
			}
		};

		EventManager.registerEventListener("data_time", dataTimeListener);
		EventManager.registerEventListener(
				"analysis_report_data_change",
				arChangeListener);
	}

	@Override
	public void onDestroy() {
		// Without this, events would keep reaching the views of a destroyed fragment.
		EventManager.unregisterEventListener(isTimeListener);
		EventManager.unregisterEventListener(dataTimeListener);
		EventManager.unregisterEventListener(arChangeListener);
		super.onDestroy();
	}

	/**
	 * Converts a yyyyMMdd string to yyyy-MM-dd for display, and getCurrentTime does the reverse.
	 */
	public String currentTime(String datetime) {
		java.util.Date date = Common.getDate(datetime,
				"yyyyMMdd");
		SimpleDateFormat Simp = new SimpleDateFormat(
				"yyyy-MM-dd");
		String Time = Simp.format(date);
		return Time;
	}

	private void initListView(View root) {

		tvFragmentListStartTime = (TextView) root
				.findViewById(R.id.tv_fragment_list_start_time);
		tvFragmentListEndTime = (TextView) root
				.findViewById(R.id.tv_fragment_list_end_time);
		llFragmentListTime = (RelativeLayout) root
				.findViewById(R.id.ll_fragment_list_time);
		llFragmentListEnd = (RelativeLayout) root
				.findViewById(R.id.ll_fragment_list_end);

		mListView = (com.y.refresh.widget.XListView) root
				.findViewById(R.id.xlv_detail_ar);
		dataList = new ArrayList<UA.ResultlistEntity>();
		mAdapter = new Adapter_UA(mActivity, dataList);
		mListView.setAdapter(mAdapter);

		// Pull-to-refresh and load-more are both off, so each getData call returns the whole range
		// in one response.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are offset by one: position 0 is ignored and position 1 maps to
				// dataList index 0.
				int i = position - 1;

				if (!isDeleting && i >= 0) {

					// Works like an accordion: the tapped row flips its unfold flag and every
					// other row is collapsed, so at most one row is open. If i is past the end of
					// the list, all rows simply collapse.
					for (int index = 0; index < dataList.size(); index++) {
						if (index == i) {
							if (dataList.get(i).getUnfold()) {
								dataList.get(index).setUnfold(false);
							} else {
								dataList.get(i).setUnfold(true);
							}
						} else {
							dataList.get(index).setUnfold(false);
						}
					}

					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						int i = position - 1;
						if (i >= 0) {
							// Passes the record id and the list index. The delete callback finds
							// the row to remove by id, not by this index.
							showLongDialog(dataList.get(i).getId(), i);
						}
						return true;
					}
				});

		mEmptyVeiw = root.findViewById(R.id.rl_noData);
		llFragmentListTime.setOnClickListener(this);
		llFragmentListEnd.setOnClickListener(this);
	}

	// 按 友盟流程统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("血尿酸明细");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("血尿酸明细");
	}

	/**
	 * 长按出现Dialog，进行删除操作
	 */
	private void showLongDialog(final int id, final int move_ID) {
		// A one-item list dialog with no confirmation step; choosing the item starts the delete at
		// once.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// 构造一个删除选项
		final String[] choiceDelete = { getString(R.string.delete_text) };
		builder.setItems(choiceDelete, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				delete(id, move_ID);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 删除一组值
	 */
	public void delete(final int id, final int move_ID) {
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		// The delete request sends the source code, the member uuid, the saved token (empty if
		// none is stored) and the record id as a string.
		params.put("source", "30");
		params.put("uuid", FamilyHandler.getMemberId(mActivity));
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		params.put("id", id + "");
		http.get(
				Constants.URL + "/mc/rapi/v1/ua/delete", params,
				new AjaxCallBack<Delete>() {
					@Override
					public void onStart() {
						super.onStart();
						isDeleting = true;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isDeleting = false;
					}

					@Override
					public void onSuccess(Delete delete) {
						if (delete != null) {
							// The row with the deleted id is removed, only when the server
							// returns a result.
							for (int k = 0; k < dataList.size(); k++) {
								if (dataList.get(k).getId() == id) {
									dataList.remove(k);
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
							// Sent only after a row is removed, so other listeners can react to
							// the changed data. If the response is null, the row stays but
							// isDeleting is still reset.
							EventManager.sendEvent("measureChange");
						}
						isDeleting = false;
					}
				}, Delete.class);
	}

	private DatePickerDialog.OnDateSetListener chooseStartTimeListtener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// DatePicker months are 0-based, as in the deprecated Date constructor, so month
			// passes through unchanged; only the year is offset by 1900.
			java.util.Date date = new java.util.Date(year - 1900, month,
					dayOfMonth);
			tvFragmentListStartTime
					.setText(Common.getDateStr(date, "yyyy-MM-dd"));
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			// Marks the range as chosen by the user, so later "data_time" presets are ignored.
			isTime = true;
			// Both labels are read back and converted to yyyyMMdd, so the new start date is
			// combined with the current end date.
			getData(
					getCurrentTime(tvFragmentListStartTime.getText()
							.toString()),
					getCurrentTime(tvFragmentListEndTime.getText()
							.toString()));
		}
	};

	private DatePickerDialog.OnDateSetListener chooseEndTimeListtener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			java.util.Date date = new java.util.Date(year - 1900, month,
					dayOfMonth);
			tvFragmentListEndTime
					.setText(Common.getDateStr(date, "yyyy-MM-dd"));
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			// Same flow as the start picker, but it changes the end label.
			isTime = true;
			getData(
					getCurrentTime(tvFragmentListStartTime.getText()
							.toString()),
					getCurrentTime(tvFragmentListEndTime.getText()
							.toString()));
		}
	};

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_fragment_list_time:
			// Parses the label back into a Date to preselect the picker; getYear()+1900 and the
			// 0-based getMonth() match the arguments DatePicker expects.
			java.util.Date date = Common.getDate(tvFragmentListStartTime
					.getText().toString(), "yyyy-MM-dd");
			dialogk = new DatePickerDialog(mActivity,
					chooseStartTimeListtener, date.getYear() + 1900,
					date.getMonth(), date.getDate());
			dialogk.show();
			break;
		case R.id.ll_fragment_list_end:
			java.util.Date dateEnd = Common.getDate(tvFragmentListEndTime
					.getText().toString(), "yyyy-MM-dd");
			dialogk = new DatePickerDialog(mActivity, chooseEndTimeListtener,
					dateEnd.getYear() + 1900, dateEnd.getMonth(),
					dateEnd.getDate());
			dialogk.show();
			break;
		}

	}

	/**
	 * Turns a yyyy-MM-dd label into the yyyyMMdd form that getData and the server use.
	 */
	public String getCurrentTime(String datetime) {
		java.util.Date date = Common.getDate(datetime,
				"yyyy-MM-dd");
		SimpleDateFormat Simp = new SimpleDateFormat("yyyyMMdd");
		String Time = Simp.format(date);
		return Time;
	}

	/********************************************
	 * 我的数据列表获取-尿酸
	 ********************************************/

	public void getData(String startdate, String enddate) {
		if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {

			try {
				// For yyyyMMdd strings, comparing them as integers gives chronological order, so a
				// start after the end is rejected before any request is made. If parsing fails,
				// the error is only logged and the request still goes out.
				int Staredate = Integer.parseInt(startdate);
				int Enddate = Integer.parseInt(enddate);
				if (Staredate > Enddate) {
					toastShort("开始日期不能大于结束日期");
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			Http http = new Http(mActivity);
			AjaxParams params = new AjaxParams();
			params.put("source", "30");
			params.put("uuid", FamilyHandler.getMemberId(mActivity));
			params.put("token",
					(String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
			params.put("startdate", startdate);
			params.put("enddate", enddate);
			// Along with the range, the request also sends the member's gender from FamilyHandler.
			params.put("gender", FamilyHandler.getMemberSex(mActivity));

			http.post(
					Constants.URL + "/mc/rapi/v1/ua/get", params,
					new AjaxCallBack<UA>() {

						@Override
						public void onSuccess(UA t) {
							// A successful response replaces the list contents and scrolls back to
							// the top. The empty view is attached only when isUnEmptyList reports
							// false, and a null response leaves the list unchanged.
							if (t != null) {
								dataList.clear();
								dataList.addAll(t.getResultlist());
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(0);
								if (!isUnEmptyList(dataList)) {
									mListView.setEmptyView(mEmptyVeiw);
								}
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed fetch shows a long toast, and whatever list is already on
							// screen stays as it is.
							toastLong(mActivity
									.getString(R.string.check_network_failed));
						}

					}, UA.class);
		}

	}

}
