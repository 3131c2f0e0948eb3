/*
 * Holds a paged chart response for chol readings: status and paging fields, the avgChol, maxChol
 * and minChol summary values, and a list of entries. Each entry also carries an expand flag and a
 * slot for cached analysis text. It contains only getters and setters, so values are stored and
 * returned as given.
 */
package com.evtevo.hiconicsdoctor.main.report.model;

import java.util.List;

public class Chol {

    /**
     * ret is a String, as in ChartXuetang and ChartXueya, unlike MeasureFamily's int.
     */
    private String ret;
    private String msg;
    private int resultcount;
    private int totalPage;
    private int page;
    /**
     * The summary values are doubles, so fractional values are kept; they default to 0.0 when
     * never set.
     */
    private double avgChol;
    private double maxChol;
    private double minChol;
    private int pageSize;

    /**
     * Stays null until setResultlist is called, so callers must check it before iterating.
     */
    private List<ResultlistEntity> resultlist;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setAvgChol(double avgChol) {
        this.avgChol = avgChol;
    }

    public void setMaxChol(double maxChol) {
        this.maxChol = maxChol;
    }

    public void setMinChol(double minChol) {
        this.minChol = minChol;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getResultcount() {
        return resultcount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPage() {
        return page;
    }

    public double getAvgChol() {
        return avgChol;
    }

    public double getMaxChol() {
        return maxChol;
    }

    public double getMinChol() {
        return minChol;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * One chol reading, together with UI state: an expand flag and an analysis-text cache.
     */
    public static class ResultlistEntity {
        private String createDate;
        private String levelCode;
        private String levelColor;
        /**
         * This field is spelled dataSourceType, while ChartXuetang and ChartXueya use
         * dateSourceType. Code that copies between these types must map the names by hand.
         */
        private String dataSourceType;
        private String remark;
        private int id;
        private String measureDate;
        /**
         * A double, so decimal readings are kept.
         */
        private double chol;
        private String deviceSn;
        /**
         * A boolean that defaults to false, so a new entry starts collapsed. Its getter is named
         * getUnfold rather than isUnfold, which mirrors the call Adapter_Xuetang makes on its own
         * entity type.
         */
        private boolean unfold;
        /**
         * A null default means no analysis has been cached yet. This mirrors the
         * getAnalydesResult/setAnalydesResult pair that Adapter_Xuetang uses, where
         * TextUtils.isEmpty treats null and "" the same and starts a fetch.
         */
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

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }

        public void setDataSourceType(String dataSourceType) {
            this.dataSourceType = dataSourceType;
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

        public void setChol(double chol) {
            this.chol = chol;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public String getLevelColor() {
            return levelColor;
        }

        public String getDataSourceType() {
            return dataSourceType;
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

        public double getChol() {
            return chol;
        }

        public String getDeviceSn() {
            return deviceSn;
        }
    }
}
