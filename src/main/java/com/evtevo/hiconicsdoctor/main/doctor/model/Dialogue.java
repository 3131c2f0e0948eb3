/*
 * Holds one result of a query over question-and-reply records as plain mutable state: a set of
 * top-level status fields, plus a list of ResultlistEntity rows that each hold one record's text,
 * people, pictures, voice and dates. Every member is a bare field with a setter that assigns it
 * and a getter that returns it, with no validation, conversion or derived value, so any setter may
 * be called in any order and as often as needed. Fields never set keep Java defaults: zero for the
 * int fields, null for the String, Long and List fields.
 */
package com.evtevo.hiconicsdoctor.main.doctor.model;

import java.util.List;

/**
 * Top-level holder with no constructor beyond the default one, so a new instance starts with null
 * strings, a null list and zero counts until its setters run.
 */
public class Dialogue {
    private String feedBackStatus;
    private String msg;
    /**
     * Kept separately from resultlist: setting one never updates the other, so a value of 3 here
     * can sit beside a null or five-element list, and code that needs the real row count has to
     * read the list's size.
     */
    private int resultcount;
    /**
     * A primitive int, so an instance whose setRet was never called reads 0, which cannot be told
     * apart from an explicitly stored 0.
     */
    private int ret;
    private String statusCode;
    private String statusTip;
    /**
     * Stays null until setResultlist is called, and is also null if null is passed there.
     */
    private List<ResultlistEntity> resultlist;

    public void setFeedBackStatus(String feedBackStatus) {
        this.feedBackStatus = feedBackStatus;
    }

    public String getFeedBackStatus() {
        return feedBackStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusTip(String statusTip) {
        this.statusTip = statusTip;
    }

    /**
     * Stores the caller's list reference as is, with no copy, so later additions or removals on
     * that list show up through getResultlist.
     */
    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public String getMsg() {
        return msg;
    }

    public int getResultcount() {
        return resultcount;
    }

    public int getRet() {
        return ret;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusTip() {
        return statusTip;
    }

    /**
     * Returns the stored reference itself, which may be null, so a caller that loops over the rows
     * has to check for null first, and changes it makes to the list change this object's state.
     */
    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * Static nested class, so instances hold no link to an enclosing Dialogue and can be created
     * and filled independently before being put into a list passed to setResultlist.
     */
    public static class ResultlistEntity {
        private String consNumber;
        private String doctorid;
        private String doctorname;
        /**
         * Boxed Long, unlike the String fields around it, so it can be null; assigning
         * getGroupConsultId() to a primitive long unboxes it and throws NullPointerException when
         * no value was set.
         */
        private Long groupConsultId;
        private String headpic;
        private String initiator;
        /**
         * First of six separate picture fields with no array or count behind them, so code that
         * handles all pictures of a row has to read each getter from getPicture to getPicture6 and
         * skip the null ones.
         */
        private String picture;
        private String picture2;
        private String picture3;
        private String picture4;
        private String picture5;
        private String picture6;
        private String question;
        private String readStatus;
        private String reply;
        /**
         * Dates in this class are kept as raw Strings with no parsing, so comparing or sorting
         * them compares text, and an unparseable value is stored without complaint.
         */
        private String replydate;
        private String subject;
        private String submitSource;
        private String submitdate;
        private String username;
        private String uuid;
        private String voice;
        private String voicetime;

        /**
         * A separate field from submitdate; neither setter touches the other, so the two can hold
         * different values or one can be null while the other is set.
         */
        private String currentSubmitDate;
        public String getCurrentSubmitDate() {
            return currentSubmitDate;
        }

        public void setCurrentSubmitDate(String currentSubmitDate) {
            this.currentSubmitDate = currentSubmitDate;
        }

        public void setConsNumber(String consNumber) {
            this.consNumber = consNumber;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public void setGroupConsultId(Long groupConsultId) {
            this.groupConsultId = groupConsultId;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPicture2(String picture2) {
            this.picture2 = picture2;
        }

        public void setPicture3(String picture3) {
            this.picture3 = picture3;
        }

        public void setPicture4(String picture4) {
            this.picture4 = picture4;
        }

        public void setPicture5(String picture5) {
            this.picture5 = picture5;
        }

        public void setPicture6(String picture6) {
            this.picture6 = picture6;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setReplydate(String replydate) {
            this.replydate = replydate;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setSubmitSource(String submitSource) {
            this.submitSource = submitSource;
        }

        public void setSubmitdate(String submitdate) {
            this.submitdate = submitdate;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public void setVoicetime(String voicetime) {
            this.voicetime = voicetime;
        }

        public String getConsNumber() {
            return consNumber;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public String getDoctorname() {
            return doctorname;
        }

        /**
         * Returns null when setGroupConsultId was never called or was called with null.
         */
        public Long getGroupConsultId() {
            return groupConsultId;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getInitiator() {
            return initiator;
        }

        public String getPicture() {
            return picture;
        }

        public String getPicture2() {
            return picture2;
        }

        public String getPicture3() {
            return picture3;
        }

        public String getPicture4() {
            return picture4;
        }

        public String getPicture5() {
            return picture5;
        }

        public String getPicture6() {
            return picture6;
        }

        public String getQuestion() {
            return question;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public String getReply() {
            return reply;
        }

        public String getReplydate() {
            return replydate;
        }

        public String getSubject() {
            return subject;
        }

        public String getSubmitSource() {
            return submitSource;
        }

        public String getSubmitdate() {
            return submitdate;
        }

        public String getUsername() {
            return username;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVoice() {
            return voice;
        }

        public String getVoicetime() {
            return voicetime;
        }
    }
}
