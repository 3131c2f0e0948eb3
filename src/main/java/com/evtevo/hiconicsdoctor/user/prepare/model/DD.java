/*
 * Models a list response: a String return code, a message, a title and a list of ResultListEntity
 * entries. Each entry holds a clinic booking id and type, a date name and type, a doctor id, an
 * order date and number, a price, a status and a tarpkgId, all as Strings. The outer class and its
 * entry are plain beans whose accessors store and return values unchanged, and resultList is null
 * until set. The layout matches Prepare field for field, except that Prepare's entry class
 * implements Serializable and this one does not.
 */
package com.evtevo.hiconicsdoctor.user.prepare.model;

import java.util.List;

public class DD {

    /**
     * ret is a String here, so it must be compared as text; it is null, not 0, when never set.
     */
    private String ret;
    private String msg;
    private String title;
    private List<ResultListEntity> resultList;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The list is stored by reference and not copied, so adding or removing entries in the
     * caller's list changes what getResultList returns.
     */
    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public static class ResultListEntity {

        private String clinicBookingId;
        private String clinicBookingType;
        private String dateName;
        private String dateType;
        private String doctorId;
        private String orderDate;
        private String orderNumber;
        private String price;
        /**
         * status is free text; nothing here limits it to PrepareHandler's status constants.
         */
        private String status;
        private String tarpkgId;

        public void setClinicBookingId(String clinicBookingId) {
            this.clinicBookingId = clinicBookingId;
        }

        public void setClinicBookingType(String clinicBookingType) {
            this.clinicBookingType = clinicBookingType;
        }

        public void setDateName(String dateName) {
            this.dateName = dateName;
        }

        public void setDateType(String dateType) {
            this.dateType = dateType;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTarpkgId(String tarpkgId) {
            this.tarpkgId = tarpkgId;
        }

        public String getClinicBookingId() {
            return clinicBookingId;
        }

        public String getClinicBookingType() {
            return clinicBookingType;
        }

        public String getDateName() {
            return dateName;
        }

        public String getDateType() {
            return dateType;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getTarpkgId() {
            return tarpkgId;
        }
    }
}
