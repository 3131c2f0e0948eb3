/*
 * Holds a list of recommended doctors as plain mutable values. The outer object carries paging
 * counts, a msg/ret pair and a list of ResultListEntity. Each entity holds one doctor's text
 * fields plus a list of TariffPkgListEntity. No method computes or checks anything: every setter
 * stores its argument and every getter returns the stored field, so values exist only after the
 * setters have run. Until then, references read null and ints read 0.
 */
package com.evtevo.hiconicsdoctor.main.model;

import java.util.List;

/**
 * 推荐医生列表
 */
public class RcmdList {

	/**
	 * msg and ret are kept side by side with nothing linking them; until set, msg is null and ret
	 * is 0, which cannot be told apart from an explicit 0.
	 */
	private String msg;
	private int resultCount;
	private int ret;
	/**
	 * resultCount and totalPage are kept exactly as given and are never derived from resultList,
	 * so they can disagree with resultList.size().
	 */
	private int totalPage;

	/**
	 * Null until setResultList runs; the setter keeps the caller's list reference, so later
	 * changes the caller makes to that list show through getResultList.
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

	/**
	 * Returns the stored instance itself, possibly null, so callers iterating it must check for
	 * null first.
	 */
	public List<ResultListEntity> getResultList() {
		return resultList;
	}

	/**
	 * One entry of resultList. It is static, so it can be created without an outer RcmdList, and
	 * its nested list is filled the same way as the outer one.
	 */
	public static class ResultListEntity {
		private String auditStatus;
		private String auditTime;
		private String channel;
		/**
		 * Apart from ret, every field is a String, so values like createDate, auditTime or
		 * lastLoginTime are kept as text and never parsed or checked here.
		 */
		private String createDate;
		private String departmentPhone;
		private String doctorService;
		private String dpcNamePage;
		private String dpcNumber;
		private String dpcPicPage;
		private String education;
		private String employeeCard;
		private String gender;
		private String homeLand;
		private String homeTel;
		private String hospital;
		private String hospitalNum;
		private String introduction;
		private String lastLoginTime;
		private String major;
		private String medDep;
		private String medDepNum;
		private String memberConcernQrcode;
		private String mobile;
		/**
		 * This msg/ret pair belongs to the entry and is separate from the outer object's pair; the
		 * two are stored independently.
		 */
		private String msg;
		private String name;
		private String partnerTitle;
		private String partnerUrl;
		private String photoUrl;
		/**
		 * rcmdPriority is text, so ordering entries by it with String comparison is lexicographic:
		 * "10" sorts before "9".
		 */
		private String rcmdPriority;
		private String remarks;
		private int ret;
		private String title;
		private String titleName;
		private String type;
		private String uuid;

		/**
		 * Null until setTariffPkgList runs; the setter stores the given list by reference without
		 * copying.
		 */
		private List<TariffPkgListEntity> tariffPkgList;

		public void setAuditStatus(String auditStatus) {
			this.auditStatus = auditStatus;
		}

