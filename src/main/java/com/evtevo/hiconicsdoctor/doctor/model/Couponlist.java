/*
 * Holds one decoded page of a coupon list: a ret/msg status, a result count, the total number of
 * pages and the coupons on this page. Only the entry class is Serializable, so a single coupon can
 * be put in an Intent or Bundle while the wrapper cannot. There is no logic beyond getters and
 * setters.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.io.Serializable;
import java.util.List;

public class Couponlist {

    private String msg;
    private int resultCount;
    private int ret;
    /**
     * The page total as received. Nothing here derives it from resultCount or from the list.
     */
    private int totalPage;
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

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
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

    public int getTotalPage() {
        return totalPage;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    /**
     * Serialization works here because every field is a String or an int. A field of a
     * non-serializable type would make writing the entry into extras fail at runtime.
     */
    public static class ResultListEntity implements Serializable {
        private String endTime;
        private String uuid;
        /**
         * activateDate, createDate, startTime and endTime stay raw strings. Nothing here parses or
         * compares them.
         */
        private String activateDate;
        private String couponNumber;
        private int couponTypeId;
        private String createDate;
        private String id;
        /**
         * isUsed and status are strings, so checks on them compare text, not booleans or numbers.
         */
        private String isUsed;
        /**
         * An int, so only whole amounts fit, and it reads 0 when never set.
         */
        private int money;
        private String photoUrl;
        private String startTime;
        private String status;

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setActivateDate(String activateDate) {
            this.activateDate = activateDate;
        }

        public void setCouponNumber(String couponNumber) {
            this.couponNumber = couponNumber;
        }

        public void setCouponTypeId(int couponTypeId) {
            this.couponTypeId = couponTypeId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsUsed(String isUsed) {
            this.isUsed = isUsed;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getUuid() {
            return uuid;
        }

        public String getActivateDate() {
            return activateDate;
        }

        public String getCouponNumber() {
            return couponNumber;
        }

        public int getCouponTypeId() {
            return couponTypeId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getIsUsed() {
            return isUsed;
        }

        public int getMoney() {
            return money;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
