/*
 * Holds a response listing family members, with msg, an int ret, a count, and a list of member
 * entries that carry profile fields such as names, phones, height, weight, a disease-history list
 * and a photo URL. Both the outer class and the nested entry implement Serializable, so a whole
 * response, or a single member, can be written through Java serialization, for example into a
 * Bundle or an Intent extra. It has only getters and setters and performs no checks.
 */
package com.evtevo.hiconicsdoctor.main.report.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's structure. Adding or
 * removing fields changes that value, and data serialized before the change then fails to
 * deserialize.
 */
public class MeasureFamily implements Serializable {

    private String msg;
    /**
     * ret is an int here, while the chart models keep it as a String.
     */
    private int ret;
    private int resultcount;
    /**
     * For the outer object to serialize, the List instance stored here must itself be
     * serializable, as ArrayList is; a list type that is not serializable makes writeObject throw
     * NotSerializableException.
     */
    private List<ResultlistEntity> resultlist;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public int getResultcount() {
        return resultcount;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * This class must implement Serializable too, because the outer list holds these entries;
     * without it, serializing a MeasureFamily would throw NotSerializableException.
     */
    public static class ResultlistEntity implements Serializable{

        private String birthdate;
        private String gender;
        private String guarderPhone;
        /**
         * height and weight are ints that default to 0 when never set, so 0 cannot be told apart
         * from a missing value.
         */
        private int height;
        private String memberNumber;
        private String name;
        private String phone;
        private String realName;
        private String userno;
        private String uuid;
        private int weight;
        private String idNumber;
        /**
         * The same rule applies as for resultlist: the stored List must be serializable, and it
         * stays null until set.
         */
        private List<String> diseaseHistory;
        private String photourl;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setDiseaseHistory(List<String> diseaseHistory) {
            this.diseaseHistory = diseaseHistory;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public void setBirthdate(String birthdate) {
            this.birthdate = birthdate;
        }

        /**
         * The parameter is named membercode, but the value is stored in memberNumber and returned
         * by getMemberNumber.
         */
        public void setMemberNumber(String membercode) {
            this.memberNumber = membercode;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGuarderPhone(String guarderPhone) {
            this.guarderPhone = guarderPhone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public List<String> getDiseaseHistory() {
            return diseaseHistory;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public String getGender() {
            return gender;
        }

        public String getGuarderPhone() {
            return guarderPhone;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserno() {
            return userno;
        }

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public String getUuid() {
            return uuid;
        }

        public int getHeight() {
            return height;
        }
    }
}
