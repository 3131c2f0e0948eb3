/*
 * Shows one past consultation passed in the launching intent under the "list_My" key: the submit
 * time reformatted for display, the family member, the question text, and a grid of its attached
 * pictures. onCreate finds the views, reads the item and creates dataList before calling bindData,
 * which needs both, and then attaches the grid's click listener, which is given this activity.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.PictureAdapter;
import com.evtevo.hiconicsdoctor.model.info.List_My;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.widget.MTextView;
import com.evtevo.hiconicsdoctor.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**************************************************************************
 * 历史咨询详情
 *************************************************************************/
public class Question_Details_Activity extends Activity {

	private TextView titleView, timeView, memberView;
	private MyGridView pictureGrid;
	private PictureAdapter pictureAdapter;
	private List_My consultItem;
	private MTextView contentView;
	/**
	 * A color resource id, resolved to an actual color through getResources when the content is
	 * bound.
	 */
	private int contentColor = R.color.no_color;
	/**
	 * Public list of picture values shown by the grid, filled in slot order by bindData.
	 */
	public List dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_details_activity);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.question_details_text);
		consultItem = (List_My) getIntent().getSerializableExtra("list_My");
		timeView = (TextView) findViewById(R.id.question_details_time);
		memberView = (TextView) findViewById(R.id.question_details_member);
		contentView = (MTextView) findViewById(R.id.question_details_content);
		pictureGrid = (MyGridView) findViewById(R.id.question_details_gridView);
		// A fully transparent selector hides the grid's pressed and focused highlight.
		pictureGrid.setSelector(new ColorDrawable(0x00000000));
		dataList = new ArrayList();

		bindData();
		setItemListener();
	}

	private void setItemListener() {
		pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));
	}

	/**
	 * Parses the stored time with the fourteen-digit pattern yyyyMMddHHmmss through Common.getDate
	 * and formats the result as yyyy-MM-dd HH:mm:ss.
	 */
	public String formatTime(String time) {
		Date date = Common.getDate(time, "yyyyMMddHHmmss");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		time = simpleDateFormat.format(date);
		return time;
	}

	public void bindData() {
		// Each label comes from string resources and is joined directly to the item's value.
		timeView.setText(getString(R.string.time_text)
				+ formatTime(consultItem.submitDate));
		memberView.setText(getString(R.string.member_text)
				+ consultItem.familyName);
		contentView.setMText(getString(R.string.content_text)
				+ consultItem.question);
		contentView.setTextColor(getResources().getColor(contentColor));

		// 获取图片list
		if (consultItem.picture != null && consultItem.picture.length() > 0) {
			dataList.add(consultItem.picture);
		}
		if (consultItem.picture2 != null && consultItem.picture2.length() > 0) {
			dataList.add(consultItem.picture2);
		}
		if (consultItem.picture3 != null && consultItem.picture3.length() > 0) {
			dataList.add(consultItem.picture3);
		}
		if (consultItem.picture4 != null && consultItem.picture4.length() > 0) {
			dataList.add(consultItem.picture4);
		}
		if (consultItem.picture5 != null && consultItem.picture5.length() > 0) {
			dataList.add(consultItem.picture5);
		}
		if (consultItem.picture6 != null && consultItem.picture6.length() > 0) {
			dataList.add(consultItem.picture6);
		}

		// The adapter is created only after the list is filled, so it starts with the final
		// picture set.
		pictureAdapter = new PictureAdapter(dataList, this);
		pictureGrid.setAdapter(pictureAdapter);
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
