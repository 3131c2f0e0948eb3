/*
 * Plain serializable holder for a user profile: private fields, each with one setter and one
 * getter, and no other logic. Setters store values as given without checks. Getters return them
 * unchanged, including the same List references. An instance can be serialized only if every
 * non-null field value, including the contents of the two lists, is serializable too.
 */
package com.evtevo.hiconicsdoctor.common.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	private String uuid;
	private String username;
	private String channelid;
	private String name;
	private String gender;
	private String telphone;
	private String phonenum;
	private String address;
	private String department;
	private String position;
	private String idnumber;
	/**
	 * Height and weight are ints, so an unset value reads as 0 rather than null.
	 */
	private int height;
	private int weight;
	private String marrige;
	private String job;
	private String photourl;
	private String status;
	private String company;
	private String email;
	private String city;
	private String education;
	private String custtype;
	private String regdate;
	private String enddate;
	private String begindate;
	private String isVip;
	private String privateDoctor;
	private String latestExamId;
	private String regSourceName;
	private String guarderPhone;
	private String remarksByOwner;
	/**
	 * The wildcard type lets any List be stored, but callers can read its elements only as Object
	 * and can add nothing except null.
	 */
	private List<?> diseaseHistoryJson;
	private String remarks;
	/**
	 * The explicit null equals the default value of a String field.
	 */
	private String msg = null;
	private String diseaseHistory;
	/**
	 * Kept as a plain String; no date format is checked anywhere in this class.
	 */
	private String birthdate;
	/**
	 * Typed the same way as diseaseHistoryJson; setGroups keeps the caller's list itself, not a
	 * copy.
	 */
	private List<?> groups;
	private String companyaddr;
	/**
	 * ret is an int here, while the request models keep ret as a String.
	 */
	private int ret;
	private String modifyDate;
	
	
	

	/**
	 * The setters below do no validation, so null, empty or out-of-range values are stored as
	 * given.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyaddr(String companyaddr) {
		this.companyaddr = companyaddr;
	}

	public void setCusttype(String custtype) {
		this.custtype = custtype;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDiseaseHistory(String diseaseHistory) {
		this.diseaseHistory = diseaseHistory;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGuarderPhone(String guarderPhone) {
		this.guarderPhone = guarderPhone;
	}

	/**
	 * Accepts any int, including negative values; nothing here limits the range.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setLatestExamId(String latestExamId) {
		this.latestExamId = latestExamId;
	}

	public void setMarrige(String marrige) {
		this.marrige = marrige;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPrivateDoctor(String privateDoctor) {
		this.privateDoctor = privateDoctor;
	}

	public void setRegSourceName(String regSourceName) {
		this.regSourceName = regSourceName;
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

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Stores the reference passed in, so later changes the caller makes to that list show through
	 * getDiseaseHistoryJson.
	 */
	public void setDiseaseHistoryJson(List<?> diseaseHistoryJson) {
		this.diseaseHistoryJson = diseaseHistoryJson;
	}

	/**
	 * As with setDiseaseHistoryJson, the list is shared with the caller, not copied.
	 */
	public void setGroups(List<?> groups) {
		this.groups = groups;
	}

	/**
	 * Getters return the fields unchanged; a String field that was never set returns null.
	 */
	public String getAddress() {
		return address;
	}

	public String getBegindate() {
		return begindate;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getCity() {
		return city;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanyaddr() {
		return companyaddr;
	}

	public String getCusttype() {
		return custtype;
	}

	public String getDepartment() {
		return department;
	}

	public String getDiseaseHistory() {
		return diseaseHistory;
	}

	public String getEducation() {
		return education;
	}

	public String getEmail() {
		return email;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getGender() {
		return gender;
	}

	public String getGuarderPhone() {
		return guarderPhone;
	}

	/**
	 * Returns 0 when setHeight was never called.
	 */
	public int getHeight() {
		return height;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public String getIsVip() {
		return isVip;
	}

	public String getJob() {
		return job;
	}

	public String getLatestExamId() {
		return latestExamId;
	}

	public String getMarrige() {
		return marrige;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	/**
	 * Returns null until setMsg is called.
	 */
	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getPhotourl() {
		return photourl;
	}

	public String getPosition() {
		return position;
	}

	public String getPrivateDoctor() {
		return privateDoctor;
	}

	public String getRegSourceName() {
		return regSourceName;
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

	/**
	 * Returns 0 when setRet was never called, since the field has no initializer.
	 */
	public int getRet() {
		return ret;
	}

	public String getStatus() {
		return status;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getUsername() {
		return username;
	}

	public String getUuid() {
		return uuid;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object's state.
	 */
	public List<?> getDiseaseHistoryJson() {
		return diseaseHistoryJson;
	}

	/**
	 * Returns null until setGroups is called.
	 */
	public List<?> getGroups() {
		return groups;
	}
	
	
}
