/*
 * Holds the reply listing the doctors who offer service: ret and msg, a resultCount, and the
 * doctors themselves in doctorList.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.util.List;

/**
 * 提供服务的医生列表（pdata/svcdoctorlist）的返回
 */
public class DoctorSearch {

    private String msg;
    private int ret;
    /**
     * This is its own field taken from the reply, not counted from doctorList, so the two need not
     * match.
     */
    private int resultCount;
    private List<Doctor> doctorList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public List<Doctor> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<Doctor> doctorList) {
        this.doctorList = doctorList;
    }
}
