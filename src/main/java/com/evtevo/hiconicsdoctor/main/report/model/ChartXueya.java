/*
 * Holds a paged chart response for blood-pressure and heart-rate style readings: status and paging
 * fields, max, min and avg values for Sbp, Dbp and Hr, a maxMsbp and a maxMdbp, and a list of
 * per-reading entries. It is a getter-and-setter holder with no logic, so each value comes back
 * exactly as it was set. All of the summary values are ints, unlike ChartXuetang and Chol, which
 * use doubles for theirs.
 */
package com.evtevo.hiconicsdoctor.main.report.model;

import java.util.List;

public class ChartXueya {
    /**
     * ret is a String here, matching ChartXuetang and Chol but not MeasureFamily's int.
     */
    private String ret;
    private String msg;
    private int resultcount;
    private int totalPage;
    /**
     * The maxima, minima and averages are all ints, so an average such as 121.5 cannot be held.
     * Any rounding or truncation happens wherever the value is set, before it reaches this class.
     */
    private int maxDbp;
    private int maxSbp;
    /**
     * maxMdbp and maxMsbp are kept as separate fields next to maxDbp and maxSbp; the class does
     * not relate them, so each must be set on its own.
     */
    private int maxMdbp;
    private int page;
    private int maxHr;
    private int avgHr;
    private int minHr;
    private int minSbp;
    /**
     * pageSize, page and totalPage are stored independently, with no bounds check between them.
     */
    private int pageSize;
    private int minDbp;
    private int avgDbp;
    private int maxMsbp;
    private int avgSbp;

    /**
     * Stays null until setResultlist is called; callers must check before iterating.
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

    public void setMaxDbp(int maxDbp) {
        this.maxDbp = maxDbp;
    }

    public void setMaxSbp(int maxSbp) {
        this.maxSbp = maxSbp;
    }

    public void setMaxMdbp(int maxMdbp) {
        this.maxMdbp = maxMdbp;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public void setMinSbp(int minSbp) {
        this.minSbp = minSbp;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMinDbp(int minDbp) {
        this.minDbp = minDbp;
    }

    public void setAvgDbp(int avgDbp) {
        this.avgDbp = avgDbp;
    }

    public void setMaxMsbp(int maxMsbp) {
        this.maxMsbp = maxMsbp;
    }

    public void setAvgSbp(int avgSbp) {
        this.avgSbp = avgSbp;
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

    public int getMaxDbp() {
        return maxDbp;
    }

    public int getMaxSbp() {
        return maxSbp;
    }

    public int getMaxMdbp() {
        return maxMdbp;
    }

    public int getPage() {
        return page;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public int getMinHr() {
        return minHr;
    }

    public int getMinSbp() {
        return minSbp;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMinDbp() {
        return minDbp;
    }

    public int getAvgDbp() {
        return avgDbp;
    }

    public int getMaxMsbp() {
        return maxMsbp;
    }

    public int getAvgSbp() {
        return avgSbp;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * One reading, with dbp, sbp and heartrate as ints, plus identifying fields such as uuid,
     * memberNumber and idCardSeq. It carries no expand state or cached analysis, unlike the entity
     * that Adapter_Xuetang binds.
     */
    public static class ResultlistEntity {
        private String createDate;
        /**
         * Every int field defaults to 0 when never set, so a reading with an absent value looks
         * the same as a real 0.
         */
        private int dbp;
        private int heartrate;
        private String idCardSeq;
        private int id;
        /**
         * Two time strings, measureDate and datetime, are kept separately; nothing ties one to the
         * other or checks either format.
         */
        private String measureDate;
        private String dateSourceType;
        private int sbp;
        private String remark;
        private String uuid;
        private String deviceSn;
        private String datetime;
        private String memberNumber;
        /**
         * Pressure and heart rate each get their own code and color pair, so a display can grade
         * the two values differently. The four fields are independent, and any of them may be null
         * if never set.
         */
        private String levelCodeBp;
        private String levelCodeHr;
        private String levelColorBp;
        private String levelColorHr;
        /**
         * These accessors are grouped ahead of the others, but they behave exactly like the
         * remaining plain setters and getters.
         */
        public void setLevelCodeBp(String levelCodeBp) {
            this.levelCodeBp = levelCodeBp;
        }

        public void setLevelCodeHr(String levelCodeHr) {
            this.levelCodeHr = levelCodeHr;
        }

        public void setLevelColorBp(String levelColorBp) {
            this.levelColorBp = levelColorBp;
        }

        public void setLevelColorHr(String levelColorHr) {
            this.levelColorHr = levelColorHr;
        }

        public String getLevelCodeBp() {
            return levelCodeBp;
        }

        public String getLevelCodeHr() {
            return levelCodeHr;
        }

        public String getLevelColorBp() {
            return levelColorBp;
        }

        public String getLevelColorHr() {
            return levelColorHr;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDbp(int dbp) {
            this.dbp = dbp;
        }

        public void setHeartrate(int heartrate) {
            this.heartrate = heartrate;
        }

        public void setIdCardSeq(String idCardSeq) {
            this.idCardSeq = idCardSeq;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMeasureDate(String measureDate) {
            this.measureDate = measureDate;
        }

        public void setDateSourceType(String dateSourceType) {
            this.dateSourceType = dateSourceType;
        }

        public void setSbp(int sbp) {
            this.sbp = sbp;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setMemberNumber(String memberNumber) {
            this.memberNumber = memberNumber;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getDbp() {
            return dbp;
        }

        public int getHeartrate() {
            return heartrate;
        }

        public String getIdCardSeq() {
            return idCardSeq;
        }

        public int getId() {
            return id;
        }

        public String getMeasureDate() {
            return measureDate;
        }

        public String getDateSourceType() {
            return dateSourceType;
        }

        public int getSbp() {
            return sbp;
        }

        public String getRemark() {
            return remark;
        }

        public String getUuid() {
            return uuid;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getMemberNumber() {
            return memberNumber;
        }
    }
}
