/*
 * Plain data holder for five strings: ret, msg, levelColor, normalRange and suggest. Each is
 * reached through an unchecked getter and setter, and any field never set reads back as null. Only
 * the default constructor exists, so instances are filled through the setters or by reflection.
 */
package com.evtevo.hiconicsdoctor.main.measure.model;

public class Chol_Add {


    private String levelColor;
    private String    msg;
    private String    normalRange;
    private String    ret;
    private String    suggest;

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public String getMsg() {
        return msg;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public String getRet() {
        return ret;
    }

    public String getSuggest() {
        return suggest;
    }


}
