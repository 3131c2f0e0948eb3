/*
 * Serializable value object for a version entry holding four strings (version, url, feature and
 * ret), each written and read only through its own setter and getter, with no checks or parsing.
 */
package com.evtevo.hiconicsdoctor.main.about.model;

import java.io.Serializable;

/**
 * 版本
 */
public class Version implements Serializable{
	
	private String version;
	private String url;
	private String feature;
	private String ret;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getFeature() {
		return feature;
	}

	public String getRet() {
		return ret;
	}

}
