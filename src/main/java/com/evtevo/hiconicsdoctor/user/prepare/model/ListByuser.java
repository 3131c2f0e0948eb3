/*
 * Models a paged list response: an int return code, a message, a result count, a total page count
 * and a list of ResultListEntity booking records. Each record declares the same fields as
 * Byuser.ResultEntity, covering patient, contact, doctor, hospital, order and price details, so
 * values map one to one between the single-record and list responses. All accessors store and
 * return values unchanged with no checks. The int fields read 0 and the list reads null until set.
 */
package com.evtevo.hiconicsdoctor.user.prepare.model;

import java.util.List;

public class ListByuser {

    private String msg;
    /**
     * resultCount and totalPage are stored as given; nothing here checks them against
     * resultList.size() or against each other, so a caller paging through results relies on the
     * values the response supplied.
     */
    private int resultCount;
    /**
     * Return code as an int, matching Byuser and PrepareChild but not the String ret in Prepare
     * and DD.
     */
    private int ret;
    private int totalPage;
    /**
     * Null until setResultList runs, so iterate only after a null check; an empty list and a
     * missing list are distinct states here.
     */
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

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getResultList.
     */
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
     * Static nested class, so records can be built and added to the list without any ListByuser
     * instance.
     */
    public static class ResultListEntity {

        private String address;
        private String bookingName;
        private String bookingPhone;
        private String channelId;
        private String clinicBookingId;
        private String clinicBookingNum;
        /**
         * Booking status and type are plain strings with no link to the constants in
         * PrepareHandler.
         */
        private String clinicBookingStatus;
        private String clinicBookingType;
        private String clinicCardNum;
        /**
         * Dates are raw strings; no format is checked or parsed here.
         */
        private String createDate;
        private String doctorId;
        private String gender;
        private String hospital;
        /**
         * id is the only int field in a record and reads 0 when unset; all other fields are
         * Strings that read null.
         */
        private int id;
        private String idNumber;
        private String medDep;
        private String name;
        private String orderDate;
        private String orderNumber;
        private String photoUrl;
        /**
         * Price is text, so totals or comparisons require parsing by the caller, which must also
         * handle null.
         */
        private String price;
        private String timeType;
        private String titleName;

        /**
         * Setters assign their argument directly and getters return it, so an empty string and
         * null stay distinct after a round trip.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setBookingName(String bookingName) {
            this.bookingName = bookingName;
        }

        public void setBookingPhone(String bookingPhone) {
            this.bookingPhone = bookingPhone;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setClinicBookingId(String clinicBookingId) {
            this.clinicBookingId = clinicBookingId;
        }

        public void setClinicBookingNum(String clinicBookingNum) {
            this.clinicBookingNum = clinicBookingNum;
        }

        public void setClinicBookingStatus(String clinicBookingStatus) {
            this.clinicBookingStatus = clinicBookingStatus;
        }

        public void setClinicBookingType(String clinicBookingType) {
            this.clinicBookingType = clinicBookingType;
        }

        public void setClinicCardNum(String clinicCardNum) {
            this.clinicCardNum = clinicCardNum;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setMedDep(String medDep) {
            this.medDep = medDep;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getAddress() {
            return address;
        }

        public String getBookingName() {
            return bookingName;
        }

        public String getBookingPhone() {
            return bookingPhone;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getClinicBookingId() {
            return clinicBookingId;
        }

        public String getClinicBookingNum() {
            return clinicBookingNum;
        }

        public String getClinicBookingStatus() {
            return clinicBookingStatus;
        }

        public String getClinicBookingType() {
            return clinicBookingType;
        }

        public String getClinicCardNum() {
            return clinicCardNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getGender() {
            return gender;
        }

        public String getHospital() {
            return hospital;
        }

        public int getId() {
            return id;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getMedDep() {
            return medDep;
        }

        public String getName() {
            return name;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getTimeType() {
            return timeType;
        }

        public String getTitleName() {
            return titleName;
        }
    }
}
