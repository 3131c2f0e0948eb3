/*
 * Lets the user pick diagnosed diseases from a list passed in the starting intent, shows each pick
 * as a chip in the list header, and hands the picks back as comma-joined names and ids. Selection
 * is kept in two places that must stay in step: the selected flag on each diseaseList entry and
 * the ListID list behind the chips. Tapping a row toggles both. Long-pressing a row with a nonzero
 * owner offers delete, and the add dialog creates a custom disease. Both requests run in an
 * AsyncTask wrapping HttpGetTask, then update the list, and a success sets Refresh to 2, which
 * goes back with the result.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Disease_Add;
import com.evtevo.hiconicsdoctor.common.model.Disease_Delete;
import com.evtevo.hiconicsdoctor.common.model.info.DiseaseList;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已确诊疾病选择Activity
 */
public class Activity_Diagnose_Disease extends BaseActivity {

	private View mListFooterView;
	private SharedPreferences prefs;
	private TextView whole_top_text;
	private LinearLayout choose_linea;
	private ProgressDialog dialog;
	private Diagnose_Disease_Adapter disease_Adapter;
	private ListView listView;
	/**
	 * Starts as the intent's id string. After a successful add it becomes a newline plus the new
	 * id, and it is passed to every adapter that Success builds.
	 */
	private String id;
	private View choose_view, v;
	/**
	 * Starts as the intent's name string. The add dialog replaces it with a comma plus the typed
	 * name.
	 */
	private String name;
	/**
	 * Header container whose first child is choose_view. Chips are added after it.
	 */
	private LinearLayout hasSelectListView;
	public Dialog dialog_custom;
	private EditText et_name;
	private getAddk aTask = null;
	private ArrayList<DiseaseList> diseaseList;
	/**
	 * One entry per chip, in the order the chips were added. back_finish builds the returned names
	 * and ids from this list.
	 */
	private List<DiseaseList> ListID = new ArrayList<DiseaseList>();
	private String input_Name = "";
	/**
	 * 1 until a server add or delete succeeds, then 2. The value is returned to the caller, and
	 * the adapter constructor checks it to restore selection flags.
	 */
	private int Refresh = 1;
	/**
	 * Saved by delete and read in getDeleteTask.onPostExecute. move_id is an index into
	 * diseaseList.
	 */
	private String move_name;
	private int move_id;
	private getDeleteTask dTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_disease_activity);
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.modify_disease_text);
		hasSelectListView = new LinearLayout(getBaseContext());
		hasSelectListView.setOrientation(LinearLayout.VERTICAL);
		choose_view = LayoutInflater.from(this).inflate(R.layout.choose, null);
		choose_linea = (LinearLayout) choose_view
				.findViewById(R.id.choose_linea);
		hasSelectListView.addView(choose_view);
		listView = (ListView) findViewById(R.id.diagnose_disease_listView);
		// The header takes list position 0, so every click handler subtracts one to get a
		// diseaseList index.
		listView.addHeaderView(hasSelectListView);
		mListFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.family_members_bottom, listView,
						false);
		// Footer is added as not selectable, so clicks on it do not reach the item listeners.
		listView.addFooterView(mListFooterView, null, false);
		diseaseList = (ArrayList<DiseaseList>) getIntent().getSerializableExtra(
				"diseaseList");
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		Success();
	}

	private TextWatcher accountsWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/** 输入超过18个UTF-8字节时删除最后一个字符 **/
		public void afterTextChanged(Editable s) {
			int pos;
			try {
				if (s.toString().getBytes("UTF-8").length > 18) {
					pos = s.length() - 1;
					s.delete(pos, pos + 1);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	/** 返回键 **/
	public void back_finish() {
		StringBuilder sb_name = null;
		StringBuilder sb_id = null;
		// Each name and id is prefixed with a comma, so picks A(1) and B(2) give ",A,B" and
		// ",1,2". With no picks, both extras are empty strings.
		if(ListID.size() != 0){
			sb_name = new StringBuilder();
			sb_id = new StringBuilder();
			for (int i = 0; i < ListID.size(); i++) {
				sb_name.append("," + ListID.get(i).name);
				sb_id.append("," + ListID.get(i).id);
			}
		}
			Intent intent = new Intent();
			if (sb_name != null && sb_id != null) {
				intent.putExtra("name", sb_name.toString());
				intent.putExtra("id", sb_id.toString());
				intent.putExtra("Refresh", Refresh);
			} else {
				intent.putExtra("name", "");
				intent.putExtra("id", "");
				intent.putExtra("Refresh", Refresh);
			}
			// Result code 1 is used whether or not anything was picked. Refresh tells the caller
			// whether the server list changed.
			setResult(1, intent);
			finish();
	}

	@Override
	public void onBackPressed() {
		back_finish();
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_members_add_to:
			getDialog();
			break;
		case R.id.whole_top_back:
			back_finish();
			break;
		default:
			break;
		}
	}

	public void getDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_disease,
				null);
		// Dialog is pinned to the top-left corner, offset 20 by 30, and tapping outside does not
		// close it.
		dialog_custom = new Dialog(this, R.style.Transparent);
		dialog_custom.setContentView(view);
		dialog_custom.setCanceledOnTouchOutside(false);// 外部有触摸该对话框不消失
		Window dialogWindow = dialog_custom.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = 20; // 新位置X坐标
		lp.y = 30; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		dialog_custom.show();
		et_name = (EditText) view.findViewById(R.id.etname);
		et_name.addTextChangedListener(accountsWatcher);
		Button custom_add_to = (Button) view.findViewById(R.id.custom_add_to);
		/** 确定按钮 **/
		custom_add_to.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input_Name = et_name.getText().toString();
				// Empty input is ignored and the dialog stays open.
				if (input_Name != null && input_Name.length() > 0) {
					// The comma prefix matches the format the adapter constructor splits. Together
					// with the id set after the add, it lets the new disease be auto-selected.
					name = "," + input_Name;
					getAdd(input_Name);
					dialog_custom.dismiss();
				}
			}
		});
		/** 取消按钮 **/
		Button custom_cancel = (Button) view.findViewById(R.id.custom_cancel);
		custom_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_custom.dismiss();
			}
		});
	}

	public void onResume() {
		super.onResume();
		String onResume = "已确诊疾病"; 
		 MobclickAgent.onPageStart(onResume);
		 MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		String onPause = "已确诊疾病"; 
		MobclickAgent.onPageEnd(onPause);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the progress dialog also aborts the running request through its listener.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	public void Success() {
		disease_Adapter = new Diagnose_Disease_Adapter(this, diseaseList, id,
				name);
		listView.setAdapter(disease_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header of chips, so it is ignored.
				if (position != 0) {
					int list_id = position - 1;
					DiseaseList mContent = diseaseList.get(list_id);
					if (!mContent.selected) {
						diseaseList.get(list_id).selected = true;
						hasSelectListView.addView(initHasSelectView(
								mContent.name, mContent.id));
					} else {
						diseaseList.get(list_id).selected = false;
						removeHasSelectView(mContent.name, mContent.id);
					}
					// No chips left after the toggle means the placeholder row is shown again.
					// Both branches refresh the adapter so the check marks follow the flags.
					if (ListID.size() == 0) {
						choose_linea.setVisibility(View.VISIBLE);
						disease_Adapter.notifyDataSetChanged();
					} else {
						disease_Adapter.notifyDataSetChanged();
					}
				}
			}
		});
		listView.setOnItemLongClickListener(longListener);
	}

	private AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position != 0) {
				int diseseListId = position - 1;
				// Only entries with a nonzero owner can be deleted. An entry added here gets its
				// owner from the stored uuid.
				if (diseaseList.get(diseseListId).owner != 0) {
					showLongDialog(diseaseList.get(diseseListId).name,
							diseaseList.get(diseseListId).id, diseseListId);
				}
			}

			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	private void showLongDialog(final String name, final String diseaseId,
			final int diseseListId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A single-item menu. Choosing it starts the delete request.
		final String[] items = {
				getString(R.string.delete_text) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(name, diseaseId, diseseListId);
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private View initHasSelectView(final String name, final String id) {
		// Stored in the v field, which is reassigned on every call.
		v = LayoutInflater.from(this).inflate(R.layout.has_been, null);
		// An empty name hides the chip body and keeps the placeholder visible.
		if (name != null && name.length() > 0) {
			choose_linea.setVisibility(View.GONE);
			v.findViewById(R.id.has_been_relat).setVisibility(View.VISIBLE);
		} else {
			choose_linea.setVisibility(View.VISIBLE);
			v.findViewById(R.id.has_been_relat).setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.has_been_name)).setText(name);
		RelativeLayout has_been_delete = (RelativeLayout) v
				.findViewById(R.id.rl_has_been_shanchu);
		has_been_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeHasSelectView(name, id);
				if (ListID.size() == 0) {
					choose_linea.setVisibility(View.VISIBLE);
					disease_Adapter.notifyDataSetChanged();
				}
			}
		});
		// The name is the tag that removeHasSelectView uses to find this chip again.
		v.setTag(name);
		DiseaseList list = new DiseaseList();
		list.name = name;
		list.id = id;
		// Adding to ListID is a side effect, so every call must be paired with adding the returned
		// view to hasSelectListView.
		ListID.add(list);
		// The divider is hidden on the first chip and shown on later ones.
		if (ListID.size() > 1) {
			v.findViewById(R.id.has_been_view).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.has_been_view).setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Matches by name only. The chip is found through its tag, and ListID entries whose name is
	 * equal to the given name are dropped. If no diseaseList entry has this name, only the
	 * chip view is removed.
	 */
	private void removeHasSelectView(String name, String id) {
		hasSelectListView.removeView(hasSelectListView.findViewWithTag(name));
		for (int i = 0; i < diseaseList.size(); i++) {
			if (diseaseList.get(i).name.equals(name)) {
				diseaseList.get(i).selected = false;
				for (int k = 0; k < ListID.size(); k++) {
					if (name.equals(ListID.get(k).name)) {
						// Stepping back keeps the loop on the element that shifted into slot k
						// after the removal.
						ListID.remove(k);
						k--;
					}
				}
				disease_Adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private boolean containsItem(String list, String item) {
		// Splits on commas and newlines and compares whole items. So containsItem("\nA\nB", "B")
		// is true, while containsItem("AB", "A") is false.
		for (String part : list.split("[,\n]")) {
			if (part.equals(item)) {
				return true;
			}
		}
		return false;
	}

	public void delete(String name, String id, int delete_id) {
		move_name = name;
		move_id = delete_id;
		// The dialog is shown in getDeleteTask.onPreExecute, not here.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Any dismissal calls Abort. Abort returns early once the task is cancelled or marked
		// finished.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (dTask != null)
					dTask.Abort();
			}
		});
		dTask = new getDeleteTask();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");

		Disease_Delete model = new Disease_Delete();
		model.source = "30";
		model.token = token;
		model.uuid = uuid;
		model.id = id;
		dTask.execute(model);
	}

	public void getAdd(String name) {
		// The task is created before the dismiss listener is set, so aTask is not null when the
		// listener runs.
		aTask = new getAddk();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				aTask.Abort();
			}
		});
		dialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String UUID = prefs.getString("hiconicsdoctor_uuid", "");
		Disease_Add model = new Disease_Add();
		model.source = "30";
		model.uuid = UUID;
		model.token = token;
		model.name = name;
		aTask.execute(model);
	}

	// 删除
	class getDeleteTask extends
			AsyncTask<Disease_Delete, String, Disease_Delete> {

		/**
		 * Set on the background thread in doInBackground. Abort checks it for null because it may
		 * run before the request starts.
		 */
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			// This guard makes repeat calls do nothing. Otherwise Abort cancels the AsyncTask and
			// the HTTP request if one has started.
			if (isCancelled() || isfinish) {
				return;
			}
			isfinish = true;
			this.cancel(true);
			if (task != null)
				task.Abort();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			// The dialog field must already hold the ProgressDialog created in delete.
			dialog.show();
		}

		@Override
		protected Disease_Delete doInBackground(Disease_Delete... params) {
			Disease_Delete model = params[0];
			task = new HttpGetTask(Activity_Diagnose_Disease.this, model);
			return (Disease_Delete) task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(Disease_Delete result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isfinish = true;
			// A ret of "0" means success. Any other non-empty ret shows the server message, and a
			// null result or empty ret shows the network-failure text.
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					// Removes by the index saved at long-press time.
					diseaseList.remove(move_id);
					toastShort(result.msg);
					// 选中状态移除
					if (ListID.size() != 0) {
						// The deleted entry is already gone from diseaseList, so
						// removeHasSelectView may only drop the chip view. The entry is therefore
						// removed from ListID here as well, and i steps back over the shifted
						// slot.
						for (int i = 0; i < ListID.size(); i++) {
							DiseaseList selectedItem = ListID.get(i);
							if (move_name.equals(selectedItem.name)) {
								removeHasSelectView(selectedItem.name,
										selectedItem.id);
								ListID.remove(selectedItem);
								i--;
							}
						}
					}
					if (ListID.size() == 0) {
						choose_linea.setVisibility(View.VISIBLE);
					}
					disease_Adapter.notifyDataSetChanged();
					// Tells the caller, through back_finish, that the list changed on the server.
					Refresh = 2;
				} else {
					toastShort(result.msg);
				}
			} else {
				toastShort(R.string.check_network_failed);
			}
		}
	}

	// 添加
	class getAddk extends AsyncTask<Disease_Add, String, Disease_Add> {

		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (isCancelled() || isfinish) {
				return;
			}
			isfinish = true;
			this.cancel(true);
			if (task != null)
				task.Abort();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Disease_Add doInBackground(Disease_Add... arg0) {
			Disease_Add model = arg0[0];
			task = new HttpGetTask(Activity_Diagnose_Disease.this, model);
			return (Disease_Add) task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(Disease_Add result) {
			super.onPostExecute(result);
			isfinish = true;
			// Dismissing runs the listener that calls Abort, after isfinish is already true.
			dialog.dismiss();
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					ActivityUtil.ShowToast(Activity_Diagnose_Disease.this,
							R.string.new_diseases_text);
					Refresh = 2;
					// With id set to a newline plus the new id, and name holding a comma plus the
					// typed name, the adapter built by Success marks only the new entry and adds
					// its chip. Because Refresh is now 2, the same constructor also restores the
					// earlier selection flags from ListID.
					id = "\n" + result.id;
					DiseaseList disease = new DiseaseList();
					disease.id = result.id;
					disease.name = input_Name;
					// The owner comes from the stored uuid, parsed as an int.
					disease.owner = Integer.parseInt(prefs.getString(
							"hiconicsdoctor_uuid", ""));
					diseaseList.add(disease);
					// Success replaces the adapter and listeners over the same diseaseList. The
					// chips already in the header are kept.
					Success();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Activity_Diagnose_Disease.this,
								result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ActivityUtil.ShowToast(Activity_Diagnose_Disease.this,
						R.string.check_network_failed);
			}
		}
	}

	/**
	 * Caches the two views of a row in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView list_name;
		public ImageView ivDiagnoseDiseaseListPitch;
	}

	class Diagnose_Disease_Adapter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object the activity holds, so removals and additions there show after
		 * notifyDataSetChanged.
		 */
		private List<DiseaseList> diseaseList;

		public Diagnose_Disease_Adapter(Context context,
				List<DiseaseList> diseaseList, String id, String name) {
			this.context = context;
			this.diseaseList = diseaseList;
			// After an add or delete, a new adapter is built over the same list. Selection flags
			// are restored from ListID by matching both name and id.
			if (Refresh == 2 && ListID.size() > 0) {
				for (int i = 0; i < ListID.size(); i++) {
					for (int k = 0; k < diseaseList.size(); k++) {
						if (ListID.get(i).name.equals(diseaseList.get(k).name)
								&& ListID.get(i).id
										.equals(diseaseList.get(k).id)) {
							this.diseaseList.get(k).selected = true;
						}
					}
				}
			}
			// Marks every entry whose name and id both appear as items in the passed strings, and adds a
			// chip for each. On first creation these strings come from the starting intent.
			if (id != null && id.length() > 0 && name != null
					&& name.length() > 0) {
				String Names = name.replace(",", "\n");
				for (int i = 0; i < diseaseList.size(); i++) {
					if (containsItem(Names, diseaseList.get(i).name)
							&& containsItem(id, diseaseList.get(i).id)) {
						this.diseaseList.get(i).selected = true;
						hasSelectListView.addView(initHasSelectView(
								diseaseList.get(i).name, diseaseList.get(i).id));
					}
				}
			}
		}

		@Override
		public int getCount() {
			return diseaseList.size();
		}

		@Override
		public Object getItem(int position) {
			return diseaseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiseaseList list = diseaseList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.diagnose_disease_list, null);
				holder = new ViewHolder();
				holder.list_name = (TextView) convertView
						.findViewById(R.id.diagnose_disease_list_name);
				holder.ivDiagnoseDiseaseListPitch = (ImageView) convertView
						.findViewById(R.id.iv_diagnose_disease_list_pitch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The top line is shown only on the first row.
			if (position == 0) {
				convertView.findViewById(R.id.list_line).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.list_line).setVisibility(
						View.GONE);
			}
			holder.list_name.setText(diseaseList.get(position).name);
			// The check mark follows the entry's selected flag.
			if (diseaseList.get(position).selected) {
				holder.ivDiagnoseDiseaseListPitch.setVisibility(View.VISIBLE);
			} else {
				holder.ivDiagnoseDiseaseListPitch.setVisibility(View.GONE);
			}
			// The bottom divider is hidden on the last row, for example at index 4 of a list of 5.
			if (diseaseList.size() - 1 == position) {
				convertView.findViewById(R.id.diagnose_disease_view )
						.setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.diagnose_disease_view)
						.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}
}
