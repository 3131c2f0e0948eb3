/*
 * Plain data holder for a paged list response: a count, a message, a return code, a total page
 * count and the list of service package entries. Values arrive only through setters and nothing
 * here parses, checks or copies them. The nested entry type carries one package per row. The list
 * adapter reads its type, expiry flag, day count, consultation counts, name, description, supplier
 * name and photo URL.
 */
package com.evtevo.hiconicsdoctor.user.service.model;

import java.util.List;

public class Service {

    private int count;
    private String msg;
    private int ret;
    private int totalPage;

    /**
     * Stays null until setTarPkgList is called; callers that iterate it must handle that.
     */
    private List<TarPkgListEntity> tarPkgList;

    public void setCount(int count) {
        this.count = count;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTarPkgList(List<TarPkgListEntity> tarPkgList) {
        this.tarPkgList = tarPkgList;
    }

    public int getCount() {
        return count;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by anyone else holding
     * the same list, such as the adapter.
     */
    public List<TarPkgListEntity> getTarPkgList() {
        return tarPkgList;
    }

    /**
     * One service package. Every field is a bare value with a getter and a setter, with no
     * defaults beyond Java's null and 0.
     */
    public static class TarPkgListEntity {
        private String beginDate;
        /**
         * Shown in the row status as the number of days only while the entry is not expired.
         */
        private int days;
        private String description;
        private String endDate;
        /**
         * Kept as text; the adapter treats any value containing "Y" as expired and calls contains
         * on it, so it must be non-null.
         */
        private String isExpire;
        /**
         * Count shown in the consultation line; it is displayed only when svcTimes is non-zero and
         * the entry is not expired.
         */
        private int leftSvcTimes;
        private String orderNumber;
        private String rcmdTariffPkgIds;
        private String supplier;
        private String supplierName;
        private String svcPeriod;
        /**
         * A value of 0 makes the adapter hide the consultation line whatever leftSvcTimes holds.
         */
        private int svcTimes;
        /**
         * Matched by substring against the TAR_PKG_CONSULT, TAR_PKG_PODAGRA and TAR_PKG_CUSTOM
         * markers to pick the row icon; it must be non-null.
         */
        private String svcType;
        private String tarPkgName;
        private String tariffPkgId;
        /**
         * Null or empty makes the adapter show the placeholder avatar instead of loading an image.
         */
        private String photoUrl;

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setIsExpire(String isExpire) {
            this.isExpire = isExpire;
        }

        public void setLeftSvcTimes(int leftSvcTimes) {
            this.leftSvcTimes = leftSvcTimes;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setRcmdTariffPkgIds(String rcmdTariffPkgIds) {
            this.rcmdTariffPkgIds = rcmdTariffPkgIds;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setSvcPeriod(String svcPeriod) {
            this.svcPeriod = svcPeriod;
        }

        public void setSvcTimes(int svcTimes) {
            this.svcTimes = svcTimes;
        }

        public void setSvcType(String svcType) {
            this.svcType = svcType;
        }

        public void setTarPkgName(String tarPkgName) {
            this.tarPkgName = tarPkgName;
        }

        public void setTariffPkgId(String tariffPkgId) {
            this.tariffPkgId = tariffPkgId;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public int getDays() {
            return days;
        }

        public String getDescription() {
            return description;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getIsExpire() {
            return isExpire;
        }

        public int getLeftSvcTimes() {
            return leftSvcTimes;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getRcmdTariffPkgIds() {
            return rcmdTariffPkgIds;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getSvcPeriod() {
            return svcPeriod;
        }

        public int getSvcTimes() {
            return svcTimes;
        }

        public String getSvcType() {
            return svcType;
        }

        public String getTarPkgName() {
            return tarPkgName;
        }

        public String getTariffPkgId() {
            return tariffPkgId;
        }
    }
}
