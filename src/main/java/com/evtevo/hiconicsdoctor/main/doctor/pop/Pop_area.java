/*
 * Filter popup that lists City.ResultListEntity items, labelling each row with its city name
 * through Pop_filter's adapter.
 */
package com.evtevo.hiconicsdoctor.main.doctor.pop;

import android.content.Context;

import com.evtevo.hiconicsdoctor.doctor.model.City;

import java.util.List;

/**
 * 找医生页面的地区筛选弹窗，列出可服务的城市
 */
public class Pop_area extends Pop_filter<City.ResultListEntity> {

	public Pop_area(Context context, List<City.ResultListEntity> list) {
		super(context, list);
	}

	@Override
	String name(City.ResultListEntity item) {
		return item.getCityName();
	}
}
