package com.evtevo.hiconicsdoctor.common.model;

/**
 * The plain reply of an update: return code and message.
 */
public class Result {

	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
