/*
 * Holds a list of consultation entries together with status fields (msg, ret, resultcount,
 * statusTip, statusCode), all read and written through plain accessors with no checks, copying or
 * defaults beyond Java's own. Each entry is a ResultlistEntity that keeps every value, including
 * dates and counts, as a String. No method changes or validates another field, so the fields stay
 * consistent with each other only if whoever fills the object keeps them so.
 */
package com.evtevo.hiconicsdoctor.user.history.model;

import java.util.List;

public class Consultbydoctor {

    private String msg;
    /**
     * Unset int fields read as 0 and unset reference fields read as null, so a caller cannot tell
     * a missing value from an explicit 0.
     */
    private  int ret;
    /**
     * Stored separately from resultlist: nothing here sets it from the list size, so the two can
     * disagree, for example resultcount 5 with a list of 3 entries.
     */
    private  int resultcount;
    private String statusTip;
    /**
     * Null until setResultlist is called, so callers must null-check before iterating.
     */
    private List<ResultlistEntity> resultlist;
    private String statusCode;

    public void setMsg(String msg){
        this.msg=msg;
    }

    public void setRet(int ret){
        this.ret=ret;
    }

    public void setResultcount(int resultcount){
        this.resultcount=resultcount;
    }

    public void setStatusTip(String statusTip){
        this.statusTip=statusTip;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show through
     * getResultlist.
     */
    public void setResultlist(List<ResultlistEntity> resultlist){
        this.resultlist=resultlist;
    }

    public void setStatusCode(String statusCode){
        this.statusCode=statusCode;
    }

    public String getMsg(){
       return msg;
    }

    public int getRet(){
        return ret;
    }

    public int getResultcount(){
       return resultcount;
    }
    public String getStatusTip(){
       return statusTip;
    }

    /**
     * Returns the stored reference itself, so a caller that changes the returned list changes this
     * object's contents too.
     */
    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    public String getStatusCode(){
        return statusCode;
    }

    /**
     * Declared static, so an entry can be created without an enclosing Consultbydoctor instance.
     */
    public static class ResultlistEntity {
        private String reply;
        private String username;
        private String doctorid;
        /**
         * Dates are kept as text, so nothing here parses or checks their format; sorting or
         * comparing them is the caller's job.
         */
        private  String replydate;
        private String consNumber;
        private String doctorname;
        private  String submitdate;
        private String headpic;
        private String question;
        private String initiator;
        private String voice;
        /**
         * Kept as a String like the other fields, so any arithmetic on it needs the caller to
         * parse it first.
         */
        private String voicetime;
        /**
         * Six separate picture slots rather than a collection; a caller that wants every image has
         * to read picture through picture6 one at a time and skip the unset ones, which are null.
         */
        private String picture;
        private String picture2;
        private String picture3;
        private String picture4;
        private String picture5;
        private String picture6;
        private String uuid;
        private String readStatus;
        private String submitSource;


        /**
         * Each setter stores its argument as given, accepting null or empty values.
         */
        public void setReadStatus(String readStatus){
            this.readStatus=readStatus;
        }
        public void setVoice(String voice){
            this.voice=voice;
        }
        public void setPicture6(String picture6){
            this.picture6=picture6;
        }
        public void setConsNumber(String consNumber){
            this.consNumber=consNumber;
        }

        public void setQuestion(String question) {
        this.question = question;
    }

        public void setSubmitSource(String submitSource){
            this.submitSource=submitSource;
        }

        public void setInitiator(String initiator) {
        this.initiator = initiator;
    }
        public void setPicture5(String picture5) {
        this.picture5 = picture5;
    }

        public void setDoctorname(String doctorname) {
        this.doctorname= doctorname;
    }
        public void setHeadpic(String headpic){
           this.headpic= headpic;
        }
        public void setPicture4(String picture4) {
        this.picture4 = picture4;
    }
        public void setUuid(String uuid){
            this.uuid=uuid;
        }
        public void setPicture(String picture){
            this.picture=picture;
        }
        public void setPicture3(String picture3){
           this.picture3= picture3;
        }

        public void setVoicetime(String voicetime){
            this.voicetime=voicetime;
        }
        public void setPicture2(String picture2){
            this.picture2= picture2;
        }
        public void setDoctorid(String doctorid){
            this.doctorid=doctorid;
        }
        public void setReplydate(String replydate){
          this.replydate=replydate;
        }
        public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }
        public void setReply(String reply) {
        this.reply = reply;
    }
        public void setUsername(String username){
            this.username= username;
        }

        public String getReadStatus(){
           return readStatus;
        }

        public String getVoice(){
          return voice;
        }
        public String getPicture6(){
            return picture6;
        }

        public String getConsNumber(){
           return consNumber;
        }

        public String getQuestion() {
        return question;
    }

        public String getSubmitSource(){
            return submitSource;
        }
        public String getInitiator() {
        return initiator;
    }
        public String getPicture5() {
        return picture5;
    }

        public String getDoctorname() {
        return doctorname;
    }
        public String getHeadpic(){
          return headpic;
        }
        public String getPicture4() {
        return picture4;
    }
        public String getUuid(){
           return uuid;
        }
        public String getPicture(){
           return picture;
        }
        public String getPicture3(){
           return picture3;
        }

        public String getVoicetime(){
           return voicetime;
        }
        public String getPicture2(){
           return picture2;
        }
        public  String getDoctorid(){
        return doctorid;
    }
        public String getReplydate(){
           return replydate;
        }
        public String getSubmitdate() {
        return submitdate;
    }
        public  String getReply() {
        return reply;
    }
        public String getUsername() {
        return username;
    }
    }
}
