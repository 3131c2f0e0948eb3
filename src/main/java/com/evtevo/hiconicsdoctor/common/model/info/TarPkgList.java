/*
 * Serializable record of thirteen string fields and one int, each public and also reachable
 * through getters and setters that simply read or write it. isExpire is a string, not a boolean,
 * and beginDate and endDate are kept as text; this class neither parses nor compares them.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class TarPkgList implements Serializable{
	/**
	 * Fixed at 1, so serialized instances stay loadable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String tariffPkgId;
	public String tarPkgName;
	public String svcType;
	public String description;
	public String svcPeriod;
	public String orderNumber;
	/**
	 * Kept as a single string; this class does not split it, so any separator format is set by
	 * whoever fills it.
	 */
	public String rcmdTariffPkgIds;
	public String supplier;
	public String supplierName;
	public String photoUrl;
	public String beginDate;
	public String endDate;
	public String isExpire;
	/**
	 * The string fields start as null, but days starts at 0, so an unset value cannot be told
	 * apart from a real zero.
	 */
	public int days;
	
	
	public String getIsExpire() {
		return isExpire;
	}
	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getSvcType() {
		return svcType;
	}
	
	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}
	public String getTariffPkgId() {
		return tariffPkgId;
	}
	public void setTariffPkgId(String tariffPkgId) {
		this.tariffPkgId = tariffPkgId;
	}
	public String getRcmdTariffPkgIds() {
		return rcmdTariffPkgIds;
	}
	public void setRcmdTariffPkgIds(String rcmdTariffPkgIds) {
		this.rcmdTariffPkgIds = rcmdTariffPkgIds;
	}
	public String getTarPkgName() {
		return tarPkgName;
	}
	public void setTarPkgName(String tarPkgName) {
		this.tarPkgName = tarPkgName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSvcPeriod() {
		return svcPeriod;
	}
	public void setSvcPeriod(String svcPeriod) {
		this.svcPeriod = svcPeriod;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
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

}
