/*
 * Holds one member's health-history and lifestyle answers together with ret and msg fields, all
 * set and read only through plain setters and getters. Every answer is stored as text, so any
 * number or code in it stays unparsed until a reader converts it.
 */
package com.evtevo.hiconicsdoctor.main.family.model;

public class Usermedicalhistory {

    /**
     * Diabetes, dyslipidemia, hypertension and hyperuricemia each have a Value and a Year field,
     * and the shown code gives neither field a format.
     */
    private String diabetesValue;
    private String diabetesYear;
    private String dietTaste;
    /**
     * Kept as plain text next to the member's uuid, with no link to any other model here.
     */
    private String doctorId;
    private String dyslipidemiaValue;
    private String dyslipidemiaYear;
    private String emotionalStress;
    /**
     * A single String, unlike the List of disease history on Family.ResultlistEntity, so any list
     * in it has to be split by the reader.
     */
    private String familyDiseaseHistory;
    /**
     * Gout, myocardial infarction and stroke have only a Year field, with no matching Value.
     */
    private String goutYear;
    private String hypertensionValue;
    private String hypertensionYear;
    private String hyperuricemiaValue;
    private String hyperuricemiaYear;
    /**
     * Lifestyle answers such as insomnia, smoke, stay-up-late, wine, diet taste and emotional
     * stress are free text, with no allowed set of values enforced.
     */
    private String insomnia;
    /**
     * msg and ret sit beside the answers in the same way as the envelope fields of Family.
     */
    private String msg;
    private String myocardialInfarctionYear;
    /**
     * pkCollectId and ret are ints, so they read 0 when never set, while every String field reads
     * null.
     */
    private int pkCollectId;
    private int ret;
    private String smoke;
    private String stayUpLate;
    private String strokeYear;
    /**
     * Stored as given, and nothing here checks it against a family member's uuid.
     */
    private String uuid;
    private String wine;

    /**
     * Each setter stores the value as passed, with no validation, trimming or null check.
     */
    public void setDiabetesValue(String diabetesValue) {
        this.diabetesValue = diabetesValue;
    }

    public void setDiabetesYear(String diabetesYear) {
        this.diabetesYear = diabetesYear;
    }

    public void setDietTaste(String dietTaste) {
        this.dietTaste = dietTaste;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDyslipidemiaValue(String dyslipidemiaValue) {
        this.dyslipidemiaValue = dyslipidemiaValue;
    }

    public void setDyslipidemiaYear(String dyslipidemiaYear) {
        this.dyslipidemiaYear = dyslipidemiaYear;
    }

    public void setEmotionalStress(String emotionalStress) {
        this.emotionalStress = emotionalStress;
    }

    public void setFamilyDiseaseHistory(String familyDiseaseHistory) {
        this.familyDiseaseHistory = familyDiseaseHistory;
    }

    public void setGoutYear(String goutYear) {
        this.goutYear = goutYear;
    }

    public void setHypertensionValue(String hypertensionValue) {
        this.hypertensionValue = hypertensionValue;
    }

    public void setHypertensionYear(String hypertensionYear) {
        this.hypertensionYear = hypertensionYear;
    }

    public void setHyperuricemiaValue(String hyperuricemiaValue) {
        this.hyperuricemiaValue = hyperuricemiaValue;
    }

    public void setHyperuricemiaYear(String hyperuricemiaYear) {
        this.hyperuricemiaYear = hyperuricemiaYear;
    }

    public void setInsomnia(String insomnia) {
        this.insomnia = insomnia;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMyocardialInfarctionYear(String myocardialInfarctionYear) {
        this.myocardialInfarctionYear = myocardialInfarctionYear;
    }

    public void setPkCollectId(int pkCollectId) {
        this.pkCollectId = pkCollectId;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setStayUpLate(String stayUpLate) {
        this.stayUpLate = stayUpLate;
    }

    public void setStrokeYear(String strokeYear) {
        this.strokeYear = strokeYear;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWine(String wine) {
        this.wine = wine;
    }

    /**
     * Each getter returns the stored value directly, so an unset field comes back null, or 0 for
     * the two ints.
     */
    public String getDiabetesValue() {
        return diabetesValue;
    }

    public String getDiabetesYear() {
        return diabetesYear;
    }

    public String getDietTaste() {
        return dietTaste;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDyslipidemiaValue() {
        return dyslipidemiaValue;
    }

    public String getDyslipidemiaYear() {
        return dyslipidemiaYear;
    }

    public String getEmotionalStress() {
        return emotionalStress;
    }

    public String getFamilyDiseaseHistory() {
        return familyDiseaseHistory;
    }

    public String getGoutYear() {
        return goutYear;
    }

    public String getHypertensionValue() {
        return hypertensionValue;
    }

    public String getHypertensionYear() {
        return hypertensionYear;
    }

    public String getHyperuricemiaValue() {
        return hyperuricemiaValue;
    }

    public String getHyperuricemiaYear() {
        return hyperuricemiaYear;
    }

    public String getInsomnia() {
        return insomnia;
    }

    public String getMsg() {
        return msg;
    }

    public String getMyocardialInfarctionYear() {
        return myocardialInfarctionYear;
    }

    public int getPkCollectId() {
        return pkCollectId;
    }

    public int getRet() {
        return ret;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getStayUpLate() {
        return stayUpLate;
    }

    public String getStrokeYear() {
        return strokeYear;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWine() {
        return wine;
    }
}
