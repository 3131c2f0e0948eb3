/*
 * Loads the full drug catalogue from the server, sorts it by the first letter of each name's
 * pinyin and shows it in a list with a letter side bar, letting the user tick drugs on and off.
 * inti shows a progress dialog and starts getDrugsTask. Its onPostExecute fills drugList and calls
 * Success, which builds the sorted Druglist and the adapter. The adapter pre-ticks drugs passed in
 * by the caller. Chosen drugs live in two places kept in step, the selected flag on Druglist
 * entries and the DrugID list with its matching header rows, and back_finish turns DrugID into the
 * activity result.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Drugs_List;
import com.evtevo.hiconicsdoctor.common.model.info.DrugList;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.main.family.pinyin.PinyinComparator;
import com.evtevo.hiconicsdoctor.main.family.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Activity_Drugs_List extends BaseActivity {

	private SharedPreferences prefs;
	private ListView list_listview;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;
	private LinearLayout hasSelectListView;
	private LinearLayout choose_linea;
	private TextView whole_top_text;
	private View choose_view;
	/**
	 * Raw server entries; Success copies them into Druglist, which is the sorted list the adapter
	 * and click handler index into.
	 */
	private List<DrugList> drugList;
	private ProgressDialog dialog;
	private getDrugsTask dTask = null;
	private List<DrugList> Druglist;
	/**
	 * One entry per header row of chosen drugs, in the order they were added; back_finish reads it
	 * to build the result.
	 */
	private List<DrugList> DrugID = new ArrayList<DrugList>();
	/**
	 * Comma-separated names and ids of drugs already taken, used only by the adapter constructor
	 * to pre-tick matching entries.
	 */
	private String drugNames;
	private String durgCodes;
	private Mydapter mydapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugs_list_activity);
		prefs = this.getSharedPreferences("hiconicsdoctor_release_user.prefs",
				MODE_PRIVATE);
		// 接收传进来的服用的药品名字和ID
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			drugNames = bundle.getString("drugNames");
			durgCodes = bundle.getString("durgCodes");
		}
		whole_top_text = (TextView) this
				.findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.taking_drugs_text);

		// Header container: its first child is the choose placeholder, and each later child is one
		// chosen-drug row tagged with the drug name.
		hasSelectListView = new LinearLayout(this.getBaseContext());
		hasSelectListView.setOrientation(LinearLayout.VERTICAL);
		choose_view = LayoutInflater.from(Activity_Drugs_List.this).inflate(
				R.layout.choose, null);
		choose_linea = (LinearLayout) choose_view
				.findViewById(R.id.choose_linea);
		// 已选的要加linerlayout
		hasSelectListView.addView(choose_view);
		list_listview = (ListView) this.findViewById(R.id.drugs_list_listView);
		drugList = new ArrayList<DrugList>();
		// 在选择框的里面添加已选框
		list_listview.addHeaderView(hasSelectListView);
		sideBar = (SideBar) this.findViewById(R.id.drugs_list_sidrbar);
		inti();
	}

	// 点击返回 所有都返回
	public void back_finish() {
		StringBuilder Selected_Name = null;
		StringBuilder Selected_ID = null;
		if (DrugID.size() == 0) {
			// 判断是否有字符串存进去新集合里

		} else {
			// 已经选中的集合
			Selected_Name = new StringBuilder();
			Selected_ID = new StringBuilder();
			// Every entry is prefixed with a comma, so two drugs A (id 1) and B (id 2) give ",A,B"
			// and ",1,2"; with nothing chosen both extras are empty strings.
			for (int i = 0; i < DrugID.size(); i++) {
				Selected_Name.append("," + DrugID.get(i).name);
				Selected_ID.append("," + DrugID.get(i).id);
			}

			
		}
		Intent intent = new Intent();
		if (Selected_Name != null && Selected_ID != null) {
			intent.putExtra("name", Selected_Name.toString());
			intent.putExtra("id", Selected_ID.toString());
		} else {
			intent.putExtra("name", "");
			intent.putExtra("id", "");
		}

		// Result code 1 is set on every exit path, whether or not anything was chosen.
		setResult(1, intent);
		finish();
	}

	public void onBackPressed() {
		// 返回键的点击事件
		back_finish();
		// back_finish has already set the result and called finish before the default back
		// handling runs.
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			back_finish();
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("所有药品名称");
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("所有药品名称");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		// Dismissing the loading dialog also cancels the running request through its listener.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Creates the task before the dialog so the dismiss listener always has a task to abort when
	 * the user closes the dialog.
	 */
	public void inti() {
		dTask = new getDrugsTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dTask.Abort();
			}
		});
		dialog.show();
		// An empty token is sent if none was stored.
		String token = prefs.getString("hiconicsdoctor_token", "");
		Drugs_List model = new Drugs_List();
		model.source = "30";
		model.token = token;
		// Only source and token carry values; the filter fields are sent empty.
		model.typeCode = "";
		model.subTypeCode = "";
		model.name = "";
		dTask.execute(model);

	}

	/**
	 * Must run only after drugList has been filled; it is called from onPostExecute on the main
	 * thread.
	 */
	public void Success() {
		pinyinComparator = new PinyinComparator();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mydapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The list's own positions count the header of chosen drugs first.
					list_listview.setSelection(position + list_listview.getHeaderViewsCount());
				} else if (position == -1) {
					// Letters with no drugs jump back to the top, showing the header.
					list_listview.setSelection(0);
				}
			}
		});
		// The copies carry only name, id and sort letter, so every selected flag starts false
		// until the adapter constructor pre-ticks entries.
		Druglist = filledData(drugList);
		// 排序使用
		Collections.sort(Druglist, pinyinComparator);
		mydapter = new Mydapter(this, Druglist, drugNames, durgCodes);
		list_listview.setAdapter(mydapter);
		// 点击事件
		list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position==0){
					//如果是0这个布局即为头布局 会出错
				}else{
				// Tapping list position 3 selects Druglist index 2.
				int list_id=position-1;
				DrugList mContent = Druglist.get(list_id);
				if (!mContent.selected) {
					Druglist.get(list_id).selected = true;
					hasSelectListView.addView(initHasSelectView(mContent.name,
							mContent.id));
				} else {
					Druglist.get(list_id).selected = false;
					removeHasSelectView(mContent.name, mContent.id);
				}
				// In both branches the list is redrawn so the tick icons follow the changed flags;
				// the placeholder is shown again when the last choice was removed.
				if (DrugID.size() == 0) {
					choose_linea.setVisibility(View.VISIBLE);
					mydapter.notifyDataSetChanged();
				} else {

					mydapter.notifyDataSetChanged();
				}
			}
			}
		});
	}

	private List<DrugList> filledData(List<DrugList> date) {
		/*
		 * 把里面的数据拿出来，放到新的DrugList集合里面去
		 */
		List<DrugList> mSortList = new ArrayList<DrugList>();

		for (int i = 0; i < date.size(); i++) {
			DrugList sortModel = new DrugList();
			sortModel.setName(date.get(i).name);
			sortModel.setId(date.get(i).id);
			// 汉字转换成拼音首字母
			String pinyin = cn2FirstSpell(date.get(i).name);
			// The sort letter is the uppercased first character of the spelling, or "#" when it is
			// not A–Z; for example "5-FU" gives "5" and so "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	// 把汉字转换成拼音首字母
	public static String cn2FirstSpell(String chinese) {
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							arr[i], defaultFormat);
					if (temp != null) {
						// Only the first reading is used when a character has several.
						pybf.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		return pybf.toString().replaceAll("\\W", "").trim();
	}

	// 增加已选项及其删除的点击事件
	private View initHasSelectView(String name, String id) {
		View view = LayoutInflater.from(Activity_Drugs_List.this).inflate(
				R.layout.has_been, null);
		if (name != null && name.length() > 0) {
			choose_linea.setVisibility(View.GONE);
			view.findViewById(R.id.has_been_relat).setVisibility(View.VISIBLE);
		} else {
			choose_linea.setVisibility(View.VISIBLE);
			view.findViewById(R.id.has_been_relat).setVisibility(View.GONE);
		}
		TextView textView = (TextView) (view.findViewById(R.id.has_been_name));
		textView.setText(name);
		view.findViewById(R.id.rl_has_been_shanchu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removal goes by name, the same key used as the view tag.
						removeHasSelectView(name, id);
						// 删除的时候已选栏选中的地方就不再显示了
						if (DrugID.size() == 0) {
							choose_linea.setVisibility(View.VISIBLE);
							mydapter.notifyDataSetChanged();
						}
					}
				});
		// The tag lets removeHasSelectView find this row with findViewWithTag.
		view.setTag(name);

		DrugList list = new DrugList();
		list.name = name;
		list.id = id;
		DrugID.add(list);
		// 增加的时候，判断是否大于一
		if (DrugID.size() > 1) {
			view.findViewById(R.id.has_been_view).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.has_been_view).setVisibility(View.GONE);
		}

		return view;
	}

	// 删除已选项，并取消列表中的选中状态
	private void removeHasSelectView(String name, String id) {
		// 使用tag来作为删除的唯一标识

		hasSelectListView
				.removeView(hasSelectListView.findViewWithTag(name));
		// Only the first Druglist entry with this name is cleared; if none matches, DrugID is left
		// unchanged.
		for (int i = 0; i < Druglist.size(); i++) {
			if (Druglist.get(i).name.equals(name)) {
				Druglist.get(i).selected = false;
				for (int j = 0; j < DrugID.size(); j++) {
					// The match is an equality test on the name.
					if (name.equals(DrugID.get(j).name)) {
						DrugID.get(j).selected = false;
						DrugID.remove(j);// 删除元素
						// Stepping j back keeps the scan correct after a removal shifts later
						// entries down, so consecutive duplicates are all removed.
						j--;
					}
				}
				mydapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Sections are the char codes of sort letters, which is what the side bar passes in.
	 */
	class Mydapter extends BaseAdapter implements SectionIndexer {

		private Context mContext;
		private List<DrugList> list;

		public Mydapter(Context mContext, List<DrugList> list,
				String drugNames, String durgCodes) {
			this.mContext = mContext;
			this.list = list;
			// 让你以前服用了的药名名字默认选择上
			if (drugNames != null && drugNames.length() > 0) {
				if (durgCodes != null && durgCodes.length() > 0) {
					// 替换,
					drugNames = drugNames.replace(",", "\n");
					durgCodes = durgCodes.replace(",", "\n");
					for (int i = 0; i < list.size(); i++) {
						if (("\n" + drugNames + "\n").contains("\n" + list.get(i).name + "\n")
								&& ("\n" + durgCodes + "\n").contains("\n" + list.get(i).id + "\n")) {
							this.list.get(i).selected = true;
							String Name = list.get(i).name;
							String drug_id = list.get(i).id;
							// The constructor adds header rows and fills DrugID, so it can only
							// run after the header has been built in onCreate.
							hasSelectListView.addView(initHasSelectView(Name,
									drug_id));

						}
					}
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final DrugList mContent = list.get(position);
			ViewHolder Holder;
			if (convertView == null) {
				Holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.select_drugs_list, null);
				Holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				Holder.list_text = (TextView) convertView
						.findViewById(R.id.select_drugs_list_name);
				Holder.ivSelectDrugsListPitch = (ImageView) convertView
						.findViewById(R.id.iv_select_drugs_list_pitch);
				convertView.setTag(Holder);
			} else {
				Holder = (ViewHolder) convertView.getTag();
			}
			/*
			 * 因为item里面控件已经为单独指定为空，下面先判断，然后指定值
			 */
			int section = getSectionForPosition(position);
			// Drugs with the same letter sit together after sorting, so only the first row of each
			// group shows the letter heading.
			if (position == getPositionForSection(section)) {
				// 如果是首字母的时候,替换下面横线
				convertView.findViewById(R.id.ll_alpha).setVisibility(
						View.VISIBLE);
				Holder.alpha.setVisibility(View.VISIBLE);
				Holder.alpha.setText(mContent.getSortLetters());
				convertView.findViewById(R.id.select_drugs_view).setVisibility(
						View.GONE);
			} else {
				// 不是首字母的时候就只显示横条
				convertView.findViewById(R.id.ll_alpha).setVisibility(
						View.GONE);
				Holder.alpha.setVisibility(View.GONE);
				convertView.findViewById(R.id.select_drugs_view).setVisibility(
						View.VISIBLE);
			}
			Holder.list_text.setText(this.list.get(position).name);
			if (this.list.get(position).selected) {
				// 已选中显示
				Holder.ivSelectDrugsListPitch.setVisibility(View.VISIBLE);
			} else {
				// 未选中的不显示
				Holder.ivSelectDrugsListPitch.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the sort letter's char code, e.g. 'B' gives 66 and '#' gives 35.
			return list.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// A linear scan that returns the first index with this letter, or -1 when no drug has
			// it.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = this.list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					// 返回集合中的第一个position
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {

			// Returns no section labels; lookups go through the two position methods.
			return null;
		}
	}

	static class ViewHolder {
		ImageView ivSelectDrugsListPitch;
		// 首字母
		TextView alpha;
		// 药品名称
		TextView list_text;
	}

	/**
	 * Runs the HTTP request off the main thread; isfinish together with isCancelled makes Abort
	 * act at most once.
	 */
	class getDrugsTask extends AsyncTask<Drugs_List, String, Drugs_List> {

		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Cancels both this task and the HTTP request, if one has started.
		 */
		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Drugs_List doInBackground(Drugs_List... mps) {
			Drugs_List mp = mps[0];
			task = new HttpGetTask(Activity_Drugs_List.this, mp);
			return (Drugs_List) task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(Drugs_List result) {
			super.onPostExecute(result);
			// Set before dismissing, so the dismiss listener's Abort call finds the task finished
			// and does nothing.
			isfinish = true;
			dialog.dismiss();
			// A null result or an empty ret is treated as a network failure. A ret of "0" is
			// success, and any other ret shows the server's message.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(Activity_Drugs_List.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (result.ret.equals("0")) {
				// Appends to the existing list; Success then rebuilds the sorted copy from it.
				drugList.addAll(result.drugList);
				Success();
			} else {
				Toast.makeText(Activity_Drugs_List.this, result.msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
