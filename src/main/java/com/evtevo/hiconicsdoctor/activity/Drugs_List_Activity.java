/*
 * Lets the user pick drugs from a list sorted by the pinyin of their names and returns the picks
 * to the caller. onCreate reads the drugNames and durgCodes extras, builds a header that holds the
 * chosen-drug area and starts loadDrugs. setupList then converts drugList into sortedDrugs, sorts
 * it and binds DrugListAdapter. Chosen drugs are tracked in selectedDrugs: addChosenDrug adds
 * them, and removeChosenDrug removes them and clears the matching flag in checkedStates.
 * returnResult joins the selections into comma-led strings and finishes; it runs on a back press
 * and on the top back button.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.pinyin.PinyinComparator;
import com.evtevo.hiconicsdoctor.pinyin.PinyinHelper;
import com.evtevo.hiconicsdoctor.model.Drugs_List;
import com.evtevo.hiconicsdoctor.model.info.DrugList;
import com.evtevo.hiconicsdoctor.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Drugs_List_Activity extends Activity{
	
	 private TextView titleView;
	 /**
	  * Holds one flag per entry of sortedDrugs, at the same index.
	  */
	 public List checkedStates;
	 private PinyinHelper pinyinConverter;
	 private SharedPreferences prefs;
	 private View chooseView;
	 LinearLayout headerLayout,emptyLayout;
     ListView listView;
     SideBar sideBar;
     List drugList;
     List sortedDrugs;
     private PinyinComparator pinyinComparator;
     ProgressDialog loadingDialog;
     DrugListAdapter drugAdapter;
     DrugLoadTask loadTask = null;
     /**
      * Every drug chosen so far, in the order chosen; removeChosenDrug removes all entries that
      * share a name at once.
      */
     List selectedDrugs = new ArrayList();
     private String drugNames,drugCodes;
     
	 /**
	  * Builds a chosen-drug row tagged with the drug name, and gives its delete button the name
	  * and id. The caller must add the returned view to the header, where removeChosenDrug later
	  * finds it by that tag.
	  */
	 final View addChosenDrug(String name,String id) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.has_been, null);
			// A null or empty name hides the row and shows the empty placeholder instead; the
			// entry is appended to selectedDrugs in both cases.
			if(name != null && name.length() > 0){
			emptyLayout.setVisibility(View.GONE);
			view.findViewById(R.id.has_been_relat).setVisibility(View.VISIBLE);
		 }else{
			emptyLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.has_been_relat).setVisibility(View.GONE);
			}
	    	TextView drugName = (TextView)view.findViewById(R.id.has_been_name);
	    	drugName.setText(name);
	       View deleteButton = view.findViewById(R.id.has_been_delete);
	       deleteButton.setOnClickListener(new DrugDeleteClickListener(this,name,id));
			view.setTag(name);
			DrugList drug = new DrugList();
			drug.name = name;
			drug.id = id;
			selectedDrugs.add(drug);
			return view;
		}
	 
	 /**
	  * Copies each drug's name and id into a new DrugList and sets its sort letter from the first
	  * pinyin character, which lets the comparator and the side bar group entries by letter.
	  */
	 private List buildSortedList(List searchData){
	    	 List list = new ArrayList();
	    	 int len = searchData.size();
	    	 for(int i = 0; i < len ; i++){
	    	 DrugList drugs = new DrugList();
	    	 drugs.setName(((DrugList)searchData.get(i)).name);
	    	 drugs.setId(((DrugList)searchData.get(i)).id);
				String letter = pinyinConverter.toPinyin(((DrugList)searchData.get(i)).name).substring(0, 1).toUpperCase();
				// Only A to Z become sort letters; anything else, such as pinyin that starts with
				// a digit, is grouped under "#".
				if (letter.matches("[A-Z]")) {
					drugs.setSortLetters(letter.toUpperCase());
				} else {
					drugs.setSortLetters("#");
				}
				list.add(drugs);
	    	 }
	    	 return list;
	     }
	 
		 /**
		  * Unchecks the first list entry whose name equals the given name, and drops the selected
		  * drugs of that same name.
		  */
		 final void removeChosenDrug(String name,String id) {
			// remove the chosen drug's view from the header
			 headerLayout.removeView(headerLayout.findViewWithTag(name));
		
			// The check mark and the selections change only if the name is found in sortedDrugs;
			// otherwise only the header row is removed.
			for (int i = 0; i < this.sortedDrugs.size(); i++) {
				if (((DrugList)sortedDrugs.get(i)).name.equals(name)) {
					this.checkedStates.set(i, false);
					for (int j = 0; j < selectedDrugs.size(); j++) {
						// Decrementing j after each removal keeps the index on the element that
						// shifted down, so neighbouring entries with the same name are all
						// removed. With [A, A, B] and the name A, both A entries go.
						if (name.equals(((DrugList)selectedDrugs.get(j)).name))
							selectedDrugs.remove(j--);
					}
					System.out.println("DrugID : " + selectedDrugs.size());
					// Refreshes the list so the cleared check mark is redrawn.
					this.drugAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		 
		    /**
		     * Each selection is added with a leading comma, so drugs A (id 1) and B (id 2) give
		     * the name ",A,B" and the id ",1,2". With nothing selected, both extras are empty
		     * strings. The result code is always 1.
		     */
		    public void returnResult() {
		    	StringBuilder names = null,ids = null;
		    	if(selectedDrugs.size() != 0){
		    	names = new StringBuilder();
		    	ids = new StringBuilder();
		    	for(int item = 0 ; item < selectedDrugs.size() ; item++){
		    		names.append("," + ((DrugList)selectedDrugs.get(item)).name);
		    		ids.append("," + ((DrugList)selectedDrugs.get(item)).id);
		    	}
		    }
		    	Intent data = new Intent();
		    	if(names != null && ids != null){
		    		data.putExtra("name",names.toString());
		    		data.putExtra("id",ids.toString());
		    	}else{
		    		data.putExtra("name","");
		    		data.putExtra("id","");
		    	}
				this.setResult(1,data);
				this.finish();
				this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		
		 
		 /**
		  * Requests all drugs by sending the type, subtype and name filters empty, with the token
		  * taken from preferences.
		  */
		 public void loadDrugs() {
			    	this.loadTask = new DrugLoadTask(this);
					this.loadingDialog = new ProgressDialog(this);
					this.loadingDialog.setCanceledOnTouchOutside(false);
					this.loadingDialog.setMessage(getString(R.string.loading_data));
					this.loadingDialog.setOnDismissListener(new DrugDismissListener(this));
					this.loadingDialog.show();
	
			    	String token = this.prefs.getString(
		                    "hiconicsdoctor_token", "");
		            Drugs_List drugs = new Drugs_List();
		            drugs.source = "30";
		            drugs.token = token;
		            drugs.typeCode ="";
		            drugs.subTypeCode = "";
		            drugs.name = "";
		            loadTask.execute(new Drugs_List[] { drugs });
			    }
			    
			    /**
			     * Reads drugList, so it must run after the list has been loaded. The pinyin helper
			     * and comparator are created here, before buildSortedList uses them. The adapter
			     * also receives the drugNames and drugCodes passed in by the caller.
			     */
			    public void setupList() {
			    	 pinyinConverter = PinyinHelper.getInstance();
			         pinyinComparator = new PinyinComparator();
			    	sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
			    	sortedDrugs = buildSortedList(drugList);
			         Collections.sort(sortedDrugs,pinyinComparator);
			         this.drugAdapter = new DrugListAdapter(this,this,sortedDrugs,drugNames,drugCodes);
					 listView.setAdapter(this.drugAdapter);
					 listView.setOnItemClickListener(new DrugItemClickListener(this));
			    	
			         
			    }
		@Override
		public void onBackPressed() {
			this.returnResult();
			super.onBackPressed();
		}
	 
	    public void onClick(View v) {
			switch (v.getId()) {
				case R.id.whole_top_back:
					this.returnResult();
					break;
	
			}
		}
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		    	super.onCreate(savedInstanceState);
		    	setContentView(R.layout.drugs_list_activity);
		    	prefs = this.getSharedPreferences(
		                "hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		    	Bundle extras = getIntent().getExtras();
				if (extras != null){
					drugNames = extras.getString("drugNames");
					// The codes are read under the key "durgCodes", so a caller has to use exactly
					// that key.
					drugCodes = extras.getString("durgCodes");
				}
		    	 titleView = (TextView) findViewById(R.id.whole_top_text);
		    	 titleView.setText(R.string.taking_drugs_text);//用药列表标题
		    	 // A vertical container: the choose view with the empty placeholder comes first,
		    	 // and removeChosenDrug takes chosen rows out of it by tag.
		    	 headerLayout = new LinearLayout(getBaseContext());
				 headerLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutInflater inflater = LayoutInflater.from(this);
				chooseView = inflater.inflate(R.layout.choose, null);
				emptyLayout = (LinearLayout)chooseView.findViewById(R.id.choose_linea);
				headerLayout.addView(chooseView);
		    	listView =(ListView)findViewById(R.id.drugs_list_listView); 
		    	 drugList = new ArrayList();
		    	 // The header is added before any adapter is set; setupList sets the adapter
		    	 // later.
		    	 listView.addHeaderView(headerLayout);
		    	 sideBar = (SideBar)findViewById(R.id.drugs_list_sidrbar);
		    	 this.loadDrugs();// load drug list
		    }
	 
	    @Override
	    public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	     
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

}
