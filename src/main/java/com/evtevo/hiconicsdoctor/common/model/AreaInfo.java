package com.evtevo.hiconicsdoctor.common.model;

/**
 * One area: a province has parent code "PROVINCE_TYPE"; cities ("CITY...") and districts
 * ("DISTRICT...") name the code of the area they belong to.
 */
public class AreaInfo {

    private String code;
    private String name;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
