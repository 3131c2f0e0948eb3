/*
 * Models a response carrying one booking record: an int return code, a message and a nested
 * ResultEntity with patient, doctor, hospital and order details. Both the outer class and
 * ResultEntity are plain mutable beans whose setters assign their argument and whose getters
 * return the stored value, with no validation, copying or derived values. Nothing is filled in at
 * construction: result stays null, ret stays 0 and every String field stays null until its setter
 * runs. ResultEntity declares the same field names and types as ListByuser.ResultListEntity, so
 * values map one to one between the two record classes.
 */
package com.evtevo.hiconicsdoctor.user.prepare.model;

public class Byuser {

    private String msg;
    /**
     * Nested record held by reference; it is null until setResult is called, so callers must check
     * it before reading any booking field.
     */
    private ResultEntity result;
    /**
     * Return code as an int, unlike the String ret in Prepare and DD, so checks written for those
     * classes cannot be reused here unchanged; it reads 0 if never set.
     */
    private int ret;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stores the given reference itself, so later changes to that ResultEntity remain visible
     * through getResult.
     */
    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getRet() {
        return ret;
    }

    /**
     * Static nested class, so instances can be created and filled without any Byuser instance and
     * then attached through setResult.
     */
    public static class ResultEntity {

        private String address;
        private String bookingName;
        private String bookingPhone;
        private String channelId;
        private String clinicBookingId;
        private String clinicBookingNum;
        /**
         * Status and type are free-form strings; nothing here restricts them to the values
         * declared in PrepareHandler.
         */
        private String clinicBookingStatus;
        private String clinicBookingType;
        private String clinicCardNum;
        private String createDate;
        private String doctorId;
        private String gender;
        private String hospital;
        /**
         * id is the only int field in the record, so it reads 0 when unset while every other field
         * reads null.
         */
        private int id;
        private String idNumber;
        private String medDep;
        private String name;
        private String orderDate;
        private String orderNumber;
        private String photoUrl;
        /**
         * Price is kept as text, so any arithmetic must parse it first and handle null.
         */
        private String price;
        private String timeType;
        private String titleName;

        /**
         * Each setter stores its argument as is, including null or empty strings, so a later
         * getter returns exactly the last value set.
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
