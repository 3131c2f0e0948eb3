/*
 * Plain Serializable record of one medication entry, with a getter and setter for each field.
 * Dates, names and codes are all plain strings, so nothing here parses the dates or checks that
 * beginDate comes before endDate.
 */
package com.evtevo.hiconicsdoctor.model.info;

import java.io.Serializable;

/**
 * 历史用药
 *
 */
public class GrugsList implements Serializable {
	/**
	 * A stable version id keeps older serialized instances readable; changing it makes
	 * deserializing them fail.
	 */
	private static final long serialVersionUID = 1L;
	
	public String beginDate;
	public String drugNames;
	public String drugNumber;
	public String durgCodes;
	public String endDate;
	public String useUuid;
	public String userNo;
	
	public String getBeginDate() {
		return beginDate;
	}
	public String getDrugNames() {
		return drugNames;
	}
	public String getDrugNumber() {
		return drugNumber;
	}
	public String getDurgCodes() {
		return durgCodes;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getUseUuid() {
		return useUuid;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setDrugNames(String drugNames) {
		this.drugNames = drugNames;
	}
	public void setDrugNumber(String drugNumber) {
		this.drugNumber = drugNumber;
	}
	public void setDurgCodes(String durgCodes) {
		this.durgCodes = durgCodes;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setUseUuid(String useUuid) {
		this.useUuid = useUuid;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
