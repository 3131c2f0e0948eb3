/*
 * Holds a family-member list response: a ret code, a message, a result count and the list of
 * member entries. ResultlistEntity carries one member's profile. The model is filled only through
 * its setters, as FamilyHandler.measureFamily2Family does.
 */
package com.evtevo.hiconicsdoctor.main.family.model;

import java.io.Serializable;
import java.util.List;

public class Family {

    private String msg;
    /**
     * Set separately from resultlist, and nothing here keeps it equal to the list's size.
     */
    private int resultcount;
    private int ret;

    /**
     * Null until set. getResultlist returns this same list, so callers that add to it change the
     * model.
     */
    private List<ResultlistEntity> resultlist;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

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

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * Serializable, so a member entry can go through Java serialization on its own, which the
     * outer Family can't.
     */
    public static class ResultlistEntity implements Serializable {

        private String birthdate;
        private String gender;
        private String guarderPhone;
        /**
         * Height and weight are ints and read 0 when never set.
         */
        private int height;
        private String idNumber;
        private String name;
        private String memberNumber;
        private String phone;
        /**
         * A null or empty value makes the family adapter show its default picture.
         */
        private String photourl;
        private String realName;
        private String userno;
        /**
         * Member key that the family adapter compares with each device's left and right user
         * numbers.
         */
        private String uuid;
        private int weight;

        /**
         * Returned live by its getter, and measureFamily2Family fills it that way after setting a
         * new list.
         */
        private List<String> diseaseHistory;

        public void setBirthdate(String birthdate) {
            this.birthdate = birthdate;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGuarderPhone(String guarderPhone) {
            this.guarderPhone = guarderPhone;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMemberNumber(String memberNumber) {
            this.memberNumber = memberNumber;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setDiseaseHistory(List<String> diseaseHistory) {
            this.diseaseHistory = diseaseHistory;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public String getGender() {
            return gender;
        }

        public String getGuarderPhone() {
            return guarderPhone;
        }

        public int getHeight() {
            return height;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getName() {
            return name;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getRealName() {
            return realName;
        }

        public String getUserno() {
            return userno;
        }

        public String getUuid() {
            return uuid;
        }

        public int getWeight() {
            return weight;
        }

        public List<String> getDiseaseHistory() {
            return diseaseHistory;
        }
    }
}
