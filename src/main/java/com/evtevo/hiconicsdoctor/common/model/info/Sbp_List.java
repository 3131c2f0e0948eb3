/*
 * Holds one record of five text fields, id, sbp, dbp, heartrate and datetime, each public and with
 * a plain getter and setter; nothing is parsed or checked, so numbers and the date stay strings,
 * and a fixed serialVersionUID keeps its Serializable form stable.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * @ClassName: Sbp_List
 * @Description: 获取血压列表实体
 */
public class Sbp_List implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String sbp;
	public String dbp;
	public String heartrate;
	public String datetime;
	
	public String getDatetime() {
		return datetime;
	}
	public String getDbp() {
		return dbp;
	}
	public String getHeartrate() {
		return heartrate;
	}
	public String getId() {
		return id;
	}
	public String getSbp() {
		return sbp;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public void setDbp(String dbp) {
		this.dbp = dbp;
	}
	public void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSbp(String sbp) {
		this.sbp = sbp;
	}
	
}
