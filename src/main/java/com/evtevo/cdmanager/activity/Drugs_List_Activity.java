/*
 * Lets the user pick drugs from a fixed string array, listed alphabetically by the first pinyin
 * letter, with a letter side bar for jumping. Selected names appear as removable rows in a list
 * header, and listItemID keeps them in the order they were added. The OK button returns them to
 * the caller as a comma-joined string. mChecked holds one flag per entry of the sorted List,
 * aligned by index. Checking a box goes through initHasSelectView, while unchecking or deleting a
 * row goes through removeHasSelectView, and these two keep the header, listItemID and mChecked in
 * step.
 */
package com.evtevo.cdmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.pinyin.CharacterParser;
import com.evtevo.cdmanager.pinyin.PinyinComparator;
import com.evtevo.cdmanager.pinyin.SortModel;
import com.evtevo.cdmanager.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 选择药品
 */
public class Drugs_List_Activity extends InheritActivity{

	private ListView list_listview;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private List<SortModel> List;
	private Mydapter mydapter;
	LinearLayout hasSelectListView;
	/**
	 * Names already chosen, taken from the caller's drugNames extra; null or an empty string means
	 * none.
	 */
	private String drugNames= "";
	private List<String> listItemID = new ArrayList<String>();
	/**
	 * One flag per entry of List at the same index; it is created and filled in the Mydapter
	 * constructor.
	 */
	public List<Boolean> mChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugs_list);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			drugNames = bundle.getString("drugNames");
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.drugs_list_sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mydapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					list_listview.setSelection(position + list_listview.getHeaderViewsCount());
				}else if(position == -1){
					list_listview.setSelection(0);
				}
			}
		});
		
		// Header holding a label plus one row per selected drug. It must exist before the adapter
		// is built, because the adapter constructor adds the preselected rows to it.
		hasSelectListView = new LinearLayout(getBaseContext());
		hasSelectListView.setOrientation(LinearLayout.VERTICAL);
		TextView textview = new TextView(getBaseContext());
		textview.setText(getString(R.string.been_text));
		textview.setBackgroundColor(Color.parseColor("#9c9c9c"));
		textview.setTextColor(Color.parseColor(getString(R.color.lanse_color)));
		hasSelectListView.addView(textview);
		
		list_listview = (ListView) findViewById(R.id.drugs_list_listview);

		// Sorted before the adapter is created, so mChecked indices follow the sorted order that
		// removeHasSelectView also scans.
		List = filledData(getResources().getStringArray(R.array.date));
		Collections.sort(List, pinyinComparator);//排序
		mydapter = new Mydapter(this, List,drugNames);
		list_listview.addHeaderView(hasSelectListView);
		list_listview.setAdapter(mydapter);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.drugs_list_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.drugs_list_ok:
			StringBuilder builder = null;
			// Each name gets a leading comma, so names A and B give ",A,B"; with no selection an
			// empty string is returned. The result code is 1 either way.
			if(listItemID.size()!=0){
				builder = new StringBuilder();
				for(int i=0;i<listItemID.size();i++){
					builder.append(","+listItemID.get(i));
				}
			}
			Intent intent = new Intent();
			if (builder!=null) {
				intent.putExtra("name", builder.toString());
				setResult(1, intent);
			}else {
				intent.putExtra("name", "");
				setResult(1, intent);
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a header row for one name and also appends that name to listItemID, so every caller
	 * that adds the view keeps both in step. The row is tagged with the name so that
	 * removeHasSelectView can find it later.
	 */
	private View initHasSelectView(String str) {
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.has_been, null);
		// The child count includes the label TextView added in onCreate.
		if (hasSelectListView.getChildCount() != 0) {
			((TextView) view.findViewById(R.id.has_been_text)).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.has_been_name)).setText(str);
		view.findViewById(R.id.has_been_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeHasSelectView(str);
			}
		});
		view.setTag(str);
		
		listItemID.add(str);
		return view;

	}
	
	/**
	 * Removes the header row tagged with str, then clears the flag of the first List entry with
	 * that name, drops the name from listItemID and refreshes the list. If no entry matches, only
	 * the row is removed.
	 */
	private void removeHasSelectView(String str) {
		hasSelectListView.removeView(hasSelectListView.findViewWithTag(str));
		for (int i = 0; i < List.size(); i++) {
			if (List.get(i).getName().equals(str)) {
				mChecked.set(i, false);
				listItemID.remove(str);
				mydapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Wraps each name in a SortModel keyed by the upper-cased first pinyin letter and groups any
	 * other first character under "#". getSelling must return at least one character, or substring
	 * throws.
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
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
	class Mydapter extends BaseAdapter implements SectionIndexer {

		private List<SortModel> list = null;
		private Context mContext;

		/**
		 * Starts every flag as false, then checks each entry whose whole name appears in drugNames
		 * and adds its header row. For example, ",A,B" becomes "\nA\nB", and the wrapped
		 * "\n\nA\nB\n" contains "\nA\n" but not a name that merely starts or ends with A.
		 */
		public Mydapter(Context mContext, List<SortModel> list,String drugNames) {
			this.mContext = mContext;
			this.list = list;
			mChecked = new ArrayList<Boolean>();
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}

			if (drugNames != null && !drugNames.equals("")) {
				// The match is by whole name: each selected name sits on its own line.
				String strings = drugNames.replace(",", "\n");
				for (int i = 0; i < list.size(); i++) {
					if (("\n" + strings + "\n").contains("\n" + list.get(i).getName() + "\n")) {
						mChecked.set(i, true);
						String Name = list.get(i).getName();
						hasSelectListView.addView(initHasSelectView(Name));
					}
				}
			}

		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {

			final SortModel mContent = list.get(position);
			ViewHolder Holder;

			if (view == null) {
				Holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.select_drugs_list, null);
				Holder.alpha = (TextView) view.findViewById(R.id.alpha);
				Holder.list_text = (TextView) view.findViewById(R.id.select_drugs_list_text);
				Holder.list_checkbox = (CheckBox) view.findViewById(R.id.select_drugs_list_checkbox);
				view.setTag(Holder);
			} else {
				Holder = (ViewHolder) view.getTag();
			}
			final int p = position;

			// The listener is set again on every call, so a recycled checkbox always acts on the
			// item at the current position.
			Holder.list_checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						mChecked.set(p, true);
						hasSelectListView.addView(initHasSelectView(mContent.getName()));
					} else {
						mChecked.set(p, false);
						removeHasSelectView(mContent.getName());
					}

				}
			});
			// Set after the listener; setChecked does not call an OnClickListener, so restoring
			// the state adds or removes no header rows.
			Holder.list_checkbox.setChecked(mChecked.get(position));
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				Holder.alpha.setVisibility(View.VISIBLE);
				Holder.alpha.setText(mContent.getSortLetters());
			} else {
				Holder.alpha.setVisibility(View.GONE);
			}

			Holder.list_text.setText(this.list.get(position).getName());

			return view;

		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the character code of the sort letter, for example 65 for "A" and 35
			// for the "#" group.
			return list.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// A linear scan that returns the first index with that letter, or -1 if none. getView
			// calls it for every row shown.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public Object[] getSections() {
			// No section objects are provided; this activity uses only the position lookups.
			return null;
		}
	}
	
	/**
	 * Caches a row's three child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView alpha;
		TextView list_text;
		CheckBox list_checkbox;
	}
}
