package com.evtevo.hiconicsdoctor.main.device.model;

/**
 * Reply of user/bind (a device bound to the account's members). ret is "0" on success.
 */
public class Bind {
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
