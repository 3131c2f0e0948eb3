/*
 * Shows the user's favorites in a list that loads one page at a time, using the same steps as the
 * doctor list. onCreate binds a FavoritesAdapter to favorites, adds a hidden progress-bar footer
 * and requests page 1 of size 10 for the stored uuid. loadFavorites runs a LoadFavoritesTask with
 * a Listcollection request and shows a progress dialog only the first time. showFavorites appends
 * a page of results, advances page, and chooses between the list and the empty view.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.FavoritesAdapter;
import com.evtevo.hiconicsdoctor.model.Listcollection;
import com.evtevo.hiconicsdoctor.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Favorites_Activity extends Activity{
	private TextView titleText;
	private ListView favoriteList;
	private LinearLayout emptyView;
	SharedPreferences prefs;
	LoadFavoritesTask loadTask=null;
	int pageSize=10;
	/**
	 * Next page to ask for; only a non-empty successful page moves it forward.
	 */
	int page=1;
	protected boolean isLoading=false;
	View footerView;
	/**
	 * Once cleared, later loads show no dialog, so progressDialog keeps the instance from the
	 * first call.
	 */
	private boolean firstLoad=true;
	public List favorites;
	private ProgressDialog progressDialog;
	FavoritesAdapter adapter;
	int pendingPage=0;
	int pendingCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorites_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		titleText=(TextView) this.findViewById(R.id.whole_top_text);
		titleText.setText(R.string.my_favorites_text);
		favoriteList=(ListView) this.findViewById(R.id.my_favorites_listView);
		emptyView=(LinearLayout) this.findViewById(R.id.my_favorites_empty);
		favorites=new ArrayList();
		LayoutInflater inflater = 
	            (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with the list as parent but not attached, then added as a footer before the
		// adapter is set.
		footerView=inflater.inflate(R.layout.progressbar, favoriteList, false);
		favoriteList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);	
	    adapter=new FavoritesAdapter(this,favorites);	    
	    favoriteList.setAdapter(adapter);	    
	    setupScrollListener();
	    String uuid=prefs.getString("hiconicsdoctor_uuid", "");
	    loadFavorites(pageSize,page,uuid);
	    
	    favoriteList.setOnItemClickListener(new FavoriteItemClickListener(this));	    
	}
	
	private void setupScrollListener(){	
		favoriteList.setOnScrollListener(new FavoritesScrollListener(this));
		
	}
	/**
	 * The arguments come in the order page size, page, uuid, unlike the sibling list screens.
	 */
	public void loadFavorites(int pagesize,int page,String uuid){
		isLoading=true;
		loadTask= new LoadFavoritesTask(this );
		if (firstLoad) {
			firstLoad = false;
			progressDialog=new ProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new FavoritesDismissListener(this));	
			progressDialog.show();
		}
		String token = prefs.getString("hiconicsdoctor_token", "");
		Listcollection favoriteDoctor= new Listcollection();
		favoriteDoctor.source = "30";
		favoriteDoctor.token = token;
		favoriteDoctor.uuid=uuid;
		// Page and size go to the server as decimal strings, for example "10" and "1".
		favoriteDoctor.pagesize=String.valueOf(pagesize);
		favoriteDoctor.page=String.valueOf(page);
		loadTask.execute(favoriteDoctor);
		
	}
	@SuppressWarnings("unchecked")
	public void showFavorites(Listcollection result){
		footerView.setVisibility(View.GONE);
		progressDialog.dismiss();
		
		if(result!=null&&result.ret!=null&&result.ret.length()!=0){
			
			if (result != null && result.ret.equals("0")) {
				if (result.list_lection != null && result.list_lection.size() > 0) {
			             favorites.addAll(result.list_lection);
			             page++;
			             adapter.notifyDataSetChanged();	          
			   }
			    
			} else {
			        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			   }
			      // Checked after both success and server error, so the empty view shows whenever
			      // nothing has been loaded.
			      if (favorites.size() == 0) {
			    	  favoriteList.setVisibility(View.GONE);
			    	  emptyView.setVisibility(View.VISIBLE);
			      } else {
			    	  favoriteList.setVisibility(View.VISIBLE);
			    	  emptyView.setVisibility(View.GONE);	
			      }

     }else {
		  MessageUtil.showMessage(this, R.string.check_network_failed);
	    }
	}

	@Override
	public void onBackPressed(){
		this.finish();
		My_Favorites_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.whole_top_back:
			this.finish();
			My_Favorites_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
	
		}
		
	}
	

	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
