/*
 * Holds the reply of the gene test progress request: a string status ret, msg, a name, a barcode
 * and a list of ResultListBean steps. Each step carries its name, a status string, remarks, a
 * creation date string and an int day count, all stored as given with no parsing.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport;

import java.util.List;

/**
 * 基因检测进度：detectionprocess/get 的返回
 */
public class Progress {

    /**
     * ret is a String here, not an int, so callers must compare it with equals, not ==.
     */
    private String ret;
    private String msg;
    private String name;
    private String barcode;
    /**
     * Null until set; the getter returns this same list reference, not a copy.
     */
    private List<ResultListBean> resultList;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * One step of the detection: its name, "Y" once done, the refusal reason, when it happened and
     * the days it takes.
     */
    public static class ResultListBean {
        private String detectionProcessName;
        private String status;
        private String remarks;
        /**
         * Kept as a String; no date format is parsed or checked here.
         */
        private String createDate;
        /**
         * A new instance starts with days at 0, so an unset value can't be told apart from a real
         * 0.
         */
        private int days;

        public String getDetectionProcessName() {
            return detectionProcessName;
        }

        public void setDetectionProcessName(String detectionProcessName) {
            this.detectionProcessName = detectionProcessName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }
}
