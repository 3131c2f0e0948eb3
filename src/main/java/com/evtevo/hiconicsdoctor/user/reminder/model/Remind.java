/*
 * Holds one paged server response whose result list carries RemindDetails entries, along with a
 * message, result count, return code and total page count. All members are plain accessors with no
 * logic.
 */
package com.evtevo.hiconicsdoctor.user.reminder.model;

import java.util.List;

public class Remind {
	private String msg;
	private int resultCount;
	private int ret;
	private int totalPage;
	private List<RemindDetails> resultList;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setResultList(List<RemindDetails> resultList) {
		this.resultList = resultList;
	}

	public String getMsg() {
		return msg;
	}

	public int getResultCount() {
		return resultCount;
	}

	public int getRet() {
		return ret;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<RemindDetails> getResultList() {
		return resultList;
	}
}
