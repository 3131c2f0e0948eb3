package com.evtevo.hiconicsdoctor.main.report.model;

/**
 * Reply of the urineph and ua delete paths.
 */
public class Delete {

    private String ret;
    private String msg;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
