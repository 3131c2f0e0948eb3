/*
 * Binds a list of recommended doctors to ListView rows, one row per ResultListEntity. getView
 * inflates a row layout only when no recycled view is given, and keeps the row's child views in a
 * ViewHolder stored as the view's tag. Each bind loads the photo through the ImageLoader singleton
 * and writes the name, title, department and hospital. It then hides every service icon and shows
 * again those whose service type appears in the doctor's tariff package list. The icon row itself
 * is shown whenever that list is non-empty.
 */
package com.evtevo.hiconicsdoctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.main.model.RcmdList;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_Recommend_Doctor extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference, not copied: getCount and getView read the caller's list directly.
	 */
	private List<RcmdList.ResultListEntity> resultList;

	public Adapter_Recommend_Doctor(Context context, List<RcmdList.ResultListEntity> resultList) {
		this.context = context;
		this.resultList = resultList;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the position rather than the
		// entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a fresh row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.adapter_recommend_doctor, null);
			holder = new ViewHolder();
			holder.ivAdapterRecommendDoctorPhotoUrl = (CircleImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_photoUrl);
			holder.tvAdapterRecommendDoctorName = (TextView) convertView
					.findViewById(R.id.tv_adapter_recommend_doctor_name);
			holder.tvAdapterRecommendDoctorTitleName = (TextView) convertView
					.findViewById(R.id.tv_adapter_recommend_doctor_titleName);
			holder.tvAdapterRecommendDoctorMedDep = (TextView) convertView
					.findViewById(R.id.tv_adapter_recommend_doctor_medDep);
			holder.tvAdapterRecommendDoctorHospital = (TextView) convertView
					.findViewById(R.id.tv_adapter_recommend_doctor_hospital);
			holder.llAdapterRecommendDoctorRoot = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_recommend_doctor_root);
			holder.ivAdapterRecommendDoctorWenyiwenyao = (ImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_wenyiwenyao);
			holder.ivAdapterRecommendDoctorBp = (ImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_bp);
			holder.ivAdapterRecommendDoctorTongfeng = (ImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_tongfeng);
			holder.ivAdapterRecommendDoctorCustom = (ImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_custom);
			holder.ivAdapterRecommendDoctorPrepare = (ImageView) convertView
					.findViewById(R.id.iv_adapter_recommend_doctor_prepare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				resultList.get(position).getPhotoUrl(),
				holder.ivAdapterRecommendDoctorPhotoUrl);
		holder.tvAdapterRecommendDoctorName.setText(resultList.get(position)
				.getName());
		holder.tvAdapterRecommendDoctorTitleName.setText(resultList
				.get(position).getTitleName());
		holder.tvAdapterRecommendDoctorMedDep.setText(resultList.get(position)
				.getMedDep());
		holder.tvAdapterRecommendDoctorHospital.setText(resultList.get(position)
				.getHospital());
		// Every icon and the icon row are reset to GONE first, because a recycled view still shows
		// the previous doctor's icons.
		holder.ivAdapterRecommendDoctorWenyiwenyao.setVisibility(View.GONE);
		holder.ivAdapterRecommendDoctorBp.setVisibility(View.GONE);
		holder.ivAdapterRecommendDoctorTongfeng.setVisibility(View.GONE);
		holder.ivAdapterRecommendDoctorCustom.setVisibility(View.GONE);
		holder.ivAdapterRecommendDoctorPrepare.setVisibility(View.GONE);
		holder.llAdapterRecommendDoctorRoot.setVisibility(View.GONE);
		List<RcmdList.ResultListEntity.TariffPkgListEntity> tarPkgList = resultList.get(position)
				.getTariffPkgList();
		// A null package list skips the loop and keeps all icons hidden; a type that matches none
		// of the five strings is ignored.
		if (tarPkgList != null) {
			for (RcmdList.ResultListEntity.TariffPkgListEntity item : tarPkgList) {
				// getSvcType() is the receiver of equals, so each package needs a non-null type.
				if (item.getSvcType().equals("TAR_PKG_CONSULT")) {
					// The GONE check makes repeated packages of one type harmless: the first one
					// shows the icon, and later ones find it already visible.
					if (holder.ivAdapterRecommendDoctorWenyiwenyao.getVisibility() == View.GONE)
						holder.ivAdapterRecommendDoctorWenyiwenyao
								.setVisibility(View.VISIBLE);
				} else if (item.getSvcType().equals("TAR_PKG_BP")) {
					if (holder.ivAdapterRecommendDoctorBp.getVisibility() == View.GONE)
						holder.ivAdapterRecommendDoctorBp.setVisibility(View.VISIBLE);
				} else if (item.getSvcType().equals("TAR_PKG_PODAGRA")) {
					if (holder.ivAdapterRecommendDoctorTongfeng.getVisibility() == View.GONE)
						holder.ivAdapterRecommendDoctorTongfeng
								.setVisibility(View.VISIBLE);
				} else if (item.getSvcType().equals("TAR_PKG_CUSTOM")) {
					if (holder.ivAdapterRecommendDoctorCustom.getVisibility() == View.GONE)
						holder.ivAdapterRecommendDoctorCustom
								.setVisibility(View.VISIBLE);
				} else if (item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {
					// Only the first clinic-booking package picks the icon. With two such packages
					// having remainQty 0 then 3, the icon turns gray, and the second package is
					// skipped because the icon is already visible.
					if (holder.ivAdapterRecommendDoctorPrepare.getVisibility() == View.GONE) {
						holder.ivAdapterRecommendDoctorPrepare
								.setVisibility(View.VISIBLE);
						if (item.getRemainQty() > 0)
							holder.ivAdapterRecommendDoctorPrepare
									.setImageResource(R.mipmap.icon_prepare_green);
						else
							holder.ivAdapterRecommendDoctorPrepare
									.setImageResource(R.mipmap.icon_prepare_gray);
					}
				}
			}
		}
		// The icon row is shown for any non-empty list, even when no package type matched an icon.
		if (tarPkgList != null && tarPkgList.size() > 0) {
			holder.llAdapterRecommendDoctorRoot.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView calls findViewById only once per inflated row.
	 */
	static class ViewHolder {
		private CircleImageView ivAdapterRecommendDoctorPhotoUrl;
		private TextView tvAdapterRecommendDoctorName;
		private TextView tvAdapterRecommendDoctorTitleName;
		private TextView tvAdapterRecommendDoctorMedDep;
		private TextView tvAdapterRecommendDoctorHospital;
		private ImageView ivAdapterRecommendDoctorWenyiwenyao;
		private ImageView ivAdapterRecommendDoctorBp;
		private ImageView ivAdapterRecommendDoctorTongfeng;
		private ImageView ivAdapterRecommendDoctorCustom;
		private ImageView ivAdapterRecommendDoctorPrepare;
		private LinearLayout llAdapterRecommendDoctorRoot;
	}
}
