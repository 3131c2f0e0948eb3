package com.evtevo.hiconicsdoctor.main.ad.model;

import java.util.List;

/**
 * Reply of GET /rshms/rapi/v1/promotionactivity/list: the active promotions (banner and start
 * pictures). ret 0 is success; msg is the server's message otherwise. Filled by fastjson, so each
 * field has a public getter and setter.
 */
public class Promotionactivity {

    private int ret;
    private String msg;
    private List<ResultListEntity> resultList;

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

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    /** One promotion: its picture URL, the page a tap opens (may be empty) and its title. */
    public static class ResultListEntity {
        private String picture;
        private String url;
        private String title;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
