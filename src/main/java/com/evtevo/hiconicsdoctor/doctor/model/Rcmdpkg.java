/*
 * Carries the reply of the package recommendation request as a plain bean: an int status ret, a
 * message, and a list of TariffPkgListEntity entries, each with an id, a description and two int
 * prices. Every field is read and written only through its getter and setter, with no checks, so
 * values arrive exactly as the deserializer or caller sets them.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.util.List;

/**
 * 套餐推荐赠送的服务（tarpkg/rcmdpkg）的返回
 */
public class Rcmdpkg {

    private int ret;
    private String msg;
    /**
     * Stays null until setTariffPkgList is called, and the getter returns this same list
     * reference, so callers should check for null before iterating.
     */
    private List<TariffPkgListEntity> tariffPkgList;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TariffPkgListEntity> getTariffPkgList() {
        return tariffPkgList;
    }

    public void setTariffPkgList(List<TariffPkgListEntity> tariffPkgList) {
        this.tariffPkgList = tariffPkgList;
    }

    /**
     * 一个推荐的服务；price 为 0 时是赠品
     */
    public static class TariffPkgListEntity {
        private String id;
        private String description;
        private int price;
        /**
         * No relation between price and orgPrice is enforced; either may be 0 or any int as set.
         */
        private int orgPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getOrgPrice() {
            return orgPrice;
        }

        public void setOrgPrice(int orgPrice) {
            this.orgPrice = orgPrice;
        }
    }
}
