package com.evtevo.hiconicsdoctor.main.ad.model;

import com.evtevo.hiconicsdoctor.common.model.info.Promotion_List;

import java.util.List;

/**
 * Reply of GET /rshms/rapi/v1/promotionactivity/list: the active promotions (banner and start
 * pictures). ret 0 is success; msg is the server's message otherwise. Filled by fastjson, so each
 * field has a public getter and setter.
 */
public class Promotionactivity {

    private int ret;
    private String msg;
    private List<Promotion_List> resultList;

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

    public List<Promotion_List> getResultList() {
        return resultList;
    }

    public void setResultList(List<Promotion_List> resultList) {
        this.resultList = resultList;
    }
}
