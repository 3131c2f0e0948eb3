/*
 * Serializable record of seven string fields, reachable as public fields and through plain getters
 * and setters that touch only their own field. Nothing here converts or checks the date or number
 * strings, so their format is whatever the producer supplied.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class GrugsList implements Serializable{
	/**
	 * Fixed at 1, so earlier serialized instances still load while the fields stay compatible;
	 * unset fields come back as null.
	 */
	private static final long serialVersionUID = 1L;
	public String durgCodes;
	public String beginDate;
	public String endDate;
	public String useUuid;
	public String userNo;
	public String drugNumber;
	public String drugNames;
	
	public String getDurgCodes() {
		return durgCodes;
	}
	public void setDurgCodes(String durgCodes) {
		this.durgCodes = durgCodes;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getUseUuid() {
		return useUuid;
	}
	public void setUseUuid(String useUuid) {
		this.useUuid = useUuid;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getDrugNumber() {
		return drugNumber;
	}
	public void setDrugNumber(String drugNumber) {
		this.drugNumber = drugNumber;
	}
	public String getDrugNames() {
		return drugNames;
	}
	public void setDrugNames(String drugNames) {
		this.drugNames = drugNames;
	}
	
}
