/*
 * Holds one string id, which stays null until setId is called.
 */
package com.evtevo.hiconicsdoctor.manage.path;

/**
 * 页面路径上的一个点（PathUtil.path_* 之一）
 */
public class ContextPoint {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
