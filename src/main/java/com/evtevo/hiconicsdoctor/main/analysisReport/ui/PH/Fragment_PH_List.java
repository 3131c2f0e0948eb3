/*
 * Shows urine pH records for the current family member between a start and an end date, and lets
 * the user delete one with a long press. The range is kept as "yyyy-MM-dd" text in two TextViews;
 * currentTime and getCurrentTime convert between that form and the "yyyyMMdd" form sent to the
 * server, and getData reads both labels each time it queries. EventManager events set the range
 * from a preset ("data_time"), set whether presets are ignored ("is_time"), or trigger a reload
 * ("analysis_report_data_change"). The date pickers change one label, stop later presets from
 * applying, and reload. The listeners registered in onCreateView are unregistered in onDestroy.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH;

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
import com.evtevo.hiconicsdoctor.main.analysisReport.model.PH;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.adapter.Adapter_PH;
import com.evtevo.hiconicsdoctor.main.report.model.Delete;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_PH_List extends BaseFragment implements View.OnClickListener {

	/** 开始时间 */
	private TextView tvFragmentListStartTime;
	/** 结束时间 */
	private TextView tvFragmentListEndTime;
    /**开始时间*/
    private RelativeLayout llFragmentListTime;
    /**结束时间*/
    private RelativeLayout llFragmentListEnd;
	/** 下拉listView */
	private XListView mListView;

	/** 数据 */
	private List<PH.ResultlistEntity> dataList;
	/** 适配器 */
	private Adapter_PH mAdapter;
	private DatePickerDialog dialogk;
	/** 删除中 */
	private boolean isDeleting;

	private View mEmptyVeiw;

	/**
	 * When true, "data_time" presets are ignored, so a range picked by hand is not overwritten;
	 * the pickers set it to true and the "is_time" event sets it to any value.
	 */
	private boolean isTime = false;

	private EventManager.EventListener isTimeListener;

	private EventManager.EventListener dataTimeListener;

	private EventManager.EventListener arChangeListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_ph_list, container, false);
		initListView(root);
		initEvent();
		
		// The start label shows today's date, formatted as yyyyMMdd and then converted to
		// yyyy-MM-dd by currentTime; no request is made here, so the list stays empty until an
		// event or a picker calls getData.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String startdate = sdf.format(new Date());
		tvFragmentListStartTime.setText(currentTime(startdate));
		tvFragmentListEndTime.setText(MathUtil.currentTime());
		return root;
	}

	private void initEvent() {
		isTimeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// The sender must pass a Boolean as the first argument, or the cast throws.
				isTime = (boolean) args[0];
			}
		};
		EventManager.registerEventListener("is_time", isTimeListener);

		dataTimeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// args[0] is a preset code that is cast to int, so it must be an Integer. Code 1
				// starts the range today; codes 2, 3 and 4 pass offsets -6, -29 and -89 with
				// today's yyyyMMdd date to MathUtil.getAheadTime. Any other code leaves the start
				// label alone but still resets the end label. This listener changes only the
				// labels and does not fetch data.
				if (!TextUtils.isEmpty(args[0].toString()) && !isTime) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					String startdate = sdf.format(new Date());
					if ((int) args[0] == 1) {
						tvFragmentListStartTime.setText(currentTime(startdate));
					} else if ((int) args[0] == 2) {
						String Startdate = MathUtil.getAheadTime(startdate, -6);
						tvFragmentListStartTime.setText(currentTime(Startdate));
					} else if ((int) args[0] == 3) {
						String Startdate = MathUtil.getAheadTime(startdate, -29);
						tvFragmentListStartTime.setText(currentTime(Startdate));
					} else if ((int) args[0] == 4) {
						String Startdate = MathUtil.getAheadTime(startdate, -89);
						tvFragmentListStartTime.setText(currentTime(Startdate));
					}
					tvFragmentListEndTime.setText(MathUtil.currentTime());
				}
			}
		};
		arChangeListener = new EventManager.EventListener() {
			
			@Override
			public void onEvent(String name, Object... args) {
				// Reloads only when a member id exists. The list is cleared first so rows from the
				// earlier query are not shown while the request runs. The label dates are
				// converted back to yyyyMMdd for the request.
				if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
					dataList.clear();
					mAdapter.notifyDataSetChanged();
					getData(getCurrentTime(tvFragmentListStartTime.getText().toString()),getCurrentTime(tvFragmentListEndTime.getText().toString()),"0");
				}
			}
		};
		EventManager.registerEventListener("data_time", dataTimeListener);
		EventManager.registerEventListener("analysis_report_data_change", arChangeListener);
	}

	@Override
	public void onDestroy() {
		EventManager.unregisterEventListener(isTimeListener);
		EventManager.unregisterEventListener(dataTimeListener);
		EventManager.unregisterEventListener(arChangeListener);
		super.onDestroy();
	}

	/**
	 * Converts a yyyyMMdd string to yyyy-MM-dd, the form the labels and the date pickers parse;
	 * getCurrentTime does the reverse.
	 */
	public String currentTime(String datetime) {
		java.util.Date date = Common.getDate(datetime, "yyyyMMdd");
		SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd");
		String Time = Simp.format(date);
		return Time;
	}

	private void initListView(View root) {
		tvFragmentListStartTime = (TextView) root
				.findViewById(R.id.tv_fragment_list_start_time);
		tvFragmentListEndTime = (TextView) root
				.findViewById(R.id.tv_fragment_list_end_time);
        llFragmentListTime = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_time);
        llFragmentListEnd = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_end);

		mListView = (XListView) root.findViewById(R.id.xlv_detail_ar);

		dataList = new ArrayList<PH.ResultlistEntity>();

		mAdapter = new Adapter_PH(mActivity, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of dataList indices: position 1 maps to index 0,
				// and a long press on position 0 is ignored. Returning true consumes the long
				// press in both cases.
				int i = position - 1;
				if (i >= 0) {
					showLongDialog(dataList.get(i).getId(), i);
				}
				return true;
			}
		});

		mEmptyVeiw = root.findViewById(R.id.rl_noData);

        llFragmentListTime.setOnClickListener(this);
        llFragmentListEnd.setOnClickListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("尿PH明细");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("尿PH明细");
    }


    /**
     * id is the server record id; move_ID is the row index, which is passed on to delete, but
     * delete finds the row to remove by id.
     */
    private void showLongDialog(final int id, final int move_ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String[] items = new String[] { getString(R.string.delete_text) };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(id, move_ID);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener chooseStartTimeListtener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int day) {
			// The Date constructor counts years from 1900 and months from 0, which matches
			// DatePicker's 0-based month; for example, 2024 is passed as 124.
			java.util.Date date = new Date(year - 1900, month, day);
			tvFragmentListStartTime.setText(Common.getDateStr(date,
					"yyyy-MM-dd"));
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			// Marks the range as picked by hand so later "data_time" presets do not replace it.
			isTime = true;
			// The list is already cleared, so if getData rejects a start after the end it shows a
			// toast and the list stays empty.
			getData(getCurrentTime(tvFragmentListStartTime.getText().toString()),getCurrentTime(tvFragmentListEndTime.getText().toString()),"0");
			
		}
	};
	
	private DatePickerDialog.OnDateSetListener chooseEndTimeListtener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int day) {
			java.util.Date date = new Date(year - 1900, month, day);
			tvFragmentListEndTime.setText(Common.getDateStr(date,
					"yyyy-MM-dd"));
			
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			// The end picker follows the same steps as the start picker: it sets its label, clears
			// the list, blocks presets and reloads.
			isTime =true;
			getData(getCurrentTime(tvFragmentListStartTime.getText().toString()),getCurrentTime(tvFragmentListEndTime.getText().toString()),"0");
			
		}
	};
	
	/**
	 * Sends a GET with source, the member uuid, the saved token and the record id; isDeleting is
	 * true from onStart until the request succeeds or fails.
	 */
	public void delete(final int id, final int move_ID) {
 		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", FamilyHandler.getMemberId(mActivity));
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		params.put("id", String.valueOf(id));

		http.get(Constants.URL + "/mc/rapi/v1/urineph/delete", 
		params, new AjaxCallBack<Delete>() {

			@Override
			public void onStart() {
				super.onStart();
				isDeleting = true;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isDeleting = false;
			}

            @Override
            public void onSuccess(Delete delete) {
				if (delete != null) {
					// Removes the row with the deleted id, and only when the server
					// returned a non-null result; the "measureChange" event is also sent only in
					// that case.
					for (int k = 0; k < dataList.size(); k++) {
						if (dataList.get(k).getId() == id) {
							dataList.remove(k);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
					EventManager.sendEvent("measureChange");
				}
				// Reset whether or not the result was null.
				isDeleting = false;
			}
		}, Delete.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fragment_list_time:
			// The label text is parsed back to a Date; getYear() + 1900 and the 0-based getMonth()
			// give the picker its starting year and month.
			java.util.Date date = Common.getDate(tvFragmentListStartTime.getText()
					.toString(), "yyyy-MM-dd");
			// A new dialog is built on each click and kept in dialogk.
			dialogk =new DatePickerDialog(mActivity,
					chooseStartTimeListtener, date.getYear() + 1900,
					date.getMonth(), date.getDate());
			
			dialogk.show();
			break;
		case R.id.ll_fragment_list_end:
			java.util.Date dateEnd = Common.getDate(tvFragmentListEndTime.getText()
					.toString(), "yyyy-MM-dd");
			dialogk = new DatePickerDialog(mActivity,
					chooseEndTimeListtener, dateEnd.getYear() + 1900,
					dateEnd.getMonth(), dateEnd.getDate());
			
			dialogk.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Produces the yyyyMMdd form used in the request and in getData's start-before-end check.
	 */
	public String getCurrentTime(String datetime) {
		java.util.Date date = Common.getDate(datetime, "yyyy-MM-dd");
		SimpleDateFormat Simp = new SimpleDateFormat("yyyyMMdd");
		String Time = Simp.format(date);
		return Time;
	}
	
	/**
	 * Does nothing without a member id. startdate and enddate must be yyyyMMdd; measuretime is not
	 * put into the request.
	 */
	public void getData(String startdate,String enddate,String measuretime) {
		if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
			try {
				// yyyyMMdd values compare correctly as integers because year, month and day fill
				// the digits from most to least significant. If either value fails to parse, the
				// stack trace is printed and the request is still sent without the check.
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
			params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
			params.put("startDate", startdate);
			params.put("endDate", enddate);

			http.post(Constants.URL + "/mc/rapi/v1/urineph/get", params,
					new AjaxCallBack<PH>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(PH t) {
							// A null result leaves the current rows in place. Otherwise the list
							// is replaced and scrolled to the top.
							if (t != null) {
								dataList.clear();
								dataList.addAll(t.getResultlist());
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(0);

								// The empty view is attached only after a query returns no rows.
								// Once it is set, the ListView shows it whenever the adapter is
								// empty.
								if (!isUnEmptyList(dataList)) {
									mListView.setEmptyView(mEmptyVeiw);
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure leaves the list as the caller left it, which is
							// empty when the caller cleared it before calling.
							toastLong(mActivity.getString(R.string.check_network_failed));
						}
					}, PH.class);
		}
	}
}
