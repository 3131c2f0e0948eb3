/*
 * Holds one page of records with average, maximum and minimum ua values as ints, paging counts, a
 * status code and message, and the record list. Each record keeps an int ua value, level code and
 * color strings, date strings, a device serial, an analysis result string and an unfold flag. None
 * of these types implements Serializable, unlike BP. Every field is set and read only through its
 * plain accessors.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.model;

import java.util.List;

/**
 * 尿酸
 */
public class UA {

	/**
	 * Stored as an int, so this average cannot hold a fraction; a value such as 6.5 cannot be kept
	 * here.
	 */
	private int avgUa;
	private int maxUa;
	private int minUa;
	/**
	 * Every int field reads as 0 when never set, so a missing value cannot be told apart from a
	 * real zero.
	 */
	private int resultcount;
	private int totalPage;
	private int pageSize;
	private String ret;
	private int page;
	private String msg;
	/**
	 * Null until setResultlist is called, so callers must check it before iterating.
	 */
	private List<ResultlistEntity> resultlist;

	public void setAvgUa(int avgUa) {
		this.avgUa = avgUa;
	}

	public void setMaxUa(int maxUa) {
		this.maxUa = maxUa;
	}

	public void setMinUa(int minUa) {
		this.minUa = minUa;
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

	public int getAvgUa() {
		return avgUa;
	}

	public int getMaxUa() {
		return maxUa;
	}

	public int getMinUa() {
		return minUa;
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
	 * One reading; all of its strings are stored as given and nothing here parses the dates or the
	 * level fields.
	 */
	public static class ResultlistEntity {
		private int ua;
		private String deviceSn;
		private String datetime;
		private String levelColor;
		private String createDate;
		private String levelCode;
		private String remark;
		private int id;
		private String measureDate;
		private String dataSourceType;
		private String analydesResult;
		public String getAnalydesResult() {
			return analydesResult;
		}

		public void setAnalydesResult(String analydesResult) {
			this.analydesResult = analydesResult;
		}

		public boolean getUnfold() {
			return unfold;
		}

		public void setUnfold(boolean unfold) {
			this.unfold = unfold;
		}

		/**
		 * Declared after its accessors; defaults to false until setUnfold changes it.
		 */
		private boolean unfold;

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setDataSourceType(String dataSourceType) {
			this.dataSourceType = dataSourceType;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public void setDeviceSn(String deviceSn) {
			this.deviceSn = deviceSn;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLevelCode(String levelCode) {
			this.levelCode = levelCode;
		}

		public void setLevelColor(String levelColor) {
			this.levelColor = levelColor;
		}

		public void setMeasureDate(String measureDate) {
			this.measureDate = measureDate;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setUa(int ua) {
			this.ua = ua;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getDataSourceType() {
			return dataSourceType;
		}

		public String getDatetime() {
			return datetime;
		}

		public String getDeviceSn() {
			return deviceSn;
		}

		public int getId() {
			return id;
		}

		public String getLevelCode() {
			return levelCode;
		}

		public String getLevelColor() {
			return levelColor;
		}

		public String getMeasureDate() {
			return measureDate;
		}

		public String getRemark() {
			return remark;
		}

		public int getUa() {
			return ua;
		}
	}
}
