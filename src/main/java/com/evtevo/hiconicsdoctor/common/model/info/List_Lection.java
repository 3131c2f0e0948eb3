/*
 * Serializable record of nine string fields, each public and paired with a getter and setter that
 * read or write it unchanged.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class List_Lection implements Serializable{
	/**
	 * Compatibility of serialized instances rests on this fixed value together with the field set.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String imageurl;
	public String maintype;
	public String keytag;
	public String publisher;
	public String pubTitle;
	public String remark;
	public String createdate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getMaintype() {
		return maintype;
	}
	public void setMaintype(String maintype) {
		this.maintype = maintype;
	}
	public String getKeytag() {
		return keytag;
	}
	public void setKeytag(String keytag) {
		this.keytag = keytag;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPubTitle() {
		return pubTitle;
	}
	public void setPubTitle(String pubTitle) {
		this.pubTitle = pubTitle;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The createdate accessors keep the field's all-lowercase spelling, so callers must use
	 * getcreatedate and setcreatedate exactly, not a camel-case name.
	 */
	public String getcreatedate() {
		return createdate;
	}
	public void setcreatedate(String createdate) {
		this.createdate = createdate;
	}
	
}
