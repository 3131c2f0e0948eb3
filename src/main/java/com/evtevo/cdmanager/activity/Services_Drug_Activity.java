/*
 * Shows a list of medication periods (drug names plus a begin–end date range) and lets the user
 * add, edit and delete them, in one of three modes chosen in onCreate from the launch extras. With
 * a "uuid" extra the list is fetched from the server by getdrugTask, each entry's drugNames is a
 * JSON array string, and deletions go through getdeleteTask. With extras but no uuid, or with no
 * extras at all, the list is held locally and Close hands it back to the caller with result code
 * 3. Drug_Details_Activity does the adding and editing, and onActivityResult folds its results
 * into itemList. Drug_Adapter reads itemList directly, so every change to it must be followed by
 * notifyDataSetChanged or a new adapter.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.DrugDelete;
import com.evtevo.cdmanager.model.ServicesDrug;
import com.evtevo.cdmanager.model.info.Servicesdrug;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 此类描述的是：服务药物表编辑
 */
public class Services_Drug_Activity extends InheritActivity {
	/**
	 * Read before each request to get the stored login token.
	 */
	private SharedPreferences prefs;
	private Button services_drug_editor;
	private ListView services_drug_list;
	/**
	 * Current list-loading request; the progress dialog's dismiss listener aborts it.
	 */
	private getdrugTask mTask = null;
	/**
	 * Backing list for Drug_Adapter and the source of the values passed to the details screen; it
	 * is replaced wholesale before a reload.
	 */
	private List<Servicesdrug> itemList;
	/**
	 * Shared by both tasks; each request creates a fresh dialog, so only the latest request's
	 * dialog is tracked.
	 */
	private ProgressDialog dialog;
	private Drug_Adapter myAdapter;
	/**
	 * Launch extras; whether they are null, together with userno, selects the mode in every branch
	 * below.
	 */
	private Bundle bundle = null;
	/**
	 * Stays empty when there are no extras and otherwise becomes the uuid extra, which is null
	 * when no uuid was passed, so null marks the local list that arrived with extras.
	 */
	private String userno = "";
	/**
	 * 0 is normal browsing; 1 is delete mode, where rows show the delete icon and the list ignores
	 * item taps.
	 */
	private int selected_id = 0;
	private getdeleteTask deleteTask = null;
	/**
	 * Index of the row whose server deletion is in flight, read back when the delete result
	 * arrives.
	 */
	int move_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_drug);
		prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		Intent data = getIntent();
		bundle = data.getExtras();
		services_drug_editor = (Button) findViewById(R.id.services_drug_editor);
		services_drug_list = (ListView) findViewById(R.id.services_drug_list);
		// Hidden until there is something to edit; the server path reveals it after loading.
		services_drug_editor.setVisibility(View.GONE);
		itemList = new ArrayList<Servicesdrug>();
		if (bundle != null) {
			userno = bundle.getString("uuid");
			if (userno != null) {
				lization_data(userno);
			} else {
				// The list arrives as element 0 of the parcelable array list, the same shape Close
				// produces when returning it.
				ArrayList list = bundle.getParcelableArrayList("list");
				itemList = (List<Servicesdrug>) list.get(0);
				myAdapter = new Drug_Adapter(this);
				services_drug_list.setAdapter(myAdapter);
				services_drug_editor.setVisibility(View.VISIBLE);
			}
		} else {
			// With no extras the list starts empty; the adapter is attached only once the editor
			// button is toggled or an item is added.
			myAdapter = new Drug_Adapter(this);
		}

		services_drug_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Services_Drug_Activity.this,
						Drug_Details_Activity.class);
				intent.putExtra("userno", userno);
				intent.putExtra("type", 2);
				if (bundle != null) {
					if (userno != null) {
						// Server entries store names as a JSON array, so they are flattened to a
						// comma-separated string before being passed on.
						intent.putExtra("drugNames",
								Resolve_Josn(itemList.get(position).drugNames));
					} else {
						intent.putExtra("drugNames", itemList.get(position).drugNames);
					}
				} else {
					intent.putExtra("drugNames", itemList.get(position).drugNames);
				}
				// Dates are reformatted for display; type 2 plus the position tells the details
				// screen to edit this row, and its result comes back as code 3.
				intent.putExtra("beginDate", currentdata(itemList.get(position).beginDate));
				intent.putExtra("endDate", currentdata(itemList.get(position).endDate));
				intent.putExtra("drugNumber", itemList.get(position).drugNumber);
				intent.putExtra("position", position);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}

		});
	}

	@Override
	public void onBackPressed() {
		Close();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.services_drug_back:
			Close();
			break;
		case R.id.services_drug_editor:
			// Toggling delete mode disables item taps while delete icons are showing; the adapter
			// is rebuilt so every row redraws its icon.
			if (selected_id == 1) {
				selected_id = 0;
				services_drug_list.setEnabled(true);
				services_drug_editor.setText("编辑");
			} else {
				selected_id = 1;
				services_drug_list.setEnabled(false);
				services_drug_editor.setText("完成");
			}
			myAdapter = new Drug_Adapter(this);
			services_drug_list.setAdapter(myAdapter);
			break;
		case R.id.services_drug_btn:
			// Adding leaves delete mode first; type 1 asks the details screen for a new entry,
			// whose result is handled in onActivityResult.
			if (selected_id == 1) {
				selected_id = 0;
				services_drug_list.setEnabled(true);
				services_drug_editor.setText("编辑");
				myAdapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(this, Drug_Details_Activity.class);
			intent.putExtra("userno", userno);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		default:
			break;
		}

	}

	public void Close() {
		// Only the two local modes set a result: the list is wrapped as the single element of a
		// parcelable array list, matching how onCreate unwraps it, with code 3. In server mode the
		// activity just finishes.
		if (bundle != null) {
			if (userno == null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ArrayList list = new ArrayList();
				list.add(itemList);
				bundle.putParcelableArrayList("list", list);
				intent.putExtras(bundle);
				setResult(3, intent);
			}
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList list = new ArrayList();
			list.add(itemList);
			bundle.putParcelableArrayList("list", list);
			intent.putExtras(bundle);
			setResult(3, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 获取用药列表
	 */
	public void lization_data(String uuid) {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the dialog, including by the back key since only outside touches are blocked,
		// aborts the running request.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTask != null) {
					mTask.Abort();
				}
			}
		});
		mTask = new getdrugTask();
		String token = prefs.getString("cdmanager_token", "");
		// The request carries the fixed source code, the given uuid and the stored token, which is
		// empty if none was saved.
		ServicesDrug model = new ServicesDrug();
		model.source = "21";
		model.uuid = uuid;
		model.token = token;
		mTask.execute(model);
	}

	/** 删除用药列表 */
	public void delete(String drugNumber, int move_item) {
		// The row index is kept in a field because the task's result callback removes the row from
		// itemList only after the server confirms.
		move_id = move_item;
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (deleteTask != null) {
					deleteTask.Abort();
				}
			}
		});
		deleteTask = new getdeleteTask();
		String token = prefs.getString("cdmanager_token", "");
		DrugDelete model = new DrugDelete();
		model.source = "21";
		model.token = token;
		model.drugNumber = drugNumber;
		deleteTask.execute(model);
	}

	/*** 解析json */
	public String Resolve_Josn(String drugname) {
		List<String> list_name = new ArrayList<String>();
		JSONArray Jsons;
		try {
			// A malformed string is logged, and the method then returns whatever names were parsed
			// before the failure, possibly an empty string.
			Jsons = new JSONArray(drugname);

			for (int i = 0; i < Jsons.length(); i++) {
				String drug_name = Jsons.getString(i);
				list_name.add(drug_name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = "";
		if (list_name.size() != 0) {
			// Each name is prefixed with a comma and the leading comma is dropped: ["A","B"]
			// builds ",A,B" and returns "A,B"; an empty array returns "".
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < list_name.size(); i++) {
				s.append("," + list_name.get(i));
			}
			str = s.toString().substring(1, s.length());
		}
		return str;
	}

	class Drug_Adapter extends BaseAdapter {
		Context context;

		public Drug_Adapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Position is copied to a final local so the delete listener removes the row this view
			// showed when it was bound.
			final int move_item = position;
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the holder cached in the tag avoids repeated
			// view lookups.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.services_drug_list, null);
				holder = new ViewHolder();
				holder.drug_list_text = (TextView) convertView.findViewById(R.id.drug_list_text);
				holder.list_arrow = (ImageView) convertView.findViewById(R.id.drug_list_arrow);
				holder.drug_list_clean = (ImageView) convertView.findViewById(R.id.drug_list_clean);
				holder.drug_name = (TextView) convertView.findViewById(R.id.drug_name);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = "";
			if (bundle != null) {
				if (userno != null) {
					name = Resolve_Josn(itemList.get(position).drugNames);
				} else {
					name = itemList.get(position).drugNames;
				}
			} else {
				name = itemList.get(position).drugNames;
			}
			// Commas become line breaks so each drug name gets its own line, e.g. "A,B" shows as
			// two lines.
			holder.drug_name.setText(name.replace(",", "\n"));
			holder.drug_list_text.setText(currentdata(itemList.get(position).beginDate) + "~"
					+ currentdata(itemList.get(position).endDate));
			if (selected_id == 0) {
				holder.list_arrow.setVisibility(View.VISIBLE);
				holder.drug_list_clean.setVisibility(View.GONE);
			} else {
				holder.list_arrow.setVisibility(View.GONE);
				holder.drug_list_clean.setVisibility(View.VISIBLE);
			}
			holder.drug_list_clean.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Server mode deletes remotely and removes the row only on success; the local
					// modes remove it at once and hide the editor button when the list becomes
					// empty.
					if (bundle != null) {
						if (userno != null) {
							delete(itemList.get(move_item).drugNumber, move_item);
						} else {
							itemList.remove(move_item);
							myAdapter.notifyDataSetChanged();
							if (itemList.size() == 0) {
								services_drug_editor.setVisibility(View.GONE);
							}
						}
					} else {
						itemList.remove(move_item);
						myAdapter.notifyDataSetChanged();
						if (itemList.size() == 0) {
							services_drug_editor.setVisibility(View.GONE);
						}
					}
				}

			});

			return convertView;
		}

		public final class ViewHolder {
			TextView drug_name;
			TextView drug_list_text;
			ImageView list_arrow;
			ImageView drug_list_clean;
		}
	}

	/**
	 * 获取用药列表
	 */
	class getdrugTask extends AsyncTask<ServicesDrug, String, ServicesDrug> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			// Takes effect at most once: a finished or already cancelled task is left alone;
			// otherwise it cancels itself and the in-flight HTTP request.
			if (isCancelled() || isfinish) {
				return;
			}
			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		@Override
		protected ServicesDrug doInBackground(ServicesDrug... models) {
			ServicesDrug model = models[0];
			// Kept in a field so Abort can stop the request from the UI thread.
			task = new HttpGetTask(Services_Drug_Activity.this, model);
			ServicesDrug model1 = (ServicesDrug) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(ServicesDrug result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isfinish = true;
			// A null result or an empty ret counts as a network failure; ret "0" is success;
			// anything else shows the server message, or a generic failure text when there is
			// none.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(Services_Drug_Activity.this, R.string.check_network_drug,
						Toast.LENGTH_SHORT).show();
			} else if (result.ret.equals("0")) {
				if (result.resultlist != null && result.resultlist.size() > 0) {
					// Results are appended rather than replacing the list, so a reload resets
					// itemList first, as onActivityResult does.
					itemList.addAll(result.resultlist);
					myAdapter = new Drug_Adapter(Services_Drug_Activity.this);
					services_drug_list.setAdapter(myAdapter);
					if (itemList.size() != 0) {
						services_drug_editor.setText("编辑");
						services_drug_editor.setVisibility(View.VISIBLE);
					} else {
						services_drug_editor.setVisibility(View.GONE);
					}
				} else {
					services_drug_editor.setVisibility(View.GONE);
				}
			} else {
				if (result.msg != null && result.msg.length() > 0) {
					Toast.makeText(Services_Drug_Activity.this, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(Services_Drug_Activity.this, R.string.get_drug_info_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 服务药物删除
	 */
	class getdeleteTask extends AsyncTask<DrugDelete, String, DrugDelete> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			// Same once-only guard as the loading task.
			if (isCancelled() || isfinish) {
				return;
			}
			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		@Override
		protected DrugDelete doInBackground(DrugDelete... models) {
			DrugDelete model = models[0];
			task = new HttpGetTask(Services_Drug_Activity.this, model);
			DrugDelete model1 = (DrugDelete) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(DrugDelete result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isfinish = true;
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(Services_Drug_Activity.this, R.string.check_network_drug,
						Toast.LENGTH_SHORT).show();
			} else if (result.ret.equals("0")) {
				// Removes the row recorded by delete; the server message is shown on success and
				// failure alike.
				itemList.remove(move_id);
				myAdapter.notifyDataSetChanged();
				Toast.makeText(Services_Drug_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
				if (itemList.size() != 0) {
					services_drug_editor.setVisibility(View.VISIBLE);
				} else {
					services_drug_editor.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(Services_Drug_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			// Code 1 with a non-empty userno discards the current list and reloads it from the
			// server.
			if (resultCode == 1) {
				String userno = bundle.getString("userno");
				if (userno != null && !userno.equals("")) {
					// The adapter reads the itemList field directly, so replacing the list and
					// notifying shows an empty list until loading finishes.
					itemList = new ArrayList<Servicesdrug>();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					lization_data(userno);
				}
			} else if (resultCode == 2) {
				String beginDate = bundle.getString("beginDate");
				String endDate = bundle.getString("endDate");
				String drugnames = bundle.getString("drugnames");
				String drugCodes = bundle.getString("drugCodes");
				if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)
						&& !TextUtils.isEmpty(drugnames)) {

					Servicesdrug servicesdrug = new Servicesdrug();
					// Dashes are stripped, so a value shaped yyyy-MM-dd is stored as eight digits
					// in yyyyMMdd order; the new entry has no drugNumber.
					servicesdrug.beginDate = beginDate.replace("-", "");
					servicesdrug.endDate = endDate.replace("-", "");
					servicesdrug.drugNames = drugnames;
					servicesdrug.drugCodes = drugCodes;
					itemList.add(servicesdrug);
					// Re-attaching the adapter also covers the no-extras mode, where the adapter
					// was created but not yet attached.
					services_drug_list.setAdapter(myAdapter);
					if (itemList.size() != 0) {
						services_drug_editor.setVisibility(View.VISIBLE);
					} else {
						services_drug_editor.setVisibility(View.GONE);
					}
				}
			} else if (resultCode == 3) {
				String beginDate = bundle.getString("beginDate");
				String endDate = bundle.getString("endDate");
				String drugnames = bundle.getString("drugnames");
				String drugCodes = bundle.getString("drugCodes");
				// Code 3 overwrites the row whose position was sent with the edit request; the row
				// changes only when both dates and the names are present.
				int position = bundle.getInt("position");
				if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)
						&& !TextUtils.isEmpty(drugnames)) {
					itemList.get(position).beginDate = beginDate.replace("-", "");
					itemList.get(position).endDate = endDate.replace("-", "");
					itemList.get(position).drugNames = drugnames;
					itemList.get(position).drugCodes = drugCodes;
					myAdapter.notifyDataSetChanged();
					if (itemList.size() != 0) {
						services_drug_editor.setVisibility(View.VISIBLE);
					} else {
						services_drug_editor.setVisibility(View.GONE);
					}
				}
			}

		}

	}

	public String currentdata(String str) {
		// Parses the stored date with the date_format_2 resource pattern and reformats it as
		// yyyy-MM-dd; both the list rows and the details screen use it.
		String date = Common.getDateStr(Common.getDate(str, getString(R.string.date_format_2)),
				"yyyy-MM-dd");
		return date;
	}

}
