package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * One promotion of promotionactivity/list: its picture URL, the page a tap opens (may be empty)
 * and its title.
 */
public class Promotion_List implements Serializable {
	private String picture;
	private String url;
	private String title;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
