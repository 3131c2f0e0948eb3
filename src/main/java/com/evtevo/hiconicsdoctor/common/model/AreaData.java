/*
 * Holds the area-list reply, which fastjson fills through these setters.
 */
package com.evtevo.hiconicsdoctor.common.model;

import java.util.List;

/**
 * Reply of provinceInfo/list: every province, city and district in one flat list.
 */
public class AreaData {

    /**
     * This is a string here, unlike Result's int ret. Http reads ret from the raw JSON with
     * getIntValue, so either form passes its check.
     */
    private String ret;
    private String msg;
    /**
     * Stays null when the reply has no resultList.
     */
    private List<AreaInfo> resultList;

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

    public List<AreaInfo> getResultList() {
        return resultList;
    }

    public void setResultList(List<AreaInfo> resultList) {
        this.resultList = resultList;
    }
}
