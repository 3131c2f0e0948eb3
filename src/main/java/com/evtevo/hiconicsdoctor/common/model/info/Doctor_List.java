/*
 * Plain Serializable record of text fields, with a getter and setter for most of them and no
 * logic. Prices, discount and quantities arrive as strings and are neither parsed nor checked
 * here, and every field starts as null. svcType has no accessors, so it is reachable only through
 * the public field.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class Doctor_List implements Serializable {
	
	/**
	 * A stable version id keeps older serialized instances readable after compatible changes;
	 * changing it makes reading them fail.
	 */
	private static final long serialVersionUID = 1L;
	
	public String description;
	/**
	 * discount, the prices, remainQty and svcQtyLimit are held as text, so any arithmetic on them
	 * has to parse them first and cope with null or malformed values.
	 */
	public String discount;
	public String id;
	public String orgPrice;
	public String picture;
	public String price;
    public String rcmdMark;
	public String remainQty;
	public String svcPeriod;
	public String svcQtyLimit;
	public String the_name;
	public String type;
	public String svcType;
	
	public String getDescription() {
		return description;
	}
	public String getDiscount() {
		return discount;
	}
	public String getId() {
		return id;
	}
	public String getOrgPrice() {
		return orgPrice;
	}
	public String getPicture() {
		return picture;
	}
	public String getPrice() {
		return price;
	}
	public String getRcmdMark() {
		return rcmdMark;
	}
	public String getRemainQty() {
		return remainQty;
	}
	public String getSvcPeriod() {
		return svcPeriod;
	}
	public String getSvcQtyLimit() {
		return svcQtyLimit;
	}
	public String getThe_name() {
		return the_name;
	}
	public String getType() {
		return type;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setRcmdMark(String rcmdMark) {
		this.rcmdMark = rcmdMark;
	}
	public void setRemainQty(String remainQty) {
		this.remainQty = remainQty;
	}
	public void setSvcPeriod(String svcPeriod) {
		this.svcPeriod = svcPeriod;
	}
	public void setSvcQtyLimit(String svcQtyLimit) {
		this.svcQtyLimit = svcQtyLimit;
	}
	public void setThe_name(String the_name) {
		this.the_name = the_name;
	}
	public void setType(String type) {
		this.type = type;
	}
}
