/*
 * Shows one family member's cholesterol records for a date range, fetched from the server into an
 * expandable list. The start and end TextViews hold the range as yyyy-MM-dd and are its only
 * store. Each request and picker reads them back and converts them. Event listeners registered in
 * onCreateView and removed in onDestroy move the start date for preset ranges, mark a hand-picked
 * range and trigger reloads. Long-pressing a row offers delete, and the isDeleting flag blocks
 * expand taps while that request runs.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC;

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
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.adapter.Adapter_Chol;
import com.evtevo.hiconicsdoctor.main.report.model.Chol;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Delete;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_TC_List extends BaseFragment implements View.OnClickListener {
	private RelativeLayout  llFragmentListEnd,llFragmentListTime;
	private XListView mListView;
	private TextView tvFragmentListStartTime ,tvFragmentListEndTime;
	private DatePickerDialog dialogk;
	
	/**
	 * Set in the delete request's onStart and cleared on failure or success, so row taps do
	 * nothing while a delete is in flight.
	 */
	private boolean isDeleting;
	private List<Chol.ResultlistEntity> dataList;
	private Adapter_Chol mAdapter;
	private View mEmptyVeiw;
	
	/**
	 * Becomes true when the user picks either date, or when an "is_time" event says so; while
	 * true, "data_time" preset events no longer overwrite the range.
	 */
	private boolean isTime = false;
	
	private EventManager.EventListener isTimeListener;
	private EventManager.EventListener dataTimeListener;
	private EventManager.EventListener arChangeListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View   root = inflater.inflate(R.layout.fragment_ua_list,container,false);
		initListView(root);
		initEvent();
		// The start label is initialised to today by formatting it as yyyyMMdd and converting it
		// with currentTime, because the pickers and getCurrentTime later parse the labels as
		// yyyy-MM-dd.
		SimpleDateFormat simp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	     String startdate = simp.format(new Date());
	     tvFragmentListStartTime.setText(currentTime(startdate));
	     tvFragmentListEndTime.setText(MathUtil.currentTime());
		return root;
	}
	
	private void initListView(View root) {
		tvFragmentListStartTime = (TextView) root.findViewById(R.id.tv_fragment_list_start_time);
		tvFragmentListEndTime = (TextView) root.findViewById(R.id.tv_fragment_list_end_time);
		llFragmentListTime = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_time);
		llFragmentListEnd = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_end);
		
		mListView = (XListView)root.findViewById(R.id.xlv_detail_ar);
		dataList = new ArrayList<Chol.ResultlistEntity>();
		mAdapter = new Adapter_Chol(mActivity,dataList);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh and load-more are both off, so rows arrive only through getData.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		/**
		 * 点击条目
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 is skipped and position-1 is the dataList index. The loop keeps at most
			// one row unfolded: tapping the open row closes it, and tapping another opens it and
			// closes the rest. For example, with index 1 open, tapping position 3 opens index 2
			// and folds index 1.
			if (!isDeleting && position - 1 >= 0) {
			for (int i = 0; i < dataList.size(); i++) {
				if(i == position-1){
					if(dataList.get(position-1).getUnfold()){
						dataList.get(i).setUnfold(false);
					}else{
						dataList.get(position-1).setUnfold(true);
					}
				}else{
					dataList.get(i).setUnfold(false);
				}
			}
			mAdapter.notifyDataSetChanged();
			}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This uses the same one-off mapping as the tap handler. The row's id is captured
				// here, and the row with that id is removed once the delete succeeds.
				if(position-1 >= 0){
				showLongDialog(dataList.get(position-1).getId(),position-1);
				}
				return true;

			}

		});
	    mEmptyVeiw = root.findViewById(R.id.rl_noData);

	    llFragmentListTime.setOnClickListener(this);
	    llFragmentListEnd.setOnClickListener(this);
	}
	
	private void initEvent() {
		isTimeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// The sender must put a Boolean first in args, or this cast throws.
				isTime = (Boolean) args[0];
				
						
			}
		};
		EventManager.registerEventListener("is_time", isTimeListener);
		dataTimeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// args[0] must be an Integer code. Codes 1 to 4 move the start back 0, 6, 29 or 89
				// days, giving ranges of 1, 7, 30 or 90 days ending today. Any other code leaves
				// the start as it is, but the end is still reset. No data is fetched here.
				if(!TextUtils.isEmpty(args[0].toString())){
					if(!isTime){
					
					SimpleDateFormat simp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					String startdate = simp.format(new Date());
					
					if((Integer) args[0] == 1){
						tvFragmentListStartTime.setText(currentTime(startdate));
						
						} else if ((Integer) args[0] == 2) {
							String Startdate = MathUtil.getAheadTime(startdate, -6); 
							tvFragmentListStartTime.setText(currentTime(Startdate));
						} else if ((Integer) args[0] == 3) {
							String Startdate = MathUtil.getAheadTime(startdate, -29);
							tvFragmentListStartTime.setText(currentTime(Startdate));
						}else if((Integer) args[0] == 4){
							String Startdate = MathUtil.getAheadTime(startdate, -89);
							tvFragmentListStartTime.setText(currentTime(Startdate));
						}
					tvFragmentListEndTime.setText(MathUtil.currentTime());
				}
					}
			}
		
		};
		arChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// Skipped when no member id is set; otherwise the list is emptied first so old
				// rows don't show during the reload, then refetched for the labels' range with
				// measuretime "0".
				if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
					dataList.clear();
					mAdapter.notifyDataSetChanged();
					getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()), "0");
				}
			}
		};
		EventManager.registerEventListener("data_time", dataTimeListener);
		EventManager.registerEventListener("analysis_report_data_change", arChangeListener);
		
	}
	
	@Override
	public void onDestroy() {
		// Each listener registered in initEvent is removed here, so later events no longer reach
		// this fragment's views after it is destroyed.
		EventManager.unregisterEventListener(isTimeListener);
		EventManager.unregisterEventListener(dataTimeListener);
		EventManager.unregisterEventListener(arChangeListener);

		super.onDestroy();
	}
	/**
	 * Turns yyyyMMdd text into the yyyy-MM-dd form used by the labels; getCurrentTime does the
	 * reverse.
	 */
	public String currentTime(String datetime) {
		Date date = Common.getDate(datetime, "yyyyMMdd");
		SimpleDateFormat Simp = new SimpleDateFormat( "yyyy-MM-dd");
		String Time = Simp.format(date);
		return Time;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("总胆固醇明细");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("总胆固醇明细");
	}

	/**
	 * 长按弹框
	 * 
	 * @param id
	 * @param move_ID
	 */
	private void showLongDialog(final int id, final int move_ID) {
		// A single-item menu; choosing it sends the delete request for the pressed row's record
		// id.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(new String[] { getString(R.string.delete_text) },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BpdDelete(id, move_ID);

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends a GET with source, member uuid, the stored token (empty text when none is saved) and
	 * the record id. On success the row is found again by id, not by list index, so a list changed
	 * since the long press still loses the right row. If no row matches, nothing is removed. A
	 * null response changes nothing, but isDeleting is still cleared.
	 */
	public void BpdDelete(final int id, final int postion) {
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", FamilyHandler.getMemberId(mActivity));
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		params.put("id", String.valueOf(id));

		http.get(Constants.URL + "/mc/rapi/v1/chol/delete",params, new AjaxCallBack<Report_Delete>() {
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
					public void onSuccess(Report_Delete t) {
						if (t != null) {
							for (int k = 0; k < dataList.size(); k++) {
								if (dataList.get(k).getId() == id) {
									dataList.remove(k);
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
							// Tells other listeners of "measureChange" that a measurement was
							// removed.
							EventManager.sendEvent("measureChange");

						}
						isDeleting = false;
					}

				}, Report_Delete.class);
	}
	
	private DatePickerDialog.OnDateSetListener chooseStartTimeListtener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The deprecated Date constructor takes years since 1900 and a zero-based month, which
			// is why 1900 is subtracted and monthOfYear is passed unchanged. isTime is set so
			// preset events stop replacing the user's range.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			tvFragmentListStartTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			isTime = true;
			getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()), "0");
		}
	};
	
	private DatePickerDialog.OnDateSetListener chooseEndTimeListtener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Same conversion as the start picker. The list is cleared and refetched at once, and
			// getData refuses ranges whose start is after the end.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			tvFragmentListEndTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			isTime = true;
			getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()), "0");
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fragment_list_time:
			// The label is parsed back into a Date; getYear counts from 1900 and getMonth is
			// zero-based, so adding 1900 and passing the month unchanged opens the picker on the
			// shown day.
			Date date = Common.getDate(tvFragmentListStartTime.getText().toString(), "yyyy-MM-dd");
			dialogk = new DatePickerDialog(mActivity, chooseStartTimeListtener, date.getYear()+1900, date.getMonth(),date.getDate());
			dialogk.show();
			break;
		case R.id.ll_fragment_list_end:
			Date dateEnd = Common.getDate(tvFragmentListEndTime.getText().toString(), "yyyy-MM-dd");
			dialogk = new DatePickerDialog(mActivity, chooseEndTimeListtener, dateEnd.getYear()+1900, dateEnd.getMonth(),dateEnd.getDate());
			dialogk.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Converts a yyyy-MM-dd label to the yyyyMMdd form the server request and the range check
	 * expect.
	 */
	public String getCurrentTime(String datetime) {
		Date date = Common.getDate(datetime, "yyyy-MM-dd");
		SimpleDateFormat Simp = new SimpleDateFormat( "yyyyMMdd");
		String Time = Simp.format(date);
		return Time;
	}
	
	public void getData(String startdate, String enddate, String measuretime) {
		// No request is made without a selected member id.
		if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
			try {
				// Because yyyyMMdd digits run year, month, day, a later day always gives a larger
				// integer, so comparing the parsed numbers orders the dates. If parsing fails, the
				// trace is printed and the request is still sent.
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
			params.put("startdate", startdate);
			params.put("enddate", enddate);
			params.put("measuretime", measuretime);

			http.post(Constants.URL + "/mc/rapi/v1/chol/get", params, new AjaxCallBack<Chol>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Chol t) {
						// A null body leaves the current rows. Otherwise the rows are replaced
						// wholesale and the list scrolls to the top. The empty view is attached
						// only when isUnEmptyList rejects the new list.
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
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only a toast is shown; callers have already cleared the list, so it
						// stays empty after a failed load.
						toastLong(mActivity.getString(R.string.check_network_failed));
					}

				}, Chol.class);
		}
	}

}
