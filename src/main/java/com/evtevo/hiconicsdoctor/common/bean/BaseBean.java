package com.evtevo.hiconicsdoctor.common.bean;

/**
 * The plain reply of a request that returns no data: ret, 0 for success.
 */
public class BaseBean {
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
