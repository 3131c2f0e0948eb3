/*
 * Holds one page of blood pressure records together with a status code and message, min, max and
 * average figures, and paging counts. Both this class and its nested record type implement
 * Serializable, so a whole page can pass through Java serialization as long as the list it holds
 * is serializable too. Each field is reached only through a plain getter and setter, with no
 * checks and no derived values.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 测量记录——血压数据
 */
public class BP implements Serializable{

	/**
	 * Primitive ints default to 0, so a value that is never set reads as 0 and cannot be told
	 * apart from a real zero; this holds for every int field in this class and its record type.
	 */
	private int maxSbp;
	private int minSbp;
	private int avgSbp;
	private int avgDbp;
	private int minDbp;
	private int maxDbp;
	private int avgHr;
	private int maxHr;
	private int minHr;
	private int maxMsbp;
	private int maxMdbp;
	/**
	 * resultcount, totalPage, pageSize and page are stored as given; no getter works one out from
	 * the others, so totalPage is not derived from resultcount and pageSize.
	 */
	private int resultcount;
	private int totalPage;
	private int pageSize;
	/**
	 * ret and msg are plain strings that nothing in this class interprets.
	 */
	private String ret;
	private int page;
	private String msg;
	/**
	 * Null until setResultlist is called, so callers must check it before iterating.
	 */
	private List<ResultlistEntity> resultlist;

	public void setMaxSbp(int maxSbp) {
		this.maxSbp = maxSbp;
	}

	public void setMinSbp(int minSbp) {
		this.minSbp = minSbp;
	}

	public void setAvgSbp(int avgSbp) {
		this.avgSbp = avgSbp;
	}

	public void setAvgDbp(int avgDbp) {
		this.avgDbp = avgDbp;
	}

	public void setMinDbp(int minDbp) {
		this.minDbp = minDbp;
	}

	public void setMaxDbp(int maxDbp) {
		this.maxDbp = maxDbp;
	}

	public void setAvgHr(int avgHr) {
		this.avgHr = avgHr;
	}

	public void setMaxHr(int maxHr) {
		this.maxHr = maxHr;
	}

	public void setMinHr(int minHr) {
		this.minHr = minHr;
	}

	public void setMaxMsbp(int maxMsbp) {
		this.maxMsbp = maxMsbp;
	}

	public void setMaxMdbp(int maxMdbp) {
		this.maxMdbp = maxMdbp;
	}

	public void setResultcount(int resultcount) {
		this.resultcount = resultcount;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResultlist(List<ResultlistEntity> resultlist) {
		this.resultlist = resultlist;
	}

	public int getMaxSbp() {
		return maxSbp;
	}

	public int getMinSbp() {
		return minSbp;
	}

	public int getAvgSbp() {
		return avgSbp;
	}

	public int getAvgDbp() {
		return avgDbp;
	}

	public int getMinDbp() {
		return minDbp;
	}

	public int getMaxDbp() {
		return maxDbp;
	}

	public int getAvgHr() {
		return avgHr;
	}

	public int getMaxHr() {
		return maxHr;
	}

	public int getMinHr() {
		return minHr;
	}

	public int getMaxMsbp() {
		return maxMsbp;
	}

	public int getMaxMdbp() {
		return maxMdbp;
	}

	public int getResultcount() {
		return resultcount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getRet() {
		return ret;
	}

	public int getPage() {
		return page;
	}

	public String getMsg() {
		return msg;
	}

	public List<ResultlistEntity> getResultlist() {
		return resultlist;
	}

	/**
	 * One reading. It must stay Serializable, since serializing a BP writes every element of
	 * resultlist, and an element that is not serializable makes serialization throw
	 * NotSerializableException.
	 */
	public static class ResultlistEntity implements Serializable{
		private int sbp;
		private int heartrate;
		private String levelCodeBp;
		private String createDate;
		private String levelCodeHr;
		private String levelColorBp;
		private int dbp;
		private String datetime;
		private String remark;
		private int id;
		private String dateSourceType;
		/**
		 * Defaults to false and changes only through setUnfold; no other field affects it.
		 */
		private boolean unfold;
		private String levelColorHr;
		/**
		 * Declared among the other fields, with its accessors placed right after it; the order of
		 * fields and methods has no effect on behavior.
		 */
		private String analydesResult;
		
		public String getAnalydesResult() {
			return analydesResult;
		}
		public void setAnalydesResult(String analydesResult) {
			this.analydesResult = analydesResult;
		}
		private String measureDate;
		private String deviceSn;
		private String uuid;
		private String memberNumber;
		private String idCardSeq;

		public void setSbp(int sbp) {
			this.sbp = sbp;
		}

		public void setHeartrate(int heartrate) {
			this.heartrate = heartrate;
		}

		public void setLevelCodeBp(String levelCodeBp) {
			this.levelCodeBp = levelCodeBp;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setLevelCodeHr(String levelCodeHr) {
			this.levelCodeHr = levelCodeHr;
		}

		public void setMeasureDate(String measureDate) {
			this.measureDate = measureDate;
		}

		public void setDeviceSn(String deviceSn) {
			this.deviceSn = deviceSn;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public void setDbp(int dbp) {
			this.dbp = dbp;
		}

		public void setMemberNumber(String memberNumber) {
			this.memberNumber = memberNumber;
		}

		public void setDateSourceType(String dateSourceType) {
			this.dateSourceType = dateSourceType;
		}

		public void setIdCardSeq(String idCardSeq) {
			this.idCardSeq = idCardSeq;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLevelColorBp(String levelColorBp) {
			this.levelColorBp = levelColorBp;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setLevelColorHr(String levelColorHr) {
			this.levelColorHr = levelColorHr;
		}

		/**
		 * The matching getter is named getUnfold rather than isUnfold.
		 */
		public void setUnfold(boolean unfold) {
			this.unfold = unfold;
		}

		public int getSbp() {
			return sbp;
		}

		public int getHeartrate() {
			return heartrate;
		}

		public String getLevelCodeBp() {
			return levelCodeBp;
		}

		public String getRemark() {
			return remark;
		}

		public String getLevelCodeHr() {
			return levelCodeHr;
		}

		public String getMeasureDate() {
			return measureDate;
		}

		public String getDeviceSn() {
			return deviceSn;
		}

		public String getUuid() {
			return uuid;
		}

		public String getDatetime() {
			return datetime;
		}

		public int getDbp() {
			return dbp;
		}

		public String getMemberNumber() {
			return memberNumber;
		}

		public String getDateSourceType() {
			return dateSourceType;
		}

		public String getIdCardSeq() {
			return idCardSeq;
		}

		public int getId() {
			return id;
		}

		public String getLevelColorBp() {
			return levelColorBp;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getLevelColorHr() {
			return levelColorHr;
		}

		public boolean getUnfold() {
			return unfold;
		}
	}
}
