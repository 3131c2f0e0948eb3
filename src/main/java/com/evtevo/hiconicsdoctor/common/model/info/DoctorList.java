/*
 * Describes one doctor together with the packages they offer; it is Serializable, so it can be put
 * into an Intent or Bundle.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;
import java.util.List;

/**
 * 提供服务的医生（pdata/svcdoctorlist 的一项）
 */
public class DoctorList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields are the same as List_Doctor's; only tarPkgList is added.
	 */
	public String uuid;
	public String name;
	public String gender;
	public String education;
	public String homeLand;
	public String mobile;
	public String homeTel;
	public String hospital;
	public String medDep;
	public String title;
	public String titleName;
	public String major;
	public String introduction;
	public String photoUrl;
	/**
	 * Stays null when the reply has no package list.
	 */
	public List<TarPkgList> tarPkgList;

	public void setTarPkgList(List<TarPkgList> tarPkgList) {
		this.tarPkgList = tarPkgList;
	}
}
