/*
 * Shows one member's readings as a two-column list of time and value for the date range written on
 * the host activity's date button. When the list held statically on Health_Chart_Activity already
 * has entries it is shown at once; otherwise, and after the user picks another member or another
 * range, getUAData sends a request through getUATask, and onPostExecute either swaps in the
 * returned list or moves the host tab host to tab 10. The chosen member travels through the shared
 * preferences key cdmanager_userno, which getUAData reads when building each request.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.UADatas;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.model.info.UAData;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.List;

public class Suisuan_List  extends Fragment{
	
	private FragmentTabHost tabhost;
	private String kaishi;
	private String jieshu;
	private MyDefinedMenu popupWindow;
	private ListView listiew;
	private Mydapter myAdapter;
	private List<UAData> ualist;
	private LinearLayout suisuan_off;
	private LinearLayout suisuan_on;
    private getUATask uTask = null;
    private ProgressDialog dialog;
    private SharedPreferences prefs;
    private Button health_riqi;
    private RelativeLayout xueya_title;
    private TextView Title;
    private List<Member> memberlist;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		// Taken once here, so the member popup is built from whatever this list holds at creation
		// time.
		memberlist = Health_Chart_Activity.memberlist;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabhost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);  
    	// The tab host belongs to the host activity; keeping the reference lets onPostExecute
    	// switch tabs when there is nothing to show.
    	tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.health_realtabcontent);//实例化TabHost  	
		View v=inflater.inflate(R.layout.suisuan, container, false);
		listiew=(ListView) v.findViewById(R.id.suisuan_listview);
	    suisuan_off=(LinearLayout) v.findViewById(R.id.suisuan_off);
	    suisuan_on=(LinearLayout) v.findViewById(R.id.suisuan_on);
	    health_riqi = (Button)getActivity().findViewById(R.id.health_riqi);
	    xueya_title=(RelativeLayout) getActivity().findViewById(R.id.xueya_title);
		Title=(TextView) xueya_title.getChildAt(0);
		// The button text is read as "yyyy-MM-dd—yyyy-MM-dd", the same shape onActivityResult
		// writes: characters 0 to 9 are the start date, index 10 is the separator and everything
		// from index 11 is the end date.
		kaishi = health_riqi.getText().toString().substring(0,10);
		jieshu = health_riqi.getText().toString().substring(11,health_riqi.getText().toString().length());
		myAdapter=new Mydapter();
		title_click();
		ualist=Health_Chart_Activity.list_ua;
		// A non-empty list from the host activity is displayed without any network request; only
		// an empty one triggers a fetch.
		if(ualist.size()!=0){
			suisuan_on.setVisibility(View.GONE);
			suisuan_off.setVisibility(View.VISIBLE);
			listiew.setAdapter(myAdapter);
		}else{
			getUAData();
		}
		return v;
	}
	public void title_click(){
		Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(memberlist != null && memberlist.size() > 0){
					// The popup is created lazily on the first tap and then reused, so later
					// changes to memberlist do not change its entries.
					if(popupWindow == null){
						String [] members = new String[memberlist.size()];
						for(int i = 0; i < members.length; i++){
							members[i] = memberlist.get(i).name;
						}
						initPopupWindow(members);
					}
					popupWindow.showAsDropDown((RelativeLayout)xueya_title.getParent());
				}
			}
		});
		health_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				startActivityForResult(intent, 0);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a new range in the "kaishi" and "jieshu" extras; any other
		// result leaves the range and the list unchanged.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			health_riqi.setText(kaishi+"—"+jieshu);
			getUAData();
		}
	}
	class Mydapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ualist.size();
		}

		@Override
		public Object getItem(int position) {
			return ualist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if(view==null){
				view=LayoutInflater.from(getActivity()).inflate(R.layout.suisuan_list,null);
				holder = new ViewHolder();
				holder.list_text=(Button) view.findViewById(R.id.suisuan_list_text);
				holder.list_text1=(Button) view.findViewById(R.id.suisuan_list_text1);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}
			// The adapter always reads the ualist field, so reassigning that field and calling
			// setAdapter again is enough to show new data.
			holder.list_text.setText(datetime(ualist.get(position).datetime));
			holder.list_text1.setText(ualist.get(position).ua);
			// Even and odd rows use different background pairs to give striped rows.
			if (position % 2 == 0) {
				holder.list_text.setBackgroundResource(R.drawable.trione1);
				holder.list_text1.setBackgroundResource(R.drawable.trione2);
			} else {
				holder.list_text.setBackgroundResource(R.drawable.trione3);
				holder.list_text1.setBackgroundResource(R.drawable.trione4);
			}
			return view;
		}
		 class ViewHolder {
	         Button list_text;
	         Button list_text1;
		 }
		 // Turns a "yyyyMMddHH..." timestamp into "MM-dd HH:..."
		 public String datetime(String datetime){
			    // The input needs at least 10 characters or substring throws; everything after the
			    // hour is appended unchanged, so a 14-digit "yyyyMMddHHmmss" value becomes "MM-dd
			    // HH:mmss".
			    String month = datetime.substring(4, 6);
			    String day = datetime.substring(6, 8);
			    String hour = datetime.substring(8, 10);
			    String minuteSecond = datetime.substring(10, datetime.length());
			    String date = month + "-" + day + " " + hour + ":"
			            + minuteSecond;
			    return date;
			}
	}
	private void initPopupWindow(String [] members) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// The selected member's uuid becomes the user that getUAData queries, and the name
				// becomes the title that textShow displays.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}
	public void textShow(){
		// Falls back to the no_members text when no name has been stored.
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getUAData();
	}
	public void getUAData()
	{
		// A fresh task and dialog are made on each call, because an AsyncTask can be executed only
		// once.
		uTask = new getUATask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Closing the dialog aborts the request; when onPostExecute dismisses it, isfinish is
		// already true, so this Abort call does nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				uTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		UADatas ua = new UADatas();
		ua.source = "21";
		ua.token = token;
		ua.uuid = prefs.getString("cdmanager_userno", "");
		// The dashes are removed, so "yyyy-MM-dd" is sent as "yyyyMMdd".
		ua.startdate=kaishi.replace("-", "");
		ua.enddate=jieshu.replace("-", "");
		dialog.show();
		uTask.execute(ua);
	}
	class getUATask extends AsyncTask<UADatas, String, UADatas>{

		private HttpGetTask task;
		private boolean isfinish = false;

		/**
		 * Runs at most once per task: isfinish is set first, then the AsyncTask is cancelled with
		 * interruption and the HTTP request is aborted if it has started.
		 */
		public void Abort(){
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null){
					task.Abort();
				}
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected UADatas doInBackground(UADatas... models) {
			UADatas model = models[0];
			// The HTTP helper is kept in a field so Abort can reach it from the UI thread while
			// this call blocks.
			task = new HttpGetTask(getActivity(), model);
			UADatas response = (UADatas) task.doHttpRequest();
			return response;
		}
		protected void onPostExecute(UADatas result) {
			super.onPostExecute(result);
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {

			}

			// A missing or empty ret means no usable response, so a network error is shown and the
			// fragment moves to tab 10.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
			} else {
				Health_Chart_Activity.type=10;
				// Ret "0" with a non-empty result list replaces the displayed data; "0" with no
				// rows moves to tab 10 instead.
				if (result.ret.equals("0")) {
					if(result.resultlist!= null && result.resultlist.size() > 0){
						ualist=new ArrayList<UAData>();
						ualist = result.resultlist;
						suisuan_on.setVisibility(View.GONE);
						suisuan_off.setVisibility(View.VISIBLE);
						listiew.setAdapter(myAdapter);
					} else {
						tabhost.setCurrentTab(10);
					}

				} else {
					// A server message is only shown as a toast; the tab switch happens only when
					// no message came back.
					if (result.msg != null && result.msg.length() > 0){
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
						tabhost.setCurrentTab(10);
					}
				}
			}
		}		
	}
}
