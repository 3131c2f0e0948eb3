/*
 * Shows a member's readings as a two-column list of time and chol value for a date range, fetching
 * them from the server when the list shared through Health_Chart_Activity is empty. onCreateView
 * reads the range from the activity's date button, then either shows the shared list or calls
 * getCLTData. Picking a member from the title popup, or returning from Select_Date_Activity with a
 * new range, also calls getCLTData. getCLTData runs a getCLTTask behind a progress dialog;
 * dismissing the dialog aborts the task, and onPostExecute swaps in the returned records or moves
 * the tab host to tab 10.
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
import com.evtevo.cdmanager.model.CHOLDatas;
import com.evtevo.cdmanager.model.info.CHOLData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.List;

public class Danguchun_List extends Fragment {

	private TextView Title;
	private MyDefinedMenu popupWindow;
	private RelativeLayout xueya_title;
	private Button health_riqi;
	private SharedPreferences prefs;
	private FragmentTabHost tabhost;
	private List<Member> memberlist;
	/**
	 * Start and end dates kept in the dashed form shown on the date button; dashes are stripped
	 * only when building the request.
	 */
	private String kaishi, jieshu;
	private LinearLayout chun_on, chun_off;
	private ListView listiew;
	private Mydapter myAdapter;
	private List<CHOLData> cholist;
	/**
	 * Replaced on every fetch; the dialog's dismiss listener reads this field when it fires, not
	 * when it was set.
	 */
	private getCLTTask xTask=null;
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs",Context.MODE_PRIVATE);
		memberlist = Health_Chart_Activity.memberlist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(),R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.danguchun, container, false);
		listiew = (ListView) v.findViewById(R.id.danguchun_listView);
		chun_off=(LinearLayout) v.findViewById(R.id.chun_off);
		chun_on=(LinearLayout) v.findViewById(R.id.chun_on);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);
		// The date button shows "start—end", each date 10 characters long
		kaishi = health_riqi.getText().toString().substring(0, 10);
		// The button text is start date, one separator character, then end date, so the end date
		// begins at index 11; with two "yyyy-MM-dd" dates the text is 21 characters long.
		jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());
		myAdapter=new Mydapter();

		title_click();
		cholist=Health_Chart_Activity.list_chol;
		// A non-empty list from the activity is shown without a network call; an empty one
		// triggers a fetch.
		if(cholist.size()!=0){
		chun_on.setVisibility(View.GONE);
		chun_off.setVisibility(View.VISIBLE);
		listiew.setAdapter(myAdapter);
		}else{
			getCLTData();
		}
		return v;
	}

	public void title_click() {
		Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (memberlist != null && memberlist.size() > 0) {
					// The popup is built once, from the member names at the first click; later
					// clicks reuse it.
					if(popupWindow == null){
						String[] arrs = new String[memberlist.size()];
						for(int i = 0; i < arrs.length; i++){
							arrs[i] = memberlist.get(i).name;
						}
						initPopupWindow(arrs);
					}
					// Anchored below the parent of the title bar, not below the title text.
					popupWindow.showAsDropDown((RelativeLayout)xueya_title.getParent());
				} 
			}
		});
		
		health_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a new range; the button text is rebuilt with an em dash so
		// the substring offsets in onCreateView still match.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			health_riqi.setText(kaishi + "\u2014" + jieshu);
			getCLTData();
		}
	}

	private void initPopupWindow(String[] arrs) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(arrs);
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// The selected member's uuid is stored under "cdmanager_userno", which getCLTData
				// sends as the request uuid.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}
	
	public void textShow(){
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getCLTData();
	}
	
	public void getCLTData(){
		// A new task is created on every call because an AsyncTask can be executed only once.
		xTask = new getCLTTask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Touching outside is disabled, so this fires on back press or on the dismiss in
		// onPostExecute; in that second case isfinish is already true and Abort returns at once.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				xTask.Abort();
			}
		});
		String token=prefs.getString("cdmanager_token", "");
		CHOLDatas chol = new CHOLDatas();
		chol.source="21";
		chol.token = token;
		chol.uuid=prefs.getString("cdmanager_userno", "");
		// Dashes are removed, so "yyyy-MM-dd" becomes "yyyyMMdd".
		chol.startdate=kaishi.replace("-", "");
		chol.enddate=jieshu.replace("-", "");
		dialog.show();
		xTask.execute(chol);
	}
	
	class Mydapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cholist.size();
		}
		@Override
		public Object getItem(int position) {
			return cholist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.danguchun_list, null);
				holder = new ViewHolder();
				holder.list_text = (Button) view.findViewById(R.id.danguchun_list_text);
				holder.list_text1 = (Button) view.findViewById(R.id.danguchun_list_text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.list_text.setText(datetime(cholist.get(position).datetime));
			holder.list_text1.setText(cholist.get(position).chol);
			// Even rows use trione1 and trione2, odd rows trione3 and trione4, giving alternating
			// row backgrounds.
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
			Button list_text, list_text1;
		}
        // Turns "yyyyMMddHHmm" into "MM-dd HH:mm"
        public String datetime(String datetime){
        	// The input needs at least 10 characters or substring throws; for a 12-character
        	// value, indices 4–5, 6–7 and 8–9 and the remaining two characters become "MM-dd
        	// HH:mm".
        	String str2 = datetime.substring(4, 6);
    		String str3 = datetime.substring(6, 8);
    		String str4 = datetime.substring(8,10);
    		String str5 = datetime.substring(10, datetime.length()); 
    		String date=str2+"-"+str3+" "+str4+":"+str5;
        	return date;
        }
	}
    
    class getCLTTask extends AsyncTask<CHOLDatas,String,CHOLDatas>{
    	private boolean isfinish;
    	private HttpGetTask task;

		/**
		 * Runs at most once: later calls return early, and a task that already finished is not
		 * cancelled. cancel(true) may interrupt doInBackground, and the HTTP request is aborted
		 * only if it has been created.
		 */
		public void Abort(){
			if(isCancelled() || isfinish)
				return;
			isfinish = true;
			cancel(true);
			if(task != null){
				task.Abort();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}
		@Override
		protected CHOLDatas doInBackground(CHOLDatas... models) {
			CHOLDatas model= models[0];
			// Kept in a field so Abort, called on the UI thread, can reach the running request.
			task = new HttpGetTask(getActivity(),model);
			CHOLDatas model1 = (CHOLDatas) task.doHttpRequest();
			return model1;
		}
		@Override
		protected void onPostExecute(CHOLDatas result) {
			super.onPostExecute(result);
			// Set before dismissing the dialog so the dismiss listener's Abort call does nothing.
			isfinish = true;
			try{
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}catch(Exception e){}
			// A null response or a missing or empty ret is treated as a network failure.
			if(result == null || result.ret == null || result.ret.length() == 0){
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
				return;
			}
			// Health_Chart_Activity.type is set to 8 whenever a response with a ret code arrives,
			// whether it succeeded or not.
			Health_Chart_Activity.type = 8;
		    // ret "0" means success; returned records replace cholist and the adapter is set again
		    // so the list shows them, while an empty result moves to tab 10.
		    if(result.ret.equals("0")){	
		    	if(result.resultlist!=null && result.resultlist.size()>0){
	            	cholist = new ArrayList<CHOLData>();
	            	cholist = result.resultlist;
	            	chun_on.setVisibility(View.GONE);
	        		chun_off.setVisibility(View.VISIBLE);
	        		listiew.setAdapter(myAdapter);
	            }else{
	            	tabhost.setCurrentTab(10);
	            }
			}else{
				// A server message is shown when present and the current tab is kept; otherwise a
				// generic error is shown and the tab host moves to tab 10.
				if(result.msg != null && result.msg.length() > 0){
					Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
					tabhost.setCurrentTab(10);
				}
			}
		}
    }
	
}
