/*
 * Holds one record of eleven text fields, among them tariffPkgId, tarPkgName, supplier, beginDate,
 * endDate, svcPeriod and photoUrl; each field is public and has a plain getter and setter, and the
 * class is Serializable so a record can travel whole through Java serialization.
 */
package com.evtevo.hiconicsdoctor.model.info;

import java.io.Serializable;

/**  
* @ClassName: TarPkgList  
* @Description:获取相应试用规则   
*/
public class TarPkgList implements Serializable{
	/**
	 * Pinned at 1 so the serialized form keeps one identity across recompiles; change it by hand
	 * when a field change makes old serialized records unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Dates stay raw strings: no format is parsed and no order between beginDate and endDate is
	 * checked.
	 */
	public String beginDate;
	public String description;
	public String endDate;
	public String orderNumber;
	public String photoUrl;
	/**
	 * One plain string; nothing here splits it, so whatever list format it holds is left to the
	 * code that reads it.
	 */
	public String rcmdTariffPkgIds;
	public String supplier;
	public String supplierName;
	public String svcPeriod;
	public String tarPkgName;
	public String tariffPkgId;
	
	public String getBeginDate() {
		return beginDate;
	}
	public String getDescription() {
		return description;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public String getRcmdTariffPkgIds() {
		return rcmdTariffPkgIds;
	}
	public String getSupplier() {
		return supplier;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public String getSvcPeriod() {
		return svcPeriod;
	}
	public String getTarPkgName() {
		return tarPkgName;
	}
	public String getTariffPkgId() {
		return tariffPkgId;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setRcmdTariffPkgIds(String rcmdTariffPkgIds) {
		this.rcmdTariffPkgIds = rcmdTariffPkgIds;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public void setSvcPeriod(String svcPeriod) {
		this.svcPeriod = svcPeriod;
	}
	public void setTarPkgName(String tarPkgName) {
		this.tarPkgName = tarPkgName;
	}
	public void setTariffPkgId(String tariffPkgId) {
		this.tariffPkgId = tariffPkgId;
	}
		
}
