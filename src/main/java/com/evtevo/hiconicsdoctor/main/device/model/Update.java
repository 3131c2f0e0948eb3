package com.evtevo.hiconicsdoctor.main.device.model;

/**
 * Reply of family/update when only the guardian phone is sent (Activity_The_Member). ret is "0" on success.
 */
public class Update {
    private String ret;
    private String msg;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
