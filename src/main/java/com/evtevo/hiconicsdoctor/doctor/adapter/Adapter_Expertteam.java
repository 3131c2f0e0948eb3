/*
 * Binds a list of Doctor records to list rows, one row per doctor. getView inflates a row layout
 * only when no recycled view is passed in, caches its child views in a Doctors_Holder stored as
 * the view's tag, and then rebinds the row's fields on each call. Department, hospital and
 * speciality collapse when empty, and the speciality gets a two-colour label. A set of service
 * icons is switched on from the doctor's tariff package list, and the footer divider is hidden on
 * the final row only.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_Expertteam extends BaseAdapter {
	private Context context;
	private List<Doctor> dataList;
	private boolean Spread_out = false;

	/**
	 * Keeps the caller's list by reference, so getCount and getView read any later changes made to
	 * that list.
	 */
	public Adapter_Expertteam(Context context, List<Doctor> list) {
		this.context = context;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Ids are just positions, so a given doctor's id changes if the list is reordered or items are
	 * inserted before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Doctors_Holder holder;
		// Inflation and the findViewById lookups happen only for a new row. A recycled convertView
		// already carries its Doctors_Holder as its tag, so every view set below must be set in
		// both the show and the hide branch, or values from the previous doctor stay visible.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new Doctors_Holder();
			convertView = mInflater.inflate(R.layout.private_doctors_list, null);
			holder.v_footer_line = convertView.findViewById(R.id.v_footer_line);
			holder.list_period = (ImageView) convertView
					.findViewById(R.id.private_doctors_list_period);
			holder.list_name = (TextView) convertView
					.findViewById(R.id.private_doctors_list_name);
			holder.list_titleName = (TextView) convertView
					.findViewById(R.id.private_doctors_list_titleName);
			holder.list_MedDep = (TextView) convertView
					.findViewById(R.id.private_doctors_list_medDep);
			holder.list_hospital = (TextView) convertView
					.findViewById(R.id.private_doctors_list_hospital);
			holder.list_major = (TextView) convertView
					.findViewById(R.id.private_doctors_list_major);

			holder.ll_icon_service_root = (LinearLayout) convertView
					.findViewById(R.id.ll_icon_service_root);
			holder.tv_service_content = (TextView) convertView
					.findViewById(R.id.tv_service_content);

			holder.ivWenyiwenyao = (ImageView) convertView
					.findViewById(R.id.iv_private_doctors_wenyiwenyao);
			holder.ivBp = (ImageView) convertView.findViewById(R.id.iv_private_doctors_bp);
			holder.ivTongfeng = (ImageView) convertView
					.findViewById(R.id.iv_private_doctors_tongfeng);
			holder.ivCustom = (ImageView) convertView
					.findViewById(R.id.iv_private_doctors_custom);
			holder.iv_service_prepare = (ImageView) convertView.findViewById(R.id.iv_service_prepare);

			holder.privateDoctortListView = convertView.findViewById(R.id.private_doctort_list_view);
			convertView.setTag(holder);
		} else {
			holder = (Doctors_Holder) convertView.getTag();
		}

		// The photo request is issued on every bind, recycled or not, so a reused ImageView is
		// pointed at the current doctor's URL.
		ImageLoader.getInstance().displayImage(dataList.get(position).getPhotoUrl(),
				holder.list_period);
		holder.list_name.setText(dataList.get(position).getName());
		holder.list_titleName.setText(dataList.get(position).getTitleName());
		// TextUtils.isEmpty treats null and "" alike, so a missing department collapses the view
		// instead of leaving a blank gap; VISIBLE is set again because a recycled row may have
		// hidden it.
		if (!TextUtils.isEmpty(dataList.get(position).getMedDep())) {
			holder.list_MedDep.setVisibility(View.VISIBLE);
			holder.list_MedDep.setText(dataList.get(position).getMedDep());
		} else {
			holder.list_MedDep.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(dataList.get(position).getHospital())) {
			holder.list_hospital.setVisibility(View.VISIBLE);
			holder.list_hospital.setText(dataList.get(position).getHospital());
		} else {
			holder.list_hospital.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(dataList.get(position).getMajor())) {
			holder.list_major.setVisibility(View.VISIBLE);
			String shanchang = "擅长：";
			// The prefix and the speciality are joined into one builder and coloured separately.
			// With the three-character prefix and a four-character speciality, the first span
			// covers [0,3) and the second [3,7), the whole string.
			SpannableStringBuilder Major = new SpannableStringBuilder(shanchang
					+ dataList.get(position).getMajor());
			ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#7E8F9D"));
			ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps either colour from spreading onto text inserted at a
			// span edge.
			Major.setSpan(childSpan, 0, shanchang.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Major.setSpan(mainSpan, shanchang.length(),
					shanchang.length() + dataList.get(position).getMajor().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.list_major.setText(Major);
		} else {
			holder.list_major.setVisibility(View.GONE);
		}

		//获取服务icon展示
		holder.ivWenyiwenyao.setVisibility(View.GONE);
		holder.ivBp.setVisibility(View.GONE);
		holder.ivTongfeng.setVisibility(View.GONE);
		holder.ivCustom.setVisibility(View.GONE);

		// Every service view is hidden first because a recycled row keeps the icons of the doctor
		// it last showed; the loop below then only has to turn views on.
		holder.ll_icon_service_root.setVisibility(View.GONE);
		holder.iv_service_prepare.setVisibility(View.GONE);

		holder.privateDoctortListView.setVisibility(View.GONE);
		List<Doctor.TariffPkgListEntity> tarPkgList = dataList.get(position).getTariffPkgList();
		if (tarPkgList != null) {
			for (Doctor.TariffPkgListEntity item : tarPkgList) {
				if (item.getSvcType().equals("TAR_PKG_CONSULT")) {
					// Since every icon starts hidden, only the first package of a given type has
					// any effect; repeat packages of the same type change nothing.
					if (holder.ivWenyiwenyao.getVisibility() == View.GONE) {
						holder.ivWenyiwenyao.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_BP")) {
					if (holder.ivBp.getVisibility() == View.GONE) {
						holder.ivBp.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_PODAGRA")) {
					if (holder.ivTongfeng.getVisibility() == View.GONE) {
						holder.ivTongfeng.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_CUSTOM")) {
					if (holder.ivCustom.getVisibility() == View.GONE) {
						holder.ivCustom.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {
					if (holder.iv_service_prepare.getVisibility() == View.GONE) {
						holder.iv_service_prepare.setVisibility(View.VISIBLE);
						// Only the first clinic-booking package picks the icon. For entries with
						// remaining quantities 0 and then 3, the icon stays gray, because the
						// second entry fails the visibility check above.
						if (item.getRemainQty() > 0) {
							holder.iv_service_prepare.setImageResource(R.mipmap.icon_prepare_green);
						} else {
							holder.iv_service_prepare.setImageResource(R.mipmap.icon_prepare_gray);
						}
					}
				}
			}
		}

		// The first entry of one of the five types shows both service views and ends the loop.
		// If no entry is of those types, they are hidden.
		if (tarPkgList != null && tarPkgList.size() > 0) {
			for (Doctor.TariffPkgListEntity item : tarPkgList) {
				if (item.getSvcType().equals("TAR_PKG_CONSULT") || item.getSvcType().equals("TAR_PKG_BP") || item.getSvcType().equals("TAR_PKG_PODAGRA")
					   ||  item.getSvcType().equals("TAR_PKG_CUSTOM") || item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {

					holder.privateDoctortListView.setVisibility(View.VISIBLE);
					holder.ll_icon_service_root.setVisibility(View.VISIBLE);
					break;
				} else {

					holder.privateDoctortListView.setVisibility(View.GONE);
					holder.ll_icon_service_root.setVisibility(View.GONE);
				}
			}
		}

		// The divider is dropped under the final row. Both branches are needed because a recycled
		// row that was last may be rebound to a middle position.
		if (position == dataList.size() - 1) {
			holder.v_footer_line.setVisibility(View.GONE);
		} else {
			holder.v_footer_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds on a recycled row skip
	 * findViewById.
	 */
	static class Doctors_Holder {
		public ImageView list_period;
		public TextView list_name;
		public TextView list_titleName;
		public TextView list_MedDep;
		public TextView list_hospital;
		public TextView list_major;
		public LinearLayout ll_icon_service_root;
		public TextView tv_service_content;
		public ImageView ivWenyiwenyao;
		public ImageView ivBp;
		public ImageView ivTongfeng;
		public ImageView ivCustom;
		public ImageView iv_service_prepare;
		public View privateDoctortListView;
		//底部的线条
		public View v_footer_line;
	}

}
