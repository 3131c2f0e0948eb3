package com.evtevo.hiconicsdoctor.user.feedback.model;

/**
 * Reply to a service feedback sent for a doctor (feedback/add).
 */
public class FeedbackAdd {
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
