/*
 * Holds a decoded city lookup response: an outer ret/msg status and count, plus a list of entries.
 * Each entry has a code, a name and its own ret and msg. There are only plain getters and setters,
 * and nothing is validated.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.util.List;

public class City {

    /**
     * msg : 返回消息
     * resultCount : 1
     * ret : 0
     * resultList : [{"cityCode":"3301","cityName":"浙江省","msg":"SUCCESS","ret":0}]
     */

    private String msg;
    /**
     * Not tied to resultList's size by any code here.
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

    public static class ResultListEntity {
        /**
         * cityCode : 3301
         * cityName : 浙江省
         * msg : SUCCESS
         * ret : 0
         */

        private String cityCode;
        private String cityName;
        /**
         * Each entry has a status of its own, separate from the outer ret and msg, so the outer
         * and per-entry statuses can disagree.
         */
        private String msg;
        private int ret;

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getMsg() {
            return msg;
        }

        public int getRet() {
            return ret;
        }
    }
}
