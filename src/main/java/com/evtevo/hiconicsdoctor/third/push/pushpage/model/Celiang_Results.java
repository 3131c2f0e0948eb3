/*
 * Holds a measurement analysis result as plain fields: ret, msg, a level colour, an analysis text
 * and a list of measured values. Each value has a name, a value kept as text and a colour. Fields
 * change only through the setters, and every field is null until set.
 */
package com.evtevo.hiconicsdoctor.third.push.pushpage.model;

import java.util.List;

/**
 * 测量结果分析：getMeasureResult 的返回
 */
public class Celiang_Results {

    private String ret;
    private String msg;
    private String levelColor;
    private String analyDes;
    /**
     * Null until set; the entries keep the order of the list passed to setMeasureDatas.
     */
    private List<MeasureDatasEntity> measureDatas;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
    }

    public String getAnalyDes() {
        return analyDes;
    }

    public void setAnalyDes(String analyDes) {
        this.analyDes = analyDes;
    }

    public List<MeasureDatasEntity> getMeasureDatas() {
        return measureDatas;
    }

    public void setMeasureDatas(List<MeasureDatasEntity> measureDatas) {
        this.measureDatas = measureDatas;
    }

    /**
     * One measured value: its name (收缩压, 血糖...), the value as text and its level colour.
     */
    public static class MeasureDatasEntity {
        private String name;
        /**
         * Stored as text, so any formatting the sender used is kept.
         */
        private String value;
        private String color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
