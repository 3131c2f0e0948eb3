/*
 * Binds service price packages to list rows, hiding the row content at one index given to the
 * constructor. Each visible row shows the package name and a price whose unit (month, quarter,
 * year, day or half year) is chosen from the package's service-period code. It also shows a "(n次)"
 * service count when that count is non-zero. Rows are recycled through a Holder kept in each
 * view's tag.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;

import java.util.List;

/**
 * 选择服务价格界面适配器
 */
public class Adapter_Service_price extends BaseAdapter {

	private List<Doctor.TariffPkgListEntity> priceList;
	private Context context;
    //隐藏第几项
	private int HideSelected;

	public Adapter_Service_price(List<Doctor.TariffPkgListEntity> list,Context context,int HideSelected) {
		this.priceList = list;
		this.context=context;
		this.HideSelected=HideSelected;
	
	}

	@Override
	public int getCount() {
			return priceList.size();
	}

	@Override
	public Object getItem(int position) {
		return priceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows are reused through the Holder in their tag, so every visible branch below
	 * resets the visibility and text it depends on.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_service_price, null);
			holder.rlItemServicePrice=(RelativeLayout)convertView.findViewById(R.id.rl_item_service_price);
			holder.tv_price_name = (TextView) convertView.findViewById(R.id.tv_price_name);
			holder.tv_price_svcTimes = (TextView) convertView.findViewById(R.id.tv_price_svcTimes);
			holder.ll_price_root = (LinearLayout)convertView.findViewById(R.id.ll_price_root);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The hidden row still counts in getCount and keeps its place in the list; only its inner
		// RelativeLayout collapses. The else branch sets VISIBLE again so that a recycled hidden
		// row shows when it is reused at another position.
		if (position==HideSelected) {
			holder.rlItemServicePrice.setVisibility(View.GONE);
		}else {
			holder.rlItemServicePrice.setVisibility(View.VISIBLE);
			holder.tv_price_name.setText(priceList.get(position).getName());
			// The price field is first set to the name and is overwritten only when the period
			// matches one of the codes below, so an unmatched period leaves the name there.
			holder.tv_price.setText(priceList.get(position).getName());
			// The codes are tested with contains, in order, and the first match wins. For example,
			// a price of 30 with "SVC_PERIOD_3M" shows "30元/季".
			if (priceList.get(position).getSvcPeriod().contains("SVC_PERIOD_1M")) {
				holder.tv_price.setText(priceList.get(position).getPrice()+"元/月");
			}else if (priceList.get(position).getSvcPeriod().contains("SVC_PERIOD_3M")) {
				holder.tv_price.setText(priceList.get(position).getPrice()+"元/季");
			}else if (priceList.get(position).getSvcPeriod().contains("SVC_PERIOD_1Y")) {
				holder.tv_price.setText(priceList.get(position).getPrice()+"元/年");
			}
			else if (priceList.get(position).getSvcPeriod().contains("SVC_PERIOD_1D")) {
				holder.tv_price.setText(priceList.get(position).getPrice()+"元/天");
			}else if (priceList.get(position).getSvcPeriod().contains("SVC_PERIOD_6M")) {
				holder.tv_price.setText(priceList.get(position).getPrice()+"元/半年");
			}
			// A count of 0 hides the count field; a count of 5 shows "(5次)".
			if (priceList.get(position).getSvcTimes()==0) {
				holder.tv_price_svcTimes.setVisibility(View.GONE);
			} else {
				holder.tv_price_svcTimes.setVisibility(View.VISIBLE);
				
				holder.tv_price_svcTimes.setText("("+priceList.get(position).getSvcTimes()+"次)");
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views; the root LinearLayout is looked up but is not used in getView.
	 */
	static class Holder {
		LinearLayout ll_price_root;
		TextView tv_price_name,tv_price_svcTimes,tv_price;
		RelativeLayout rlItemServicePrice;
	}

}
