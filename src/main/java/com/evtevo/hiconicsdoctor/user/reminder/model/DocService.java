/*
 * Holds one server response: a message, a result count, a return code and a list of coded entries,
 * each carrying an extra selection flag. Both classes are plain getters and setters with no logic.
 */
package com.evtevo.hiconicsdoctor.user.reminder.model;

import java.util.List;

public class DocService {
	private String msg;
	/**
	 * Stored as received and never checked against resultList.size(); nothing here keeps the two
	 * consistent.
	 */
	private int resultCount;
	private int ret;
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

	public List<ResultListEntity> getResultList() {
		return resultList;
	}

	/**
	 * One code entry: base code, description, full name, type code and the type's serial number,
	 * plus a local selection flag.
	 */
	public static class ResultListEntity {
		private String baseCode;
		private String codeDesc;
		private String fullName;
		private String typeCode;
		private int typeSerialNumber;
		/**
		 * Public, so it can be set directly as well as through setSelected. It defaults to false
		 * for any entry built without a call to the setter.
		 */
		public boolean Selected;

		public void setBaseCode(String baseCode) {
			this.baseCode = baseCode;
		}

		public void setCodeDesc(String codeDesc) {
			this.codeDesc = codeDesc;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}

		public void setTypeSerialNumber(int typeSerialNumber) {
			this.typeSerialNumber = typeSerialNumber;
		}

		public String getBaseCode() {
			return baseCode;
		}

		public String getCodeDesc() {
			return codeDesc;
		}

		public String getFullName() {
			return fullName;
		}

		public String getTypeCode() {
			return typeCode;
		}

		public int getTypeSerialNumber() {
			return typeSerialNumber;
		}

		public boolean getSelected() {
			return Selected;
		}

		public void setSelected(boolean mSelected) {
			Selected = mSelected;
		}
	}
}
