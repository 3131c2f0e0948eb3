package com.evtevo.hiconicsdoctor.main.analysisReport.model;

import java.util.List;

/**
 * 基因检测报告列表：genereport/batchquery 的返回
 */
public class GeneReports {

	/**
	 * "1" means the phone number has no reports.
	 */
	private String ret;
	private String msg;
	private List<Report> reports;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Report> getReports() {
		return reports;
	}

	public void setReports(List<Report> reports) {
		this.reports = reports;
	}

	/**
	 * One report: the test pack's name, the sample barcode, the report's url and, for a PDF
	 * report, its file name (empty for a web report).
	 */
	public static class Report {
		private String packName;
		private String pdfName;
		private String url;
		private String barcode;

		public String getPackName() {
			return packName;
		}

		public void setPackName(String packName) {
			this.packName = packName;
		}

		public String getPdfName() {
			return pdfName;
		}

		public void setPdfName(String pdfName) {
			this.pdfName = pdfName;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}
	}
}
