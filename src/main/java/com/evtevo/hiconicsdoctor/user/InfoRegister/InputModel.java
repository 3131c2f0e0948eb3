/*
 * Serializable carrier for ten string values, each with a matching getter and setter. Nothing here
 * checks, trims or formats them, so the receiving screen sees exactly what the sending screen set,
 * and any field never set stays null. Every field is a String, so the whole object can be put in
 * an Intent extra and read back on the other side.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import java.io.Serializable;

/**
 * The test subject's details that RegisterEditFragment collects and submits with the kit's
 * barcode; passed in the "inputModel" extra from the input form to the confirm form.
 */
public class InputModel implements Serializable {

    private String name;
    private String gender;
    /**
     * Kept as text, not a date type, so its format is whatever the form wrote; nothing here parses
     * it.
     */
    private String birthdayStr;
    private String mobileNumber;
    private String samplingDate;
    private String recipients;
    private String address;
    private String familyDisease;
    private String existingDisease;
    /**
     * Not one of the person's details, but set on the same object so it travels with them to the
     * next step.
     */
    private String barcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getSamplingDate() {
        return samplingDate;
    }

    public void setSamplingDate(String samplingDate) {
        this.samplingDate = samplingDate;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFamilyDisease() {
        return familyDisease;
    }

    public void setFamilyDisease(String familyDisease) {
        this.familyDisease = familyDisease;
    }

    public String getExistingDisease() {
        return existingDisease;
    }

    public void setExistingDisease(String existingDisease) {
        this.existingDisease = existingDisease;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
