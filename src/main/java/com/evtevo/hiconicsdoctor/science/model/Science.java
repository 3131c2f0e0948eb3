/*
 * Holds one page of a science-article listing: paging counts, a return code and message, and the
 * entries in resultlist. The nested ResultlistEntity carries each article's text, dates and image
 * fields. It also carries an isRead flag that the list adapter sets after each read-state lookup.
 * Both classes are plain holders with a getter and setter per field and no checks.
 */
package com.evtevo.hiconicsdoctor.science.model;

import java.util.List;

public class Science {

    /**
     * Paging values are only stored and returned here; nothing in this class keeps them consistent
     * with each other or with the size of resultlist.
     */
    private int curpage;
    private String msg;
    private int pagesize;
    private int resultcount;
    private int ret;
    private int totalpage;
    /**
     * Null until setResultlist is called. The setter keeps the given list itself, so an adapter
     * built from it shares the same entry objects.
     */
    private List<ResultlistEntity> resultlist;

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public void setResultlist(List<ResultlistEntity> resultlist) {
        this.resultlist = resultlist;
    }

    public int getCurpage() {
        return curpage;
    }

    public String getMsg() {
        return msg;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getResultcount() {
        return resultcount;
    }

    public int getRet() {
        return ret;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<ResultlistEntity> getResultlist() {
        return resultlist;
    }

    public static class ResultlistEntity {
        private String collectDate;
        /**
         * Parsed by the adapter as "yyyy-MM-dd HH:mm:ss" text; an empty or null value leaves the
         * row's time label blank.
         */
        private String createdate;
        /**
         * Kept as an int; the read store keys its rows by this number's decimal string.
         */
        private int id;
        /**
         * The two image fields differ only by letter case; the adapter builds its image address
         * from imageurl.
         */
        private String imageUrl;
        private String imageurl;
        private String keytag;
        private String maintype;
        private String pubTitle;
        private String publisher;
        private String remark;
        private String title;
        private String type;
        /**
         * Boxed and defaulting to false. The adapter overwrites it each time it binds a row whose
         * title is non-empty, and leaves it alone for rows without a title.
         */
        private Boolean isRead =  false;

        public void setCollectDate(String collectDate) {
            this.collectDate = collectDate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setKeytag(String keytag) {
            this.keytag = keytag;
        }

        public void setMaintype(String maintype) {
            this.maintype = maintype;
        }

        public void setPubTitle(String pubTitle) {
            this.pubTitle = pubTitle;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIsRead(Boolean isRead) {
            this.isRead = isRead;
        }

        public String getCollectDate() {
            return collectDate;
        }

        public String getCreatedate() {
            return createdate;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getKeytag() {
            return keytag;
        }

        public String getMaintype() {
            return maintype;
        }

        public String getPubTitle() {
            return pubTitle;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public Boolean getIsRead() {
            return isRead;
        }
    }
}
