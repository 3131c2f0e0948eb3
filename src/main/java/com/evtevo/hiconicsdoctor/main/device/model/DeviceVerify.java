/*
 * Holds a device verification reply as plain fields: a status code and message, a device type with
 * its image address, and a list of device-type entries. Each entry gives a type, a display name,
 * an image address, a button count and button codes. Every value is stored and read only through
 * plain setters and getters, with no checks or derived values.
 */
package com.evtevo.hiconicsdoctor.main.device.model;

import java.util.List;

public class DeviceVerify {

    private String devicetype;
    private String imageurl;
    private String msg;
    private String ret;

    /**
     * Null until setDeviceTypeList is called; the getter returns the stored list itself, so
     * changes made through it reach this object.
     */
    private List<DeviceTypeListEntity> deviceTypeList;

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setDeviceTypeList(List<DeviceTypeListEntity> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public List<DeviceTypeListEntity> getDeviceTypeList() {
        return deviceTypeList;
    }

    public static class DeviceTypeListEntity {

        /**
         * Stored apart from buttonCodes; nothing here keeps the count in step with the codes.
         */
        private int buttonCount;
        private String buttonCodes;
        private String deviceType;
        private String deviceTypeName;
        private String deviceImageUrl;

        public void setButtonCount(int buttonCount) {
            this.buttonCount = buttonCount;
        }

        public void setButtonCodes(String buttonCodes) {
            this.buttonCodes = buttonCodes;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setDeviceImageUrl(String deviceImageUrl) {
            this.deviceImageUrl = deviceImageUrl;
        }

        public int getButtonCount() {
            return buttonCount;
        }

        public String getButtonCodes() {
            return buttonCodes;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getDeviceImageUrl() {
            return deviceImageUrl;
        }
    }
}
