/*
 * Carries the profile from the user/get request, which UserFramework.getUser asks Http to turn
 * into this class before UserRepertory keeps it as the current user. Every field is a String, an
 * int or a wildcard list with a plain getter and setter; nothing validates or converts values.
 * Implementing Serializable lets an instance go through Java object serialization, for example as
 * an Intent extra.
 */
package com.evtevo.library.module.HekangUser.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private String channelid;
    private String regSourceName;
    /**
     * As an int, this reads 0 when never set, where the String fields read null.
     */
    private int ret;
    private String gender;
    private String address;
    /**
     * A String here, unlike the int status in Login.
     */
    private String status;
    /**
     * Kept apart from name; nothing here keeps the two in step.
     */
    private String username;
    private String modifyDate;
    private String begindate;
    private String birthdate;
    private String guarderPhone;
    /**
     * Whole numbers only; 0 also stands for never set, since an int cannot be null.
     */
    private int height;
    private int weight;
    private String position;
    private String isVip;
    private String photourl;
    private String marrige;
    /**
     * getUser's success handler saves this to preferences, using an empty string when it is null.
     */
    private String phonenum;
    private String custtype;
    private String msg;
    private String education;
    private String city;
    private String privateDoctor;
    private String idnumber;
    private String telphone;
    private String diseaseHistory;
    private String regdate;
    private String remarks;
    private String remarksByOwner;
    private String company;
    /**
     * Not the uuid getUser sends; that one comes from Login.
     */
    private String uuid;
    private String email;
    private String enddate;
    private String job;
    private String companyaddr;
    private String department;
    private String latestExamId;
    private String name;
    /**
     * Wildcard element type, so readers must cast each element; Java serialization of a User fails
     * if the actual list is not Serializable.
     */
    private List<?> diseaseHistoryJson;
    /**
     * Same wildcard typing and serialization rule as diseaseHistoryJson.
     */
    private List<?> groups;


    /**
     * Setters store the given value as is, with no checks or conversion.
     */
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setRegSourceName(String regSourceName) {
        this.regSourceName = regSourceName;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setGuarderPhone(String guarderPhone) {
        this.guarderPhone = guarderPhone;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setMarrige(String marrige) {
        this.marrige = marrige;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public void setCusttype(String custtype) {
        this.custtype = custtype;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPrivateDoctor(String privateDoctor) {
        this.privateDoctor = privateDoctor;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setDiseaseHistory(String diseaseHistory) {
        this.diseaseHistory = diseaseHistory;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemarksByOwner(String remarksByOwner) {
        this.remarksByOwner = remarksByOwner;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setCompanyaddr(String companyaddr) {
        this.companyaddr = companyaddr;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setLatestExamId(String latestExamId) {
        this.latestExamId = latestExamId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter.
     */
    public void setDiseaseHistoryJson(List<?> diseaseHistoryJson) {
        this.diseaseHistoryJson = diseaseHistoryJson;
    }

    /**
     * Likewise keeps the given list rather than a copy.
     */
    public void setGroups(List<?> groups) {
        this.groups = groups;
    }

    /**
     * Getters return fields directly; String and list getters return null for fields never set.
     */
    public String getChannelid() {
        return channelid;
    }

    public String getRegSourceName() {
        return regSourceName;
    }

    public int getRet() {
        return ret;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getBegindate() {
        return begindate;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getGuarderPhone() {
        return guarderPhone;
    }

    /**
     * 0 when no height was set.
     */
    public int getHeight() {
        return height;
    }

    /**
     * 0 when no weight was set.
     */
    public int getWeight() {
        return weight;
    }

    public String getPosition() {
        return position;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getMarrige() {
        return marrige;
    }

    /**
     * May return null; UserFramework.getUser checks for that before saving.
     */
    public String getPhonenum() {
        return phonenum;
    }

    public String getCusttype() {
        return custtype;
    }

    public String getMsg() {
        return msg;
    }

    public String getEducation() {
        return education;
    }

    public String getCity() {
        return city;
    }

    public String getPrivateDoctor() {
        return privateDoctor;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getDiseaseHistory() {
        return diseaseHistory;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRemarksByOwner() {
        return remarksByOwner;
    }

    public String getCompany() {
        return company;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getJob() {
        return job;
    }

    public String getCompanyaddr() {
        return companyaddr;
    }

    public String getDepartment() {
        return department;
    }

    public String getLatestExamId() {
        return latestExamId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list, not a copy, so a caller's edits change this User.
     */
    public List<?> getDiseaseHistoryJson() {
        return diseaseHistoryJson;
    }

    /**
     * Same for groups: the stored list itself, or null.
     */
    public List<?> getGroups() {
        return groups;
    }
}
