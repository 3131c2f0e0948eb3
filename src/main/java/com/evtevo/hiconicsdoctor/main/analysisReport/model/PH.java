/*
 * Holds one page of urine pH records with the page's average, maximum and minimum, paging counts,
 * a status code and message. The pH values are doubles, both in the summary and in each record, so
 * fractional readings keep their decimals. Neither this class nor its nested record implements
 * Serializable, so unlike BP it cannot pass through Java serialization as it stands.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.model;

import java.util.List;

/**
 * 尿液pH值数据
 */
public class PH {

	/**
	 * Doubles default to 0.0, so a summary value that is never set reads as a pH of 0.
	 */
	private double avgUrineph;
	private double maxUrineph;
	private double minUrineph;
	private int totalPage;
	private int pageSize;
	private int page;
	private String msg;
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
	
	
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * Declared after the accessors that use it; a field is visible across the whole class body
	 * whatever its position.
	 */
	private String ret ;
	/**
	 * Null until setResultlist is called, so callers must check it before iterating.
	 */
	private List<ResultlistEntity> resultlist;
	/**
	 * Like the other int fields, reads as 0 when never set.
	 */
	private int resultcount;
	
	public int getResultcount() {
		return resultcount;
	}

	public void setResultcount(int resultcount) {
		this.resultcount = resultcount;
	}


	public void setMaxUrineph(double maxUrineph) {
		this.maxUrineph = maxUrineph;
	}

	public void setAvgUrineph(double avgUrineph) {
		this.avgUrineph = avgUrineph;
	}

	public void setMinUrineph(double minUrineph) {
		this.minUrineph = minUrineph;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setResultlist(List<ResultlistEntity> resultlist) {
		this.resultlist = resultlist;
	}



	public double getMaxUrineph() {
		return maxUrineph;
	}

	public double getAvgUrineph() {
		return avgUrineph;
	}

	public double getMinUrineph() {
		return minUrineph;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPage() {
		return page;
	}

	public List<ResultlistEntity> getResultlist() {
		return resultlist;
	}

	/**
	 * One pH reading; its date and time are held as two separate strings, measureDate and
	 * measureTime, with no parsing.
	 */
	public static class ResultlistEntity {
		private String levelCode;
		private String levelColor;
		private double urineph;
		private String remark;
		private int id;
		private String measureDate;
		private String measureTime;

		public void setLevelCode(String levelCode) {
			this.levelCode = levelCode;
		}

		public void setLevelColor(String levelColor) {
			this.levelColor = levelColor;
		}

		public void setUrineph(double urineph) {
			this.urineph = urineph;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMeasureDate(String measureDate) {
			this.measureDate = measureDate;
		}

		public void setMeasureTime(String measureTime) {
			this.measureTime = measureTime;
		}

		public void setDeviceSn(String deviceSn) {
			this.deviceSn = deviceSn;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setDataSourceType(String dataSourceType) {
			this.dataSourceType = dataSourceType;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getLevelCode() {
			return levelCode;
		}

		public String getLevelColor() {
			return levelColor;
		}

		public double getUrineph() {
			return urineph;
		}

		public String getRemark() {
			return remark;
		}

		public int getId() {
			return id;
		}

		public String getMeasureDate() {
			return measureDate;
		}

		public String getMeasureTime() {
			return measureTime;
		}

		public String getDeviceSn() {
			return deviceSn;
		}

		public String getUuid() {
			return uuid;
		}

		public String getDataSourceType() {
			return dataSourceType;
		}

		public String getCreateDate() {
			return createDate;
		}

		/**
		 * These four fields sit below the accessors that use them; their placement has no effect
		 * on behavior.
		 */
		private String deviceSn;
		private String uuid;
		private String dataSourceType;
		private String createDate;
	}
}
