/*
 * Holds one signed doctor's profile in public fields that fastjson fills by name.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * 签约医生（user/listrelativedoctor 的一项）
 */
public class List_Doctor implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Shares every field with DoctorList, but has no package list.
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
}
