/*
 * Serializable record of seven string fields; each is public and also has a getter and setter that
 * read or write the field directly, so both routes see the same value.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class Bs_List implements Serializable{

	/**
	 * Serialized forms stay compatible only while this value and the field layout match.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String bg;
	public String datetime;
	public String measuretime;
	public String deviceSn;
	public String dataSourceType;
	public String remark;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getMeasuretime() {
		return measuretime;
	}
	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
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
