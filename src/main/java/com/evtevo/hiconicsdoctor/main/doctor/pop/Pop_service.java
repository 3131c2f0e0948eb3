/*
 * Filter popup that lists Basecode.ResultListEntity items, labelling each row with getFullName
 * through Pop_filter's shared adapter.
 */
package com.evtevo.hiconicsdoctor.main.doctor.pop;

import android.content.Context;

import com.evtevo.hiconicsdoctor.doctor.model.Basecode;

import java.util.List;

/**
 * 找医生页面的服务筛选弹窗，列出服务包类型
 */
public class Pop_service extends Pop_filter<Basecode.ResultListEntity> {

	public Pop_service(Context context, List<Basecode.ResultListEntity> list) {
		super(context, list);
	}

	@Override
	String name(Basecode.ResultListEntity item) {
		return item.getFullName();
	}
}
