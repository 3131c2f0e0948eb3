package com.evtevo.hiconicsdoctor.user.prepare.model;

/**
 * Reply to changing a clinic booking order's status (clinicbookingorder/update).
 */
public class ClinicBookingOrder {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
