/*
 * Response model for a paged feedback listing: the outer object carries the count and the current
 * page's entries, and each entry is a flat bean of seven fields filled by whatever deserializes
 * the reply. Nothing here validates values, so missing numbers read as 0 and missing strings as
 * null.
 */
package com.evtevo.hiconicsdoctor.user.feedback.model;

import java.util.List;

/**
 * One page of the user's service feedback (feedback/list) and the total number of entries.
 */
public class FeedbackList {
    /**
     * Counts every entry, not just this page, so it can exceed resultList.size(): with 23 entries
     * and pages of 10, the third page holds 3 while this stays 23.
     */
    private int resultCount;
    /**
     * Null, not empty, when the reply omits the list, since nothing initialises it.
     */
    private List<ResultListBean> resultList;

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * One feedback: the doctor and package it was given for, the stars (1 to 5) and the text.
     */
    public static class ResultListBean {
        private int id;
        private String tarPkgName;
        /**
         * Kept as the server's text; nothing here parses it.
         */
        private String createDate;
        /**
         * An int with no range check here; a reply without it reads as 0, which is outside the
         * star range.
         */
        private int satisfied;
        private String content;
        private String photoUrl;
        private String doctorName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTarPkgName() {
            return tarPkgName;
        }

        public void setTarPkgName(String tarPkgName) {
            this.tarPkgName = tarPkgName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getSatisfied() {
            return satisfied;
        }

        public void setSatisfied(int satisfied) {
            this.satisfied = satisfied;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }
    }
}
