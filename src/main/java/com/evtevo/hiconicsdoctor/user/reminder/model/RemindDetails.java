/*
 * Holds one reminder record as plain fields with getters and setters. Every value except the
 * numeric id is kept as a string, so dates, times, status and period are stored raw and never
 * parsed here. It implements Serializable, so an instance can be written with Java serialization,
 * for example as an intent extra.
 */
package com.evtevo.hiconicsdoctor.user.reminder.model;

import java.io.Serializable;

public class RemindDetails implements Serializable{
	private String createDate;
	private int id;
	/**
	 * Stored as an unparsed string; any splitting into parts happens outside this class.
	 */
	private String period;
	private String remarks;
	private String remindCodes;
	private String remindName;
	private String remindTime;
	private String status;
	private String type;
	private String uuid;

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setRemindCodes(String remindCodes) {
		this.remindCodes = remindCodes;
	}

	public void setRemindName(String remindName) {
		this.remindName = remindName;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getId() {
		return id;
	}

	public String getPeriod() {
		return period;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getRemindCodes() {
		return remindCodes;
	}

	public String getRemindName() {
		return remindName;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}
}
