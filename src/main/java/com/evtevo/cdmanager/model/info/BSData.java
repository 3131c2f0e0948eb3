/*
 * Serializable holder for one bg reading. XUEDatas.putJson fills it field by field from one reply
 * list entry, and every value is kept as text.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class BSData implements Serializable {
	/**
	 * The fixed version id keeps saved instances readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String bg;//血糖
	public String datetime;//测量时间（timestamp）
	public String measuretime;
	public String deviceSn;
	public String dataSourceType;
	public String remark;
	/**
	 * Every field except measuretime has a getter and setter. measuretime is reached only through
	 * its public field.
	 */
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getDeviceSn() {
		return deviceSn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	public String getDataSourceType() {
		return dataSourceType;
	}
	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
