/*
 * Serializable profile record for one family member. It has no methods, so callers use its public
 * fields directly.
 */
package com.evtevo.hiconicsdoctor.model.info;

import java.io.Serializable;

public class Family_List implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String uuid;
	public String name;
	public String gender;
	public String birthdate;
	public String photourl;
	public String diseaseHistory;
	public String guarderPhone;
	public String height;
	public String weight;
	public String phone = "";
}
