/*
 * Fills one coupon row per list entry, reusing rows through a Holder stored in the row's tag. The
 * status comes from the used flag first, then from comparing the end date with today's date as
 * text. Today is read once when the adapter is built, so that day is used for the adapter's whole
 * life.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.doctor.model.Couponlist;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 健康券列表适配器（可用的和历史的共用），每一行显示金额、券号、有效期和状态
 */
public class Adapter_Current extends BaseAdapter {

	private Context context;
	private List<Couponlist.ResultListEntity> dataList;
	/** 今天，yyyy-MM-dd */
	private final String today = DateUtil.getCurrentTime2();

	public Adapter_Current(Context context, List<Couponlist.ResultListEntity> list) {
		this.context = context;
		this.dataList = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no old one is passed in. Its views are looked up once and
		// kept in the Holder, so a reused row skips findViewById.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_current, null);
			holder.iv_photoUrl = (ImageView) convertView.findViewById(R.id.iv_adapter_current_photoUrl);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_adapter_current_money);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_adapter_current_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_adapter_current_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_adapter_current_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Couponlist.ResultListEntity coupon = dataList.get(position);
		// The picture is loaded by URL through the shared ImageLoader, whose default options in
		// ImageLoaderConfig cache in memory and on disc.
		ImageLoader.getInstance().displayImage(coupon.getPhotoUrl(), holder.iv_photoUrl);
		holder.tv_money.setText("￥" + coupon.getMoney());
		holder.tv_number.setText("券号：" + coupon.getCouponNumber());
		holder.tv_time.setText("有效期：" + coupon.getStartTime() + " 至 " + coupon.getEndTime());
		// 用过的显示已使用；没用过但有效期已过（日期按 yyyy-MM-dd 比较）的显示已过期
		if ("Y".equals(coupon.getIsUsed())) {
			holder.tv_status.setText("已使用");
		} else if (coupon.getEndTime() != null && coupon.getEndTime().compareTo(today) < 0) {
			// yyyy-MM-dd text sorts like the date itself, so a value below 0 means the end day is
			// before today. A coupon ending today still shows as usable, and a null end time never
			// expires.
			holder.tv_status.setText("已过期");
		} else {
			holder.tv_status.setText("可使用");
		}
		return convertView;
	}

	/**
	 * Holds one row's views so that a reused row can be refilled without looking them up again.
	 */
	static class Holder {
		public ImageView iv_photoUrl;
		public TextView tv_money;
		public TextView tv_number;
		public TextView tv_time;
		public TextView tv_status;
	}
}
