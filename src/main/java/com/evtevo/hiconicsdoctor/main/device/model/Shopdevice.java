/*
 * Holds one page of devices offered for purchase: a numeric status code, a message, a result
 * count, a total page count and the item entries. Each entry carries an id, name, price, picture
 * address, shop address, channel, creation time, top flag and status, all stored as given. The
 * device adapter shows devicePic, name and price, and opens url when the buy button is pressed.
 */
package com.evtevo.hiconicsdoctor.main.device.model;

import java.util.List;

public class Shopdevice {

    private String msg;
    private int resultCount;
    /**
     * An int here, while Devices and DeviceVerify keep their status code as a String.
     */
    private int ret;
    private int totalPage;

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

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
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

    public int getTotalPage() {
        return totalPage;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    /**
     * Unlike the bound-device entries, this class does not implement Serializable.
     */
    public static class ResultListEntity {
        private String channelId;
        private String createTime;
        private String devicePic;
        private int id;
        private String isTop;
        private String name;
        /**
         * A double, so the adapter's string join shows whole prices with a trailing .0, as in
         * 58.0.
         */
        private double price;
        private String status;
        /**
         * Passed to Uri.parse and opened with a view intent when the row's buy button is pressed.
         */
        private String url;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDevicePic(String devicePic) {
            this.devicePic = devicePic;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDevicePic() {
            return devicePic;
        }

        public int getId() {
            return id;
        }

        public String getIsTop() {
            return isTop;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
