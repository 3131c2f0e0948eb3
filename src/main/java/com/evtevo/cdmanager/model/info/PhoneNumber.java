/*
 * Serializable entry that pairs a name and phone number with a numeric ugid.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class PhoneNumber implements Serializable {

	private static final long serialVersionUID = 1L;
	public int ugid;
	public String name;
	public String phone;
}
