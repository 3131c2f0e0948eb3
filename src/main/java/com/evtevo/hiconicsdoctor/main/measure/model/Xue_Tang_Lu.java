/*
 * Same five-string shape as UA_Add: ret, msg, levelColor, normalRange and suggest behind plain
 * accessors, with no validation, defaults or conversions. Unset fields are null, and because
 * equals is not overridden, two instances compare equal only by reference.
 */
package com.evtevo.hiconicsdoctor.main.measure.model;

public class Xue_Tang_Lu {


    private String msg;
    private String ret;
    private String levelColor;
    private String normalRange;
    private String suggest;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public String getSuggest() {
        return suggest;
    }
}
