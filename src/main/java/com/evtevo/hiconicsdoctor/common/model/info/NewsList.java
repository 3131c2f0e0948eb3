/*
 * Holds one news entry as text fields such as title, publisher, creation date and image URL; every
 * field is public and also has a plain getter and setter with no checks or conversion, and the
 * class is Serializable so an entry can travel whole through Java serialization.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * @ClassName: NewsList
 * @Description: 新闻内容
 */
public class NewsList implements Serializable{
	/**
	 * Pinned at 1 so the serialized form keeps one identity across recompiles; it has to be
	 * changed by hand when a field change makes old serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String pubTitle;
	public String remark;
	public String keytag;
	public String maintype;
	public String createdate;
	public String publisher;
	public String title;
	public String imageurl;

	public String getCreatedate() {
		return createdate;
	}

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

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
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
	
	
}
