/*
 * Models a flat response for one booking with an int return code, a message, a booking id, a
 * booking time, an address, a price and a remark, without any nested object. Each setter stores
 * its argument unchanged; ret reads 0 and every String field reads null until set.
 */
package com.evtevo.hiconicsdoctor.user.prepare.model;

public class PrepareChild {

    private String address;
    private String bookingTime;
    private String clinicBookingId;
    private String msg;
    /**
     * Price and booking time are kept as text and are not parsed or checked here.
     */
    private String price;
    private String remark;
    private int ret;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setClinicBookingId(String clinicBookingId) {
        this.clinicBookingId = clinicBookingId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getAddress() {
        return address;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getClinicBookingId() {
        return clinicBookingId;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public int getRet() {
        return ret;
    }
}
