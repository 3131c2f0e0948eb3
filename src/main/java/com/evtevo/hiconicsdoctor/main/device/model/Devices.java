/*
 * Holds one reply listing the user's bound devices: a status code, a message, a result count and
 * the device entries. Both the outer class and its entries implement Serializable, so they can
 * travel in an Intent or Bundle if the list set into them is serializable too. The device adapter
 * shows each entry's devicetype, imageurl and devicesn. It also looks for family uuids inside
 * leftuserno and rightuserno.
 */
package com.evtevo.hiconicsdoctor.main.device.model;

import java.io.Serializable;
import java.util.List;

public class Devices implements Serializable {

    private String msg;
    /**
     * Stored as given; nothing ties it to the size of resultlist.
     */
    private int resultcount;
    private String ret;

    private List<ResultlistEntity> resultlist;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public String getMsg() {
        return msg;
    }

    public int getResultcount() {
        return resultcount;
    }

    public String getRet() {
        return ret;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    /**
     * Defaults to null strings and a zero button count until each setter is called.
     */
    public static class ResultlistEntity implements Serializable {
        private String buttonCodes;
        private int buttonCount;
        private String deviceType;
        private String deviceTypeName;
        private String devicesn;
        /**
         * A separate field from deviceType that differs only in letter case, with its own getter
         * and setter; the device list shows this one as the row's type name.
         */
        private String devicetype;
        private String imageurl;
        /**
         * The adapter checks whether a family uuid occurs anywhere inside this string, so a match
         * need not be the whole value; the same holds for rightuserno.
         */
        private String leftuserno;
        private String rightuserno;
        private String uuid;

        public void setButtonCodes(String buttonCodes) {
            this.buttonCodes = buttonCodes;
        }

        public void setButtonCount(int buttonCount) {
            this.buttonCount = buttonCount;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setDevicesn(String devicesn) {
            this.devicesn = devicesn;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setLeftuserno(String leftuserno) {
            this.leftuserno = leftuserno;
        }

        public void setRightuserno(String rightuserno) {
            this.rightuserno = rightuserno;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getButtonCodes() {
            return buttonCodes;
        }

        public int getButtonCount() {
            return buttonCount;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getDevicesn() {
            return devicesn;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLeftuserno() {
            return leftuserno;
        }

        public String getRightuserno() {
            return rightuserno;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
