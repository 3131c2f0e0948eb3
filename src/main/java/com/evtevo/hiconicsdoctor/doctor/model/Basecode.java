/*
 * Holds one decoded code-list response: a status pair (ret, msg), a count, and a list of entries.
 * Each entry carries a code, its type code, a display text, an English name and a position within
 * its type. It is a plain bean with no logic: nothing here fills, checks or orders the values.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.util.List;

public class Basecode {

    /**
     * msg : 返回消息
     * resultCount : 10
     * ret : 0
     * resultList : [{"baseCode":"1001","codeDesc":"父","fullName":"father","typeCode":"1000","typeSerialNumber":0},{"baseCode":"1002","codeDesc":"母","fullName":"mother","typeCode":"1000","typeSerialNumber":1},{"baseCode":"1003","codeDesc":"子","fullName":"son","typeCode":"1000","typeSerialNumber":2},{"baseCode":"1004","codeDesc":"女","fullName":"daughter","typeCode":"1000","typeSerialNumber":3},{"baseCode":"1005","codeDesc":"夫","fullName":"husband","typeCode":"1000","typeSerialNumber":4},{"baseCode":"1006","codeDesc":"妻","fullName":"spouse","typeCode":"1000","typeSerialNumber":5},{"baseCode":"1007","codeDesc":"爷爷","fullName":"Grandpa","typeCode":"1000","typeSerialNumber":6},{"baseCode":"1008","codeDesc":"奶奶","fullName":"grandmother","typeCode":"1000","typeSerialNumber":7},{"baseCode":"1009","codeDesc":"外公","fullName":"grandpa","typeCode":"1000","typeSerialNumber":8},{"baseCode":"1010","codeDesc":"外婆","fullName":"grandmother","typeCode":"1000","typeSerialNumber":9}]
     */
    private String msg;
    /**
     * Stored apart from resultList. Nothing here keeps it equal to the list's size.
     */
    private int resultCount;
    private int ret;
    /**
     * Null until setResultList is called. The getter returns this same list, so changes made
     * through it show here.
     */
    private List<ResultListEntity> resultList;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public String getMsg() {
        return msg;
    }

    public int getResultCount() {
        return resultCount;
    }

    public int getRet() {
        return ret;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    /**
     * Field names match the keys in the sample above one to one, and each field has a plain getter
     * and setter.
     */
    public static class ResultListEntity {
        /**
         * baseCode : 1001
         * codeDesc : 父
         * fullName : father
         * typeCode : 1000
         * typeSerialNumber : 0
         */
        private String baseCode;
        private String codeDesc;
        private String fullName;
        private String typeCode;
        /**
         * An int, so it reads 0 when never set. That is the same as the first entry's real value
         * in the sample, so 0 alone cannot tell a missing value from position 0.
         */
        private int typeSerialNumber;

        public void setBaseCode(String baseCode) {
            this.baseCode = baseCode;
        }

        public void setCodeDesc(String codeDesc) {
            this.codeDesc = codeDesc;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setTypeSerialNumber(int typeSerialNumber) {
            this.typeSerialNumber = typeSerialNumber;
        }

        public String getBaseCode() {
            return baseCode;
        }

        public String getCodeDesc() {
            return codeDesc;
        }

        public String getFullName() {
            return fullName;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public int getTypeSerialNumber() {
            return typeSerialNumber;
        }
    }
}
