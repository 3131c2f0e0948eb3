/*
 * Holds one paged server response: a message, a result count, a return code, the total page count,
 * and a list of entries that each have a name, a number, a uuid and a local selection flag. All
 * members are plain accessors.
 */
package com.evtevo.hiconicsdoctor.user.reminder.model;

import java.util.List;

public class ListByuser {

	private String msg;
	private int resultCount;
	private int ret;
	/**
	 * Held as received; no paging logic in this class reads it.
	 */
	private int totalPage;
	private List<ResultListEntity> resultList;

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

	public void setResultList(List<ResultListEntity> resultList) {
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

	public List<ResultListEntity> getResultList() {
		return resultList;
	}

	/**
	 * The selection flag is private here and only reachable through getSelected and setSelected;
	 * it defaults to false.
	 */
	public static class ResultListEntity {
		private String medName;
		private String medNumber;
		private String uuid;
		private boolean Selected;

		public void setMedName(String medName) {
			this.medName = medName;
		}

		public void setMedNumber(String medNumber) {
			this.medNumber = medNumber;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getMedName() {
			return medName;
		}

		public String getMedNumber() {
			return medNumber;
		}

		public String getUuid() {
			return uuid;
		}

		public boolean getSelected() {
			return Selected;
		}

		public void setSelected(boolean mSelected) {
			Selected = mSelected;
		}
	}
}
