/*
 * Holds the reply listing expert teams: ret, msg, a resultCount, and one ResultListEntity per
 * team. Every field of an entry is a String, so marking it Serializable is enough for it to go
 * into an Intent.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专家团队列表（expertteam/list）的返回
 */
public class Expertteam {

    private String msg;
    private int ret;
    /**
     * This is a separate field, not the size of resultList, so the two need not match.
     */
    private int resultCount;
    /**
     * This is null until setResultList runs.
     */
    private List<ResultListEntity> resultList;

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

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    /**
     * 一个专家团队，放进 Intent 传给团队页面
     */
    public static class ResultListEntity implements Serializable {
        /**
         * The id is text, so compare ids with equals, not ==. Any of these fields is null until
         * its setter runs.
         */
        private String id;
        private String name;
        private String title;
        private String introduction;
        private String photoUrl;
        private String channelId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