		public void setAuditTime(String auditTime) {
			this.auditTime = auditTime;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setDepartmentPhone(String departmentPhone) {
			this.departmentPhone = departmentPhone;
		}

		public void setDoctorService(String doctorService) {
			this.doctorService = doctorService;
		}

		public void setDpcNamePage(String dpcNamePage) {
			this.dpcNamePage = dpcNamePage;
		}

		public void setDpcNumber(String dpcNumber) {
			this.dpcNumber = dpcNumber;
		}

		public void setDpcPicPage(String dpcPicPage) {
			this.dpcPicPage = dpcPicPage;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public void setEmployeeCard(String employeeCard) {
			this.employeeCard = employeeCard;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setHomeLand(String homeLand) {
			this.homeLand = homeLand;
		}

		public void setHomeTel(String homeTel) {
			this.homeTel = homeTel;
		}

		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public void setHospitalNum(String hospitalNum) {
			this.hospitalNum = hospitalNum;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public void setLastLoginTime(String lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public void setMedDep(String medDep) {
			this.medDep = medDep;
		}

		public void setMedDepNum(String medDepNum) {
			this.medDepNum = medDepNum;
		}

		public void setMemberConcernQrcode(String memberConcernQrcode) {
			this.memberConcernQrcode = memberConcernQrcode;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPartnerTitle(String partnerTitle) {
			this.partnerTitle = partnerTitle;
		}

		public void setPartnerUrl(String partnerUrl) {
			this.partnerUrl = partnerUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}

		public void setRcmdPriority(String rcmdPriority) {
			this.rcmdPriority = rcmdPriority;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public void setRet(int ret) {
			this.ret = ret;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setTariffPkgList(List<TariffPkgListEntity> tariffPkgList) {
			this.tariffPkgList = tariffPkgList;
		}

		public String getAuditStatus() {
			return auditStatus;
		}

		public String getAuditTime() {
			return auditTime;
		}

		public String getChannel() {
			return channel;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getDepartmentPhone() {
			return departmentPhone;
		}

		public String getDoctorService() {
			return doctorService;
		}

		public String getDpcNamePage() {
			return dpcNamePage;
		}

		public String getDpcNumber() {
			return dpcNumber;
		}

		public String getDpcPicPage() {
			return dpcPicPage;
		}

		public String getEducation() {
			return education;
		}

		public String getEmployeeCard() {
			return employeeCard;
		}

		public String getGender() {
			return gender;
		}

		public String getHomeLand() {
			return homeLand;
		}

		public String getHomeTel() {
			return homeTel;
		}

		public String getHospital() {
			return hospital;
		}

		public String getHospitalNum() {
			return hospitalNum;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getLastLoginTime() {
			return lastLoginTime;
		}

		public String getMajor() {
			return major;
		}

		public String getMedDep() {
			return medDep;
		}

		public String getMedDepNum() {
			return medDepNum;
		}

		public String getMemberConcernQrcode() {
			return memberConcernQrcode;
		}

		public String getMobile() {
			return mobile;
		}

		public String getMsg() {
			return msg;
		}

		public String getName() {
			return name;
		}

		public String getPartnerTitle() {
			return partnerTitle;
		}

		public String getPartnerUrl() {
			return partnerUrl;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getRcmdPriority() {
			return rcmdPriority;
		}

		public String getRemarks() {
			return remarks;
		}

		public int getRet() {
			return ret;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleName() {
			return titleName;
		}

		public String getType() {
			return type;
		}

		public String getUuid() {
			return uuid;
		}

		/**
		 * May return null when no package list was set, which is different from an empty list.
		 */
		public List<TariffPkgListEntity> getTariffPkgList() {
			return tariffPkgList;
		}

		/**
		 * One package offered with an entry. Its numeric fields are plain ints, and nothing here
		 * relates price, orgPrice and discount to each other.
		 */
		public static class TariffPkgListEntity {
			private String description;
			private String discount;
			private String id;
			private String name;
			/**
			 * orgPrice and price are independent; discount is a String and is never used to
			 * compute either price.
			 */
			private int orgPrice;
			private String picture;
			private int price;
			private String rcmdMark;
			/**
			 * remainQty, svcQtyLimit and svcTimes read 0 when never set, the same as an explicit
			 * zero, so a caller cannot tell "unset" from "none left".
			 */
			private int remainQty;
			private String supplier;
			private String supplierName;
			private String svcPeriod;
			private int svcQtyLimit;
			private int svcTimes;
			private String svcType;
			/**
			 * This type is separate from ResultListEntity.type; the two are never compared or
			 * copied.
			 */
			private String type;


			public void setDescription(String description) {
				this.description = description;
			}

			public void setDiscount(String discount) {
				this.discount = discount;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setOrgPrice(int orgPrice) {
				this.orgPrice = orgPrice;
			}

			public void setPicture(String picture) {
				this.picture = picture;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public void setRcmdMark(String rcmdMark) {
				this.rcmdMark = rcmdMark;
			}

			public void setRemainQty(int remainQty) {
				this.remainQty = remainQty;
			}

			public void setSupplier(String supplier) {
				this.supplier = supplier;
			}

			public void setSupplierName(String supplierName) {
				this.supplierName = supplierName;
			}

			public void setSvcPeriod(String svcPeriod) {
				this.svcPeriod = svcPeriod;
			}

			public void setSvcQtyLimit(int svcQtyLimit) {
				this.svcQtyLimit = svcQtyLimit;
			}

			public void setSvcTimes(int svcTimes) {
				this.svcTimes = svcTimes;
			}

			public void setSvcType(String svcType) {
				this.svcType = svcType;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getDescription() {
				return description;
			}

			public String getDiscount() {
				return discount;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public int getOrgPrice() {
				return orgPrice;
			}

			public String getPicture() {
				return picture;
			}

			public int getPrice() {
				return price;
			}

			public String getRcmdMark() {
				return rcmdMark;
			}

			public int getRemainQty() {
				return remainQty;
			}

			public String getSupplier() {
				return supplier;
			}

			public String getSupplierName() {
				return supplierName;
			}

			public String getSvcPeriod() {
				return svcPeriod;
			}

			public int getSvcQtyLimit() {
				return svcQtyLimit;
			}

			public int getSvcTimes() {
				return svcTimes;
			}

			public String getSvcType() {
				return svcType;
			}

			public String getType() {
				return type;
			}
		}
	}
}
