/*
 * Holds one consultation record as plain public fields, with a getter and setter for most of them,
 * and can be saved and restored whole through Java serialization. Nothing here parses, validates
 * or computes, so the code that fills an instance decides every value. Every String field starts
 * as null and both booleans start as false. Because the fields are public, callers can read or
 * write them directly and skip the accessors. cSubmitdate and isDay have no accessors, so they can
 * only be reached through the fields themselves.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

public class Consult_List implements Serializable {
	
	/**
	 * Keeping this id stable lets instances serialized earlier be read back after compatible
	 * changes to the class; changing it makes Java reject older serialized data with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public String consNumber;
	public String doctorid;
	public String doctorname;
	public String initiator;
	/**
	 * picture through picture6 are six independent slots: the class sets no order or fill rule
	 * among them, so any of them may be null while a later one is set.
	 */
	public String picture;
	public String picture2;
	public String picture3;
	public String picture4;
	public String picture5;
	public String picture6;
	public String question;
	public String readStatus;
	public String submitdate;
	public String username;
	public String uuid;
	public String voice;
	public String voicetime;
	/**
	 * Starts false, like any unset boolean field, and changes only through setShowDate or direct
	 * assignment.
	 */
	public boolean showDate;
	public String cSubmitdate;
	/**
	 * The explicit false is the same value a boolean field would get anyway; no method here reads
	 * or writes it.
	 */
	public boolean isDay = false;

	public String getConsNumber() {
		return consNumber;
	}
	public String getDoctorid() {
		return doctorid;
	}
	public String getDoctorname() {
		return doctorname;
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
	public boolean isShowDate() {
		return showDate;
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
	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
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
}
