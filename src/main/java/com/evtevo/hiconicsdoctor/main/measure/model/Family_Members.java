/*
 * Models a response that carries a list of member records. It holds msg, an int ret, a resultcount
 * and resultlist, whose entries hold profile fields such as name, phone numbers, birthdate,
 * gender, photo url, height, weight and disease history. Every accessor stores or returns the
 * field as it is, with no validation or copying. The list returned by getResultlist is therefore
 * the same object that was set, and it is null if it was never set.
 */
package com.evtevo.hiconicsdoctor.main.measure.model;

import java.util.List;

public class Family_Members {


    private String msg;
    /**
     * ret is an int here, unlike the String ret of the other models in this package, so the two
     * cannot be compared directly.
     */
    private int    ret;
    /**
     * resultcount is stored on its own, and nothing here keeps it equal to resultlist.size(). Code
     * that iterates should rely on the list itself.
     */
    private int    resultcount;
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
     * Static nested, so each element can be created without an enclosing Family_Members instance.
     */
    public static class ResultlistEntity {
        /**
         * diseaseHistory is null until set, not an empty list.
         */
        private List<String> diseaseHistory;
        private String       photourl;
        private String       birthdate;
        private String       memberNumber;
        private String       gender;
        private String       guarderPhone;
        private String       phone;
        private String       userno;
        private String       name;
        /**
         * weight and height are ints, so fractional values cannot be held, and an unset value
         * reads as 0, not null.
         */
        private int          weight;
        private String       uuid;
        private int          height;

        public void setDiseaseHistory(List<String> diseaseHistory) {
            this.diseaseHistory = diseaseHistory;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public void setBirthdate(String birthdate) {
            this.birthdate = birthdate;
        }

        public void setMemberNumber(String memberNumber) {
            this.memberNumber = memberNumber;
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
