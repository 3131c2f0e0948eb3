/*
 * Holds one profile record as plain mutable state: a flat set of top-level fields, plus a list of
 * TariffPkgListEntity entries, each with its own prices, quantities and service details. Each
 * field has a setter that assigns it and a getter that returns it, with no checks, conversion or
 * derived values, so the setters can run in any order. Unset fields keep Java defaults: null for
 * Strings and the list, zero for the int fields ret, orgPrice, remainQty, price and svcQtyLimit.
 */
package com.evtevo.hiconicsdoctor.main.doctor.model;

import java.util.List;

/**
 * Created through the default constructor only, so an instance is empty until its setters are
 * called one by one.
 */
public class Doctors_Info {

    private String msg;
    private String education;
    private String gender;
    private String dpcNumber;
    /**
     * Kept apart from hospital; nothing ties the two together, so setting one leaves the other
     * unchanged and the pair can disagree.
     */
    private String hospitalNum;
    private String doctorService;
    private String dpcNamePage;
    private String title;
    private String type;
    private String uuid;
    private String dpcPicPage;
    private String photoUrl;
    private String major;
    private String departmentPhone;
    /**
     * Kept apart from medDep in the same way as hospitalNum and hospital, with no check that the
     * two describe the same entry.
     */
    private String medDepNum;
    private String hospital;
    private String homeTel;
    private String medDep;
    private String introduction;
    /**
     * This and the other date-like fields (lastLoginTime, auditTime) are plain Strings, so any
     * ordering or comparison of them is textual unless a caller parses them.
     */
    private String createDate;
    /**
     * A primitive int, so a never-set value reads 0, the same as an explicitly stored 0.
     */
    private int ret;
    private String memberConcernQrcode;
    private String partnerUrl;
    private String mobile;
    private String homeLand;
    private String lastLoginTime;
    private String titleName;
    private String auditTime;
    private String partnerTitle;
    private String name;
    private String auditStatus;
    private String remarks;
    /**
     * Null until setTariffPkgList is called, and null again if null is passed there.
     */
    private List<TariffPkgListEntity> tariffPkgList;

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
     * Keeps the passed list reference without copying, so later changes to that list are seen
     * through getTariffPkgList.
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
     * Returns the stored reference or null; callers that iterate must check for null, and edits to
     * the returned list change this object.
     */
    public List<TariffPkgListEntity> getTariffPkgList() {
        return tariffPkgList;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Static nested class with no link to an enclosing Doctors_Info, so entries can be built on
     * their own and then placed in the list given to setTariffPkgList.
     */
    public static class TariffPkgListEntity {

        private String supplierName;
        private String rcmdMark;
        private String description;
        /**
         * Stored as a String while orgPrice and price are ints; the class never converts it or
         * computes one price from the others, so all three are set and read independently.
         */
        private String discount;
        /**
         * Separate from the outer class's type field; setting one never changes the other.
         */
        private String type;
        /**
         * Nothing enforces a relation with price: with orgPrice 100 and price 80 a caller
         * computing orgPrice - price gets 20, but price 120 is accepted just as well and gives
         * -20, so derived savings need their own bounds check.
         */
        private int orgPrice;
        private String picture;
        /**
         * Any int is accepted, including negatives, and it is not checked against svcQtyLimit, so
         * a value of 5 can sit beside a limit of 2.
         */
        private int remainQty;
        /**
         * Whole-number int, so a fractional amount cannot be stored here; a caller holding a
         * fraction has to round or scale it before calling setPrice.
         */
        private int price;
        private String supplier;
        private String name;
        private String svcPeriod;
        private String svcType;
        /**
         * A String identifier; the class does no equality or hashing on it, so two entries with
         * the same id are still distinct objects, and duplicates in a list are not collapsed.
         */
        private String id;
        /**
         * Primitive int defaulting to 0 when unset, which reads the same as a limit explicitly set
         * to 0; no setter compares it with remainQty.
         */
        private int svcQtyLimit;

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

        public void setOrgPrice(int orgPrice) {
            this.orgPrice = orgPrice;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setRemainQty(int remainQty) {
            this.remainQty = remainQty;
        }

        public void setPrice(int price) {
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

        /**
         * Assigns the value as given, without clamping, so negative limits are stored unchanged.
         */
        public void setSvcQtyLimit(int svcQtyLimit) {
            this.svcQtyLimit = svcQtyLimit;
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

        public int getOrgPrice() {
            return orgPrice;
        }

        public String getPicture() {
            return picture;
        }

        public int getRemainQty() {
            return remainQty;
        }

        public int getPrice() {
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

        /**
         * Returns the stored int directly, 0 if setSvcQtyLimit was never called.
         */
        public int getSvcQtyLimit() {
            return svcQtyLimit;
        }
    }
}
