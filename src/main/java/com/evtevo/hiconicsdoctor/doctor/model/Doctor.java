/*
 * Holds a doctor profile as decoded from a response: identity, hospital and department, contact
 * numbers, audit state and page links, plus a list of tariff packages the doctor offers. Both the
 * profile and its package entries implement Serializable, so a whole profile can travel in an
 * Intent extra or Bundle. Each package also has two public members absent from the sample data: a
 * purchase flag and a nested list of entries of the same class. The rest are plain fields with
 * getters and setters; nothing is validated or computed.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Doctor implements Serializable{

    /**
     * msg : 返回消息
     * education : 本科
     * gender : 1
     * dpcNumber : 000000000
     * hospitalNum : M00000039
     * doctorService : 随访/复诊
     * dpcNamePage : 测试页面项目名称
     * title : 住院医师
     * type : 普通
     * uuid : 000000000000000
     * dpcPicPage : 测试页面图片
     * photoUrl : /ftp/image/head_img/banner.jpg
     * major : 外科 心外科 微创外科 心脏搭桥
     * departmentPhone : 13000000001
     * medDepNum : D00000039
     * hospital : 示例医院
     * homeTel : 010-00000000
     * medDep : 科室
     * introduction : 示例医院简介
     * createDate : 2015-09-08 11:08:50
     * ret : 0
     * memberConcernQrcode : /wechatPage/gatePage.html?page=login&pageHash=memberQrcode
     * partnerUrl : https://partner.example/home/about.html?tab=about#about
     * mobile : 13000000000
     * homeLand : 示例省示例市
     * employeeCard : 00000000
     * lastLoginTime : 2015-09-08 11:08:50
     * titleName : xxx
     * auditTime : 2015-09-08 11:09:06
     * partnerTitle : 合作方简介
     * name : 测试姓名
     * auditStatus : 1
     * tariffPkgList : [{"supplierName":"示例供应商","rcmdMark":"","description":"无","discount":0,"type":"G","orgPrice":0,"picture":"/ftp/image/photo/banner.jpg","remainQty":0,"price":100,"supplier":"0","name":"测试产品","svcPeriod":"D","svcType":"00026001","id":"film20150625015","svcQtyLimit":0,"svcTimes":0}]
     * remarks : 备注
     */
    private String msg;
    private String education;
    /**
     * A String (sample "1"), so checks compare text rather than numbers.
     */
    private String gender;
    private String dpcNumber;
    private String hospitalNum;
    private String doctorService;
    private String dpcNamePage;
    private String title;
    private String type;
    private String uuid;
    private String dpcPicPage;
    /**
     * Kept as received. The photo sample is a path with no host, so a host part would have to be
     * prefixed before it can be loaded. memberConcernQrcode in the sample is likewise a bare path.
     */
    private String photoUrl;
    /**
     * In the sample this is one space-separated string, not a list.
     */
    private String major;
    private String departmentPhone;
    private String medDepNum;
    private String hospital;
    private String homeTel;
    private String medDep;
    private String introduction;
    /**
     * createDate, lastLoginTime and auditTime stay as strings in "yyyy-MM-dd HH:mm:ss" form, as in
     * the sample. Nothing here parses them.
     */
    private String createDate;
    /**
     * ret and msg sit beside the profile fields, so one object carries both the call status and
     * the payload.
     */
    private int ret;
    private String memberConcernQrcode;
    private String partnerUrl;
    private String mobile;
    private String homeLand;
    private String employeeCard;
    private String lastLoginTime;
    private String titleName;
    private String auditTime;
    private String partnerTitle;
    private String name;
    /**
     * Text (sample "1"), like gender.
     */
    private String auditStatus;
    /**
     * Null until set. Serializing the Doctor also serializes this list, which succeeds only if the
     * list object itself is serializable, as ArrayList is.
     */
    private List<TariffPkgListEntity> tariffPkgList;
    private String remarks;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDpcNumber(String dpcNumber) {
        this.dpcNumber = dpcNumber;
    }

    public void setHospitalNum(String hospitalNum) {
        this.hospitalNum = hospitalNum;
    }

    public void setDoctorService(String doctorService) {
        this.doctorService = doctorService;
    }

    public void setDpcNamePage(String dpcNamePage) {
        this.dpcNamePage = dpcNamePage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDpcPicPage(String dpcPicPage) {
        this.dpcPicPage = dpcPicPage;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setDepartmentPhone(String departmentPhone) {
        this.departmentPhone = departmentPhone;
    }

    public void setMedDepNum(String medDepNum) {
        this.medDepNum = medDepNum;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public void setMedDep(String medDep) {
        this.medDep = medDep;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMemberConcernQrcode(String memberConcernQrcode) {
        this.memberConcernQrcode = memberConcernQrcode;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setHomeLand(String homeLand) {
        this.homeLand = homeLand;
    }

    public void setEmployeeCard(String employeeCard) {
        this.employeeCard = employeeCard;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setPartnerTitle(String partnerTitle) {
        this.partnerTitle = partnerTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * Stores the given list as is, without copying, so later changes by the caller show here.
     */
    public void setTariffPkgList(List<TariffPkgListEntity> tariffPkgList) {
        this.tariffPkgList = tariffPkgList;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMsg() {
        return msg;
    }

    public String getEducation() {
        return education;
    }

    public String getGender() {
        return gender;
    }

    public String getDpcNumber() {
        return dpcNumber;
    }

    public String getHospitalNum() {
        return hospitalNum;
    }

    public String getDoctorService() {
        return doctorService;
    }

    public String getDpcNamePage() {
        return dpcNamePage;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDpcPicPage() {
        return dpcPicPage;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getMajor() {
        return major;
    }

    public String getDepartmentPhone() {
        return departmentPhone;
    }

    public String getMedDepNum() {
        return medDepNum;
    }

    public String getHospital() {
        return hospital;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public String getMedDep() {
        return medDep;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getRet() {
        return ret;
    }

    public String getMemberConcernQrcode() {
        return memberConcernQrcode;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHomeLand() {
        return homeLand;
    }

    public String getEmployeeCard() {
        return employeeCard;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getPartnerTitle() {
        return partnerTitle;
    }

    public String getName() {
        return name;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<TariffPkgListEntity> getTariffPkgList() {
        return tariffPkgList;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * A package entry. price and discount are Strings while orgPrice is a double, so comparing
     * price with orgPrice needs price parsed first.
     */
    public static class TariffPkgListEntity implements Serializable{
        /**
         * supplierName : 示例供应商
         * rcmdMark : 推荐
         * description : 无
         * discount : 0折
         * type : G
         * orgPrice : 0
         * picture : /ftp/image/photo/banner.jpg
         * remainQty : 0
         * price : 100
         * supplier : 0
         * name : 测试产品
         * svcPeriod : D
         * svcType : 00026001
         * id : film20150625015
         * svcQtyLimit : 0
         * svcTimes : 0
         */
        /** 购买状态**/
        public boolean Whether_buy = false;

        private String supplierName;
        private String rcmdMark;
        private String description;
        private String discount;
        private String type;
        private double orgPrice;
        private String picture;
        /**
         * remainQty, svcQtyLimit and svcTimes are ints that read 0 when never set. The sample also
         * holds 0, so 0 cannot separate a missing value from a real zero.
         */
        private int remainQty;
        private String price;
        private String supplier;
        private String name;
        private String svcPeriod;
        private String svcType;
        private String id;
        private int svcQtyLimit;
        private int svcTimes;
        /**
         * Public and started as a fresh empty ArrayList for each entry; it holds entries of this
         * same class. setDoctorList can replace it, including with null. Because it is an ordinary
         * field, it is serialized along with the entry, nested entries included.
         */
        public List<TariffPkgListEntity> doctorList = new ArrayList<TariffPkgListEntity>();

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setRcmdMark(String rcmdMark) {
            this.rcmdMark = rcmdMark;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * A double, unlike price, which is kept as text.
         */
        public void setOrgPrice(double orgPrice) {
            this.orgPrice = orgPrice;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setRemainQty(int remainQty) {
            this.remainQty = remainQty;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSvcPeriod(String svcPeriod) {
            this.svcPeriod = svcPeriod;
        }

        public void setSvcType(String svcType) {
            this.svcType = svcType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSvcQtyLimit(int svcQtyLimit) {
            this.svcQtyLimit = svcQtyLimit;
        }

        public void setSvcTimes(int svcTimes) {
            this.svcTimes = svcTimes;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getRcmdMark() {
            return rcmdMark;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getType() {
            return type;
        }

        public double getOrgPrice() {
            return orgPrice;
        }

        public String getPicture() {
            return picture;
        }

        public int getRemainQty() {
            return remainQty;
        }

        public String getPrice() {
            return price;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getName() {
            return name;
        }

        public String getSvcPeriod() {
            return svcPeriod;
        }

        public String getSvcType() {
            return svcType;
        }

        public String getId() {
            return id;
        }

        public int getSvcQtyLimit() {
            return svcQtyLimit;
        }

        public int getSvcTimes() {
            return svcTimes;
        }

        /**
         * Accessors for the public Whether_buy flag. Callers can also write the field directly,
         * and both ways reach the same value. It starts false on each new entry, while a
         * deserialized entry keeps the value it had when it was serialized.
         */
        public boolean getWhether_buy() {
            return Whether_buy;
        }

        public void setWhether_buy(boolean whether_buy) {
            Whether_buy = whether_buy;
        }

        public List<TariffPkgListEntity> getDoctorList() {
            return doctorList;
        }

        /**
         * Replaces the list reference. The previous list is neither cleared nor merged.
         */
        public void setDoctorList(List<TariffPkgListEntity> doctorList) {
            this.doctorList = doctorList;
        }
    }
}
