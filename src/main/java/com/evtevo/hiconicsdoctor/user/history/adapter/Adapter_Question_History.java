/*
 * Adapts the question history list for the list view, one row per entry, reusing row views through
 * a ViewHolder. When a doctorId is present, the row shows the doctor part: an avatar, an
 * unread-reply badge, or a closed or ended notice. Otherwise it shows a waiting block, with its
 * image and text set by the status code. Recycled rows keep their old visibility, so each branch
 * sets again every view it depends on.
 */
package com.evtevo.hiconicsdoctor.user.history.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.user.history.model.QuestioningHistory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 提问历史
 */
public class Adapter_Question_History extends BaseAdapter {

	/**
	 * This is the same list object the activity fills, so the row count follows it after each
	 * notifyDataSetChanged.
	 */
	private ArrayList<QuestioningHistory.ResultListEntity> dataList;
	private Context context;
	public Adapter_Question_History(Context context, ArrayList<QuestioningHistory.ResultListEntity> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row layout is inflated and its views looked up only once per view. Later calls read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_history_list, null);
			holder = new ViewHolder();
			holder.list_time = (TextView) convertView.findViewById(R.id.history_list_time);
			holder.list_name = (TextView) convertView.findViewById(R.id.history_list_name);
			holder.list_content = (TextView) convertView.findViewById(R.id.history_list_content);
			holder.list_no = (LinearLayout) convertView.findViewById(R.id.history_list_no);
			holder.ivHistoryListWait = (ImageView) convertView.findViewById(R.id.iv_history_list_wait);
			holder.tvHistoryListWaitingDoctor = (TextView) convertView.findViewById(R.id.tv_history_list_waiting_doctor);
			holder.list_linear = (LinearLayout) convertView.findViewById(R.id.history_list_linear);
			holder.list_avatar = (ImageView) convertView.findViewById(R.id.history_list_avatar);
			holder.ivHistoryListQuestionEnd = (ImageView) convertView.findViewById(R.id.iv_history_list_question_end);
			holder.list_doctor = (TextView) convertView.findViewById(R.id.history_list_doctor);
			holder.list_new_replies = (TextView) convertView.findViewById(R.id.history_list_new_replies);
			holder.new_reply = (RelativeLayout) convertView.findViewById(R.id.history_list_new_reply);
			holder.list_reply = (TextView) convertView.findViewById(R.id.history_list_reply);
			holder.llQuestionHistoryHeadDistance = (LinearLayout) convertView.findViewById(R.id.ll_question_history_head_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.list_time.setText(getTime(dataList.get(position).getSubmitDate()));
		holder.list_name.setText(dataList.get(position).getFamilyName());
		holder.list_content.setText(dataList.get(position).getQuestion());
		//已分配医生
		if (dataList.get(position).getDoctorId() != null && dataList.get(position).getDoctorId().length() > 0) {
			holder.list_linear.setVisibility(View.VISIBLE);
			holder.list_no.setVisibility(View.GONE);
			// With no photo URL the avatar falls back to the wait image, and an image from an
			// earlier row is replaced.
			if (dataList.get(position).getPhotoUrl() != null && dataList.get(position).getPhotoUrl().length() > 0) {
				ImageLoader.getInstance().displayImage(dataList.get(position).getPhotoUrl(), holder.list_avatar);
			} else {
				holder.list_avatar.setImageResource(R.mipmap.wait);
			}
			//0未读回复
			if (String.valueOf(dataList.get(position).getUnreadCount()).equals("0")) {
				holder.new_reply.setVisibility(View.GONE);
				holder.list_new_replies.setVisibility(View.GONE);
				//判断咨询状态
				if (dataList.get(position).getStatusCode().contains("STATUS_DELETE")) {
					holder.list_doctor.setTextColor(Color.parseColor("#7E8F9D"));
					holder.list_doctor.setText("本次咨询已关闭");
					// The avatar is hidden and the end image is shown in its place. The open
					// branch reverses both, because the row may be recycled.
					holder.list_avatar.setVisibility(View.GONE);
					holder.ivHistoryListQuestionEnd.setVisibility(View.VISIBLE);
				} else if (dataList.get(position).getStatusCode().contains("STATUS_CLOSE")) {
					holder.list_doctor.setTextColor(Color.parseColor("#7E8F9D"));
					holder.list_doctor.setText("本次咨询已结束");
					holder.list_avatar.setVisibility(View.GONE);
					holder.ivHistoryListQuestionEnd.setVisibility(View.VISIBLE);
				} else {
					holder.ivHistoryListQuestionEnd.setVisibility(View.GONE);
					holder.list_avatar.setVisibility(View.VISIBLE);
					holder.list_doctor.setText(dataList.get(position).getDoctorName());
					holder.list_doctor.setTextColor(Color.parseColor("#333333"));
				}
			} else {
				// When there are unread replies, the status is not consulted. The row shows the
				// doctor's name and the count, even for a closed consultation.
				holder.list_avatar.setVisibility(View.VISIBLE);
				holder.ivHistoryListQuestionEnd.setVisibility(View.GONE);
				holder.list_new_replies.setVisibility(View.VISIBLE);
				holder.new_reply.setVisibility(View.VISIBLE);
				holder.list_reply.setText("" + dataList.get(position).getUnreadCount());
				holder.list_doctor.setText("" + dataList.get(position).getDoctorName());
				holder.list_doctor.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			//已结束的消息显示“本次咨询已关闭”和question_end图片，否则显示“等待医生回复”和wait图片
			if (dataList.get(position).getStatusCode().contains("STATUS_DELETE") 
					|| dataList.get(position).getStatusCode().contains("STATUS_CLOSE")) {
				holder.tvHistoryListWaitingDoctor.setText("本次咨询已关闭");
				holder.ivHistoryListWait.setImageResource(R.mipmap.question_end);
			} else {
				holder.tvHistoryListWaitingDoctor.setText(R.string.waiting_doctor_text);
				holder.ivHistoryListWait.setImageResource(R.mipmap.wait);
			}
			// The doctor block and the badge are hidden, because a recycled row may have shown
			// them for an assigned entry.
			holder.list_linear.setVisibility(View.GONE);
			holder.list_no.setVisibility(View.VISIBLE);
			holder.new_reply.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Reads a 14-digit submit time laid out as year, month, day, hour, minute and second. It
	 * returns the same fields grouped with dashes for the date and colons for the time. Parsing is
	 * done by Common.getDate, and a new formatter is made on each call.
	 */
	public String getTime(String currentTime) {
		Date date = Common.getDate(currentTime, "yyyyMMddHHmmss");
		SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String Time = Simp.format(date);
		return Time;
	}
	/**
	 * Caches one row's child views so that getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
        public ImageView list_avatar;
        public TextView list_doctor;
        public LinearLayout list_linear;
        public TextView list_name;
        public RelativeLayout new_reply;
        public TextView list_reply;
        public TextView list_content;
        public LinearLayout list_no;
        public TextView list_time;
        public LinearLayout llQuestionHistoryHeadDistance;
        public TextView list_new_replies;
        public ImageView ivHistoryListQuestionEnd;
        public ImageView ivHistoryListWait;
        public TextView tvHistoryListWaitingDoctor;
    }
}
