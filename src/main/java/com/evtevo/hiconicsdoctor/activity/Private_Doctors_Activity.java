/*
 * Shows a paged list of doctors with a name search box. onCreate puts a progress footer under the
 * list, binds the adapter to the doctors list, attaches item-click and scroll listeners that are
 * given this activity, and then requests the first page. loadDoctors (full list) and searchDoctors
 * (name filter) each build a Svcdoctorlist request from the current page, pageSize and the default
 * avatar's size, and pass it to a new DoctorListTask. The page, search and list fields are
 * package-visible, and the listener and task objects receive this activity.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.DoctorListAdapter;
import com.evtevo.hiconicsdoctor.model.Svcdoctorlist;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * 私人医生
 *************************************************************************/
public class Private_Doctors_Activity extends Activity {

	private TextView titleView;
	private ListView doctorListView;

	/**
	 * Recomputed on every request as one less than the default_profile bitmap's pixel size and
	 * sent as strings.
	 */
	private int imageWidth, imageHeight;
	ProgressDialog progressDialog;

	DoctorListAdapter doctorAdapter;
	View footerView;
	EditText searchInput;

	/**
	 * The same list instance is handed to the adapter, so it must be changed in place rather than
	 * replaced for the list view to follow it.
	 */
	List doctors;
	/**
	 * Holds the most recent request; searchDoctors calls cancelTask on it before starting a new
	 * one.
	 */
	DoctorListTask loadTask = null;
	private int pageSize = 10;
	/**
	 * One-based page number sent with each request; page 1 decides between the modal dialog and
	 * the list footer.
	 */
	int page = 1;
	int totalCount = 0;
	int loadedCount = 0;
	String searchName = "";
	/**
	 * Cleared when a name search is started from the search button.
	 */
	boolean showAll = true;
	boolean isBusy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_doctors_activity);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.personal_doctor_text);

		doctorListView = (ListView) findViewById(R.id.private_doctors_listView);
		searchInput = (EditText) findViewById(R.id.private_doctors_enter_name);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.progressbar, doctorListView,
				false);
		// Added with isSelectable false so the progress row cannot be clicked, and before
		// setAdapter, which older ListView versions require for footers.
		doctorListView.addFooterView(footerView, null, false);
		searchInput.setOnEditorActionListener(new SearchActionListener(this));

		doctors = new ArrayList();
		doctorAdapter = new DoctorListAdapter(this, doctors);
		doctorListView.setAdapter(doctorAdapter);
		doctorListView.setOnItemClickListener(new DoctorItemClickListener3(this));
		doctorListView.setOnScrollListener(new DoctorScrollListener2(this));
		loadDoctors();
	}

	/**
	 * 医生列表加载
	 */
	public void loadDoctors() {
		loadTask = new DoctorListTask(this);
		// The first page blocks the screen with a non-cancellable-by-touch dialog; later pages
		// only reveal the footer row so the visible list stays usable.
		if (page == 1) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new DoctorDialogDismissListener(
					this));
			progressDialog.show();
		} else {
			footerView.setVisibility(View.VISIBLE);
		}

		Svcdoctorlist entity = new Svcdoctorlist();
		entity.source = "30";
		// The drawable is decoded only to read its size and recycled at once to free its pixels; a
		// 120x120 decode sends "119" for both dimensions.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_profile);
		imageHeight = bm.getHeight() - 1;
		imageWidth = bm.getWidth() - 1;
		bm.recycle();
		entity.imageheight = String.valueOf(imageHeight);
		entity.imagewidth = String.valueOf(imageWidth);
		// An empty name asks for the unfiltered list.
		entity.name = "";
		entity.page = String.valueOf(page);
		entity.pageSize = String.valueOf(pageSize);
		loadTask.execute(entity);
	}

	/**
	 * 搜索医生
	 */
	public void searchDoctors(String name) {
		// The earlier task is asked to stop so that only the latest request is kept in loadTask.
		if (loadTask != null)
			loadTask.cancelTask();

		loadTask = new DoctorListTask(this);
		// Unlike loadDoctors, no dialog is shown for page 1 here; the footer appears only for
		// later pages.
		if (page != 1) {
			footerView.setVisibility(View.VISIBLE);
		}
		Svcdoctorlist entity = new Svcdoctorlist();
		entity.source = "30";
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_profile);
		imageHeight = bm.getHeight() - 1;
		imageWidth = bm.getWidth() - 1;
		bm.recycle();
		entity.imageheight = String.valueOf(imageHeight);
		entity.imagewidth = String.valueOf(imageWidth);
		entity.name = name;
		entity.page = String.valueOf(page);
		entity.pageSize = String.valueOf(pageSize);
		loadTask.execute(entity);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Button监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		case R.id.btn_private_doctors_search:
			// TextUtils.isEmpty is true only for null or zero length, so text of spaces still
			// starts a search.
			if (!TextUtils.isEmpty(searchInput.getText())) {
				// A new search restarts at the first page; the doctors list itself is not cleared
				// here.
				page = 1;
				showAll = false;
				searchDoctors(searchInput.getText().toString());
			} else {
				Toast.makeText(Private_Doctors_Activity.this, "请输入医生的名字哦",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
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
