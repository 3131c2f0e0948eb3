/*
 * Holds one page of results from a report query: summary numbers (maxBg, minBg, avgBg), paging
 * values (page, pageSize, totalPage, resultcount), msg and ret strings, and the page's records as
 * a list of ResultlistEntity. It is a plain bean: each field is read and written only through its
 * own getter and setter, with no checks and no derived values, so whatever a caller sets is
 * exactly what comes back. Numeric fields read 0 or 0.0 and object fields read null until they are
 * set.
 */
package com.evtevo.hiconicsdoctor.main.report.model;

import java.util.List;

public class Report_Bs {

    private String msg;
    private String ret;
    private int resultcount;
    /**
     * The summary values are doubles and the paging counts are ints. Nothing here checks that
     * minBg is at most maxBg, or that resultcount matches the size of resultlist.
     */
    private double maxBg;
    private double minBg;
    private int totalPage;
    private double avgBg;
    private int pageSize;
    private int page;

    /**
     * This stays null until setResultlist runs, so callers must check for null before iterating.
     */
    private List<ResultlistEntity> resultlist;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setMaxBg(double maxBg) {
        this.maxBg = maxBg;
    }

    public void setMinBg(double minBg) {
        this.minBg = minBg;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setAvgBg(double avgBg) {
        this.avgBg = avgBg;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list are
     * seen through getResultlist.
     */
    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public int getResultcount() {
        return resultcount;
    }

    public double getMaxBg() {
        return maxBg;
    }

    public double getMinBg() {
        return minBg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public double getAvgBg() {
        return avgBg;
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
     * One record in the result list, again a plain bean with one getter and setter per field. It
     * carries its own msg and ret strings alongside bg and its date, device, level and source
     * fields.
     */
    public static class ResultlistEntity {
        private String msg;
        private String ret;
        private double bg;
        private String remark;
        private String measureDate;
        private String deviceSn;
        private String levelCode;
        private String datetime;
        private String levelColor;
        private String dateSourceType;
        private int id;
        /**
         * Held as an int, unlike the string date fields; nothing here converts between them.
         */
        private int measuretime;
        private String createDate;
        private boolean unfold;
        private String analydesResult;

        public String getAnalydesResult() {
            return analydesResult;
        }

        public void setAnalydesResult(String analydesResult) {
            this.analydesResult = analydesResult;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRet(String ret) {
            this.ret = ret;
        }

        public void setBg(double bg) {
            this.bg = bg;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setMeasureDate(String measureDate) {
            this.measureDate = measureDate;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }

        public void setDateSourceType(String dateSourceType) {
            this.dateSourceType = dateSourceType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMeasuretime(int measuretime) {
            this.measuretime = measuretime;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setUnfold(boolean unfold) {
            this.unfold = unfold;
        }

        public String getMsg() {
            return msg;
        }

        public String getRet() {
            return ret;
        }

        public double getBg() {
            return bg;
        }

        public String getRemark() {
            return remark;
        }

        public String getMeasureDate() {
            return measureDate;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getLevelColor() {
            return levelColor;
        }

        public String getDateSourceType() {
            return dateSourceType;
        }

        public int getId() {
            return id;
        }

        public int getMeasuretime() {
            return measuretime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public boolean getUnfold() {
            return unfold;
        }
    }
}
