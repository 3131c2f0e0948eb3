/*
 * Carries the reply's result code in ret and its text in msg, which read as 0 and null when
 * absent.
 */
package com.evtevo.hiconicsdoctor.user.reminder.model;

/**
 * Reply to saving a reminder (remind/save).
 */
public class Remindsave {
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
