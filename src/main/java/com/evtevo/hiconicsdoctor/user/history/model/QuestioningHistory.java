/*
 * Data classes for a consultation list reply. The outer object only wraps the page's entries,
 * while each entry is a flat, serializable record of the doctor, the family member asked about,
 * the question text, up to six picture addresses, an unread count and a status code. Values arrive
 * as the server sent them and are neither parsed nor checked here, so unset strings are null and
 * the unread count defaults to 0.
 */
package com.evtevo.hiconicsdoctor.user.history.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's consultations (user/listmyconsult), newest first.
 */
public class QuestioningHistory {
    /**
     * Null when the reply carries no list; nothing initialises it to an empty one.
     */
    private List<ResultListEntity> resultList;

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    /**
     * One consultation: a free question has no doctorId yet; once a doctor takes it, or for a chat
     * with a doctor, doctorId and consGroup name the chat. Dates are yyyyMMddHHmmss.
     */
    public static class ResultListEntity implements Serializable {
        /**
         * Fixed at 1 so the serialized id does not change when the class is rebuilt with
         * compatible changes; only entries are Serializable, the outer page class is not.
         */
        private static final long serialVersionUID = 1L;

        private String doctorId;
        private String consGroup;
        private String doctorName;
        private String photoUrl;
        private String familyName;
        private String question;
        /**
         * Kept as the 14-digit text; because every part is fixed width, comparing two such strings
         * character by character orders them by time.
         */
        private String submitDate;
        /**
         * The first of six separate picture slots rather than a list; a caller that wants a list
         * must collect picture through picture6 itself, skipping null or empty slots.
         */
        private String picture;
        private String picture2;
        private String picture3;
        private String picture4;
        private String picture5;
        private String picture6;
        /**
         * A primitive, so a reply without it reads as 0, the same as nothing unread.
         */
        private int unreadCount;
        /**
         * Kept as text, not a number; nothing in this class gives its values a meaning.
         */
        private String statusCode;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getConsGroup() {
            return consGroup;
        }

        public void setConsGroup(String consGroup) {
            this.consGroup = consGroup;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPicture2() {
            return picture2;
        }

        public void setPicture2(String picture2) {
            this.picture2 = picture2;
        }

        public String getPicture3() {
            return picture3;
        }

        public void setPicture3(String picture3) {
            this.picture3 = picture3;
        }

        public String getPicture4() {
            return picture4;
        }

        public void setPicture4(String picture4) {
            this.picture4 = picture4;
        }

        public String getPicture5() {
            return picture5;
        }

        public void setPicture5(String picture5) {
            this.picture5 = picture5;
        }

        public String getPicture6() {
            return picture6;
        }

        public void setPicture6(String picture6) {
            this.picture6 = picture6;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }
    }
}
