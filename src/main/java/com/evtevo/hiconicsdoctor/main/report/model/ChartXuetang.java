/*
 * Holds a paged chart response for bg readings: status fields, paging counters, the avgBg, maxBg
 * and minBg summary values, and a list of per-reading entries. It has only getters and setters.
 * Each value is stored and returned exactly as given, with no checks or derived fields.
 */
package com.evtevo.hiconicsdoctor.main.report.model;

import java.util.List;

public class ChartXuetang {

    /**
     * ret is a String here, while MeasureFamily keeps its ret as an int, so code comparing status
     * codes must handle each type separately.
     */
    private String ret;
    private String msg;
    /**
     * The paging fields resultcount, totalPage, page and pageSize are independent ints; nothing
     * here checks that page stays within totalPage.
     */
    private int resultcount;
    private int totalPage;
    private int page;
    /**
     * The summary values are doubles, so fractional results keep their decimals; they default to
     * 0.0 when never set, which cannot be told apart from a real zero.
     */
    private double avgBg;
    private double maxBg;
    private double minBg;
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

    public void setAvgBg(double avgBg) {
        this.avgBg = avgBg;
    }

    public void setMaxBg(double maxBg) {
        this.maxBg = maxBg;
    }

    public void setMinBg(double minBg) {
        this.minBg = minBg;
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

    public double getAvgBg() {
        return avgBg;
    }

    public double getMaxBg() {
        return maxBg;
    }

    public double getMinBg() {
        return minBg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * One reading in the list. This type has no unfold or analydesResult fields, so it is a
     * separate type from the Report_Bs entity that Adapter_Xuetang binds and cannot be handed to
     * that adapter.
     */
    public static class ResultlistEntity {
        private String createDate;
        private String levelCode;
        private String levelColor;
        /**
         * Stored as a double, so decimal readings are kept.
         */
        private double bg;
        private String deviceSn;
        private String dateSourceType;
        private String remark;
        /**
         * Two time fields coexist: datetime as a String and measuretime as an int. They are stored
         * independently, and nothing keeps them consistent.
         */
        private String datetime;
        private int measuretime;
        /**
         * The id is an int that defaults to 0 if never set.
         */
        private int id;
        private String msg;
        private String ret;


        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }

        public void setBg(double bg) {
            this.bg = bg;
        }


        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setDateSourceType(String dateSourceType) {
            this.dateSourceType = dateSourceType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setMeasuretime(int measuretime) {
            this.measuretime = measuretime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRet(String ret) {
            this.ret = ret;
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

        public double getBg() {
            return bg;
        }


        public String getDeviceSn() {
            return deviceSn;
        }

        public String getDateSourceType() {
            return dateSourceType;
        }

        public String getRemark() {
            return remark;
        }

        public String getDatetime() {
            return datetime;
        }

        public int getMeasuretime() {
            return measuretime;
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getRet() {
            return ret;
        }
    }
}
