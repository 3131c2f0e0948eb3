/*
 * Serializable record of one doctor's id, name, mobile number and consult count, plus a guardian
 * phone.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class Sve_Object implements Serializable {

	private static final long serialVersionUID = 1L;
	public String doctorId;
	public String doctorName;
	public String mobileNumber;
	public String consultCount;
	public String guarderPhone;
}
