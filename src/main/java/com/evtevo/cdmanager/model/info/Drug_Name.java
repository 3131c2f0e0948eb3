/*
 * A drug name and its codes. Both start empty instead of null.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class Drug_Name implements Serializable{
	private static final long serialVersionUID = 1L;
	public String drugName = "";
	public String drugCodes = "";
}
