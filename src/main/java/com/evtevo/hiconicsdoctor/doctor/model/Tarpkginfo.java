/*
 * Holds one decoded page of purchased service packages: a status (ret, msg), a count, the total
 * number of pages and the packages on this page. Each package records its validity as begin and
 * end date strings plus a day count, an expiry marker, total and remaining service counts, its
 * order number, and supplier and service codes. Only the package class is Serializable, so a
 * single package can go into an Intent or Bundle while the page wrapper cannot. All members are
 * plain fields with getters and setters; nothing is computed.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.io.Serializable;
import java.util.List;

public class Tarpkginfo {

    /**
     * count : 2
     * msg : 返回消息
     * ret : 0
     * totalPage : 2
     * tarPkgList : [{"beginDate":"2015-09-08","days":90,"description":"测试产品","endDate":"2015-12-07","isExpire":"N","leftSvcTimes":0,"orderNumber":"201509111348261111","photoUrl":"/ftp/icon/fxs.png","rcmdTariffPkgIds":"005","supplier":"C","svcPeriod":"D","svcTimes":0,"svcType":"00026001","tarPkgName":"上门测试","tariffPkgId":"test01"},{"beginDate":"2015-09-08","days":90,"description":"测试产品","endDate":"2015-12-07","isExpire":"N","leftSvcTimes":0,"orderNumber":"2015091116319700488","photoUrl":"/ftp/images/tariff/tariff1.png","rcmdTariffPkgIds":"005","supplier":"C","svcPeriod":"D","svcTimes":0,"svcType":"00026001","tarPkgName":"测试套餐产品一","tariffPkgId":"test01"}]
     */
    private int count;
    private String msg;
    private int ret;
    /**
     * count and totalPage are stored as received. Nothing here ties either one to tarPkgList's
     * size.
     */
    private int totalPage;
    /**
     * Null until set. The getter returns this same list, so changes made through it show here.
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

    public List<TarPkgListEntity> getTarPkgList() {
        return tarPkgList;
    }

    /**
     * Every field is a String or an int, which keeps the entry serializable. A field of a
     * non-serializable type would make passing it in extras fail at runtime.
     */
    public static class TarPkgListEntity implements Serializable {
        /**
         * beginDate : 2015-09-08
         * days : 90
         * description : 测试产品
         * endDate : 2015-12-07
         * isExpire : N
         * leftSvcTimes : 0
         * orderNumber : 201509111348261111
         * photoUrl : /ftp/icon/fxs.png
         * rcmdTariffPkgIds : 005
         * supplier : C
         * svcPeriod : D
         * svcTimes : 0
         * svcType : 00026001
         * tarPkgName : 上门测试
         * tariffPkgId : test01
         */
        private String beginDate;
        /**
         * Stored separately from beginDate and endDate. Nothing here keeps the three consistent or
         * works one out from the others.
         */
        private int days;
        private String description;
        private String endDate;
        /**
         * A one-letter text flag (sample "N"), compared as a string rather than a boolean.
         */
        private String isExpire;
        /**
         * leftSvcTimes and svcTimes are independent ints. No code here decrements one or checks it
         * against the other, and both read 0 when never set.
         */
        private int leftSvcTimes;
        private String orderNumber;
        private String photoUrl;
        /**
         * Kept as a single string; splitting it, if needed, is left to callers.
         */
        private String rcmdTariffPkgIds;
        private String supplier;
        /**
         * Has no key in the sample above, and it is null until setSupplierName is called.
         */
        private String supplierName;
        private String svcPeriod;
        private int svcTimes;
        private String svcType;
        private String tarPkgName;
        /**
         * In the sample, two entries share one tariffPkgId but have different orderNumber values,
         * so only orderNumber tells those entries apart.
         */
        private String tariffPkgId;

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

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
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

        /**
         * The getters return stored values directly with no defaults: unset strings come back null
         * and unset ints come back 0.
         */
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

        public String getPhotoUrl() {
            return photoUrl;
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

        /**
         * Returns the package id exactly as stored, which can repeat across entries, as the sample
         * shows.
         */
        public String getTariffPkgId() {
            return tariffPkgId;
        }
    }
}
