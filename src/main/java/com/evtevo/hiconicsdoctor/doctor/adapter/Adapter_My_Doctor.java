/*
 * Shows the user's own doctors as list rows and ends the list with a button that opens the private
 * doctors screen. getView inflates a row only when no recycled view is given, caches its children
 * in a ViewHolder tag, and rebinds photo, name, title, department and hospital on every call.
 * Service icons are reset and then switched on from the doctor's tariff packages, but the service
 * area appears for any non-empty package list. The last row alone shows the button and the blank
 * text view.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Private_Doctors;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_My_Doctor extends BaseAdapter {
	private Context context;
	private List<Doctor> datas;

	/**
	 * Stores the caller's list itself, so the row count and row data follow later changes to that
	 * list.
	 */
	public Adapter_My_Doctor(Context context, List<Doctor> List) {
		this.context = context;
		datas = List;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views looked up once. Recycled rows reuse the ViewHolder
		// tag and keep the previous doctor's state until each view is set again below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.my_doctor_list, null);
			holder = new ViewHolder();
			holder.myDoctorListPeriod = (CircleImageView) convertView
					.findViewById(R.id.my_doctor_list_period);
			holder.tvMyDoctorListName = (TextView) convertView
					.findViewById(R.id.tv_my_doctor_list_name);
			holder.tvMyDoctorListTitleName = (TextView) convertView
					.findViewById(R.id.tv_my_doctor_list_titleName);
			holder.tvMyDoctorListMedDep = (TextView) convertView
					.findViewById(R.id.tv_my_doctor_list_medDep);
			holder.tvMyDoctorListHospital = (TextView) convertView
					.findViewById(R.id.tv_my_doctor_list_hospital);
			holder.v_footer_line = (LinearLayout) convertView
					.findViewById(R.id.v_footer_line);

			holder.llMyDoctorListRoot = (LinearLayout) convertView
					.findViewById(R.id.ll_my_doctor_list_root);
			holder.ivMyDoctorListWenyiwenyao = (ImageView) convertView
					.findViewById(R.id.iv_my_doctor_list_wenyiwenyao);
			holder.ivMyDoctorListBp = (ImageView) convertView
					.findViewById(R.id.iv_my_doctor_list_bp);
			holder.ivMyDoctorListTongfeng = (ImageView) convertView
					.findViewById(R.id.iv_my_doctor_list_tongfeng);
			holder.ivMyDoctorListCustom = (ImageView) convertView
					.findViewById(R.id.iv_my_doctor_list_custom);
			holder.ivMyDoctorListPrepare = (ImageView) convertView
					.findViewById(R.id.iv_my_doctor_list_prepare);

			holder.myDoctorListView = convertView.findViewById(R.id.my_doctor_list_view);
			holder.tvMyDoctorListBlank = (TextView) convertView.findViewById(R.id.tv_my_doctor_list_blank);
			holder.findDoctorBtn = (Button) convertView.findViewById(R.id.btt_doctor_consulting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(datas.get(position).getPhotoUrl(),
				holder.myDoctorListPeriod);
		holder.tvMyDoctorListName.setText(datas.get(position).getName());
		holder.tvMyDoctorListTitleName.setText(datas.get(position).getTitleName());

		// Department and hospital collapse when null or empty. They are made visible again
		// otherwise because a recycled row may have hidden them.
		if (!TextUtils.isEmpty(datas.get(position).getMedDep())) {
			holder.tvMyDoctorListMedDep.setVisibility(View.VISIBLE);
			holder.tvMyDoctorListMedDep.setText(datas.get(position).getMedDep());
		} else {
			holder.tvMyDoctorListMedDep.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(datas.get(position).getHospital())) {
			holder.tvMyDoctorListHospital.setVisibility(View.VISIBLE);
			holder.tvMyDoctorListHospital.setText(datas.get(position).getHospital());
		} else {
			holder.tvMyDoctorListHospital.setVisibility(View.GONE);
		}

		// Every service view is hidden first, since a recycled row keeps the icons of the doctor
		// it last showed; the loop below only turns views on.
		holder.ivMyDoctorListWenyiwenyao.setVisibility(View.GONE);
		holder.ivMyDoctorListBp.setVisibility(View.GONE);
		holder.ivMyDoctorListTongfeng.setVisibility(View.GONE);
		holder.ivMyDoctorListCustom.setVisibility(View.GONE);

		holder.llMyDoctorListRoot.setVisibility(View.GONE);
		holder.ivMyDoctorListPrepare.setVisibility(View.GONE);

		holder.myDoctorListView.setVisibility(View.GONE);
		List<Doctor.TariffPkgListEntity> tarPkgList = datas.get(position).getTariffPkgList();
		if (tarPkgList != null) {
			for (Doctor.TariffPkgListEntity item : tarPkgList) {
				if (item.getSvcType().equals("TAR_PKG_CONSULT")) {
					// The visibility check means only the first package of each type has an
					// effect; later duplicates are skipped.
					if (holder.ivMyDoctorListWenyiwenyao.getVisibility() == View.GONE) {
						holder.ivMyDoctorListWenyiwenyao.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_BP")) {
					if (holder.ivMyDoctorListBp.getVisibility() == View.GONE) {
						holder.ivMyDoctorListBp.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_PODAGRA")) {
					if (holder.ivMyDoctorListTongfeng.getVisibility() == View.GONE) {
						holder.ivMyDoctorListTongfeng.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_CUSTOM")) {
					if (holder.ivMyDoctorListCustom.getVisibility() == View.GONE) {
						holder.ivMyDoctorListCustom.setVisibility(View.VISIBLE);
					}
				} else if (item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {
					if (holder.ivMyDoctorListPrepare.getVisibility() == View.GONE) {
						holder.ivMyDoctorListPrepare.setVisibility(View.VISIBLE);
						// For clinic booking, the first such package's remaining quantity chooses
						// the icon: remainQty 2 gives green, while 0 or less gives gray.
						if (item.getRemainQty() > 0) {
							holder.ivMyDoctorListPrepare.setImageResource(R.mipmap.icon_prepare_green);
						} else {
							holder.ivMyDoctorListPrepare.setImageResource(R.mipmap.icon_prepare_gray);
						}
					}
				}
			}
		}

		// Here the service area shows for any package, whatever its type. A list holding only an
		// unrecognised type makes the area visible with no icons in it, unlike the type check in
		// Adapter_Expertteam.
		if (tarPkgList != null && tarPkgList.size() > 0) {
			holder.myDoctorListView.setVisibility(View.VISIBLE);
			holder.llMyDoctorListRoot.setVisibility(View.VISIBLE);
		}

		// Only the final row carries the button. A new listener is attached each time that row is
		// bound, and it starts Activity_Private_Doctors from the adapter's context, which
		// therefore must be able to start activities.
		if (position == datas.size() - 1) {
			holder.findDoctorBtn.setVisibility(View.VISIBLE);

			holder.findDoctorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_Private_Doctors.class);
					context.startActivity(intent);
				}
			});
		} else {
			holder.findDoctorBtn.setVisibility(View.GONE);
		}

		// This is the same last-row test as above, written the other way round. The blank text
		// sits under the final doctor only and is hidden again when a recycled last row moves to
		// another position.
		if (datas.size() - 1 == position) {
			holder.tvMyDoctorListBlank.setVisibility(View.VISIBLE);
		} else {
			holder.tvMyDoctorListBlank.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches each row's child views so that later binds on a recycled row skip findViewById.
	 */
	static class ViewHolder {
		public CircleImageView myDoctorListPeriod;
		public TextView tvMyDoctorListName;
		public TextView tvMyDoctorListTitleName;
		public TextView tvMyDoctorListMedDep;
		public TextView tvMyDoctorListHospital;
		public LinearLayout v_footer_line;
		public LinearLayout llMyDoctorListRoot;
		public ImageView ivMyDoctorListWenyiwenyao;
		public ImageView ivMyDoctorListBp;
		public ImageView ivMyDoctorListTongfeng;
		public ImageView ivMyDoctorListCustom;
		public ImageView ivMyDoctorListPrepare;
		public View myDoctorListView;
		public TextView tvMyDoctorListBlank;
		public Button findDoctorBtn;
	}

}
