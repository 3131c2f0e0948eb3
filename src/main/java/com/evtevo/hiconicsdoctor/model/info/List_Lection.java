/*
 * Plain Serializable record of one published item, with a getter and setter for each field and the
 * field comments naming each value. Every field is a string that starts as null, and nothing is
 * parsed or checked, so createdate stays as text.
 */
package com.evtevo.hiconicsdoctor.model.info;

import java.io.Serializable;

public class List_Lection implements Serializable{
	
	/**
	 * A stable version id keeps older serialized instances readable across compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * id
	 */
	public String id;
	
	/**
	 * 图片地址
	 */
	public String imageurl;
	
	/**
	 * 关键字
	 */
	public String keytag;
	
	/**
	 * 类型
	 */
	public String maintype;
	
	/**
	 * 出版名称
	 */
	public String pubTitle;
	
	/**
	 * 发布者
	 */
	public String publisher;
	
	/**
	 * 备注
	 */
	public String remark;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 创建日期
	 */
	public String createdate;

	public String getId() {
		return id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getKeytag() {
		return keytag;
	}

	public String getMaintype() {
		return maintype;
	}

	public String getPubTitle() {
		return pubTitle;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Spelled getcreatedate with a lowercase c, unlike the other getters, so callers have to use
	 * exactly this name; the setter follows the same spelling.
	 */
	public String getcreatedate() {
		return createdate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setKeytag(String keytag) {
		this.keytag = keytag;
	}

	public void setMaintype(String maintype) {
		this.maintype = maintype;
	}

	public void setPubTitle(String pubTitle) {
		this.pubTitle = pubTitle;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setcreatedate(String createdate) {
		this.createdate = createdate;
	}
}
