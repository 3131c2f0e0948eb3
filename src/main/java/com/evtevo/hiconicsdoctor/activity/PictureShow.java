/*
 * Shows a full-screen pager of pictures from the "pictures" string list extra. It opens on the
 * page whose entry in the "position" list equals the "selection" extra. A PictureAdapter and a
 * PicturePageChangeListener, both given this activity, fill and track the pager. goBack returns
 * the current selection with RESULT_OK, and the back key takes the same path.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

import java.util.ArrayList;

public class PictureShow extends InheritActivity{
	ArrayList pictures=null;
	ArrayList positions=null;
	int selection=0;
	private RelativeLayout titleBar;
	private boolean titleVisible=true;
	private boolean fullscreen=false;
	TextView pageText;
	private int pageDelay=250;
	private ViewPager pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_show);
		Intent intent=this.getIntent();
		pictures=intent.getStringArrayListExtra("pictures");
		positions=intent.getIntegerArrayListExtra("position");
		 selection=intent.getIntExtra("selection", 0);	
		titleBar=(RelativeLayout) this.findViewById(R.id.picture_show_title);
		pageText=(TextView) findViewById(R.id.picture_page);
		// selection is a value searched for in positions, not an index. Example: positions [3,7,9]
		// and selection 7 give index 1, and the label reads page 2 of pictures.size(). A value not
		// in the list gives -1, and the label shows 0.
		int index=positions.indexOf(selection);
		pager = (ViewPager) findViewById(R.id.pictures);
		pager.setAdapter(new PictureAdapter(this));
		pager.setOnPageChangeListener(new PicturePageChangeListener(this));
		pager.setCurrentItem(index);
		pageText.setText(getString(R.string.picture_page, index+1,pictures.size()));
		// The title bar starts hidden even though titleVisible starts true.
		titleBar.setVisibility(View.GONE);
	}
	/**
	 * The view argument is ignored, which lets onBackPressed pass null. The caller gets whatever
	 * selection holds at that moment.
	 */
	public void goBack(View view){
		Intent intent=new Intent();
		intent.putExtra("selection", selection);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	@Override
	public void onBackPressed() {
		goBack(null);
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
