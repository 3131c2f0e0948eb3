/*
 * Plain data holder that the HTTP layer fills from a login reply; TokenManage reads only uuid and
 * token from it.
 */
package com.evtevo.hiconicsdoctor.manage.token.model;

public class User {
	private int ret;
	private String auth;
	private int count;
	/**
	 * Stays 0 when never set, since it is a primitive int.
	 */
	private int uuid;
	private int status;
	private String token;

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getRet() {
		return ret;
	}

	public String getAuth() {
		return auth;
	}

	public int getCount() {
		return count;
	}

	public int getUuid() {
		return uuid;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

}
