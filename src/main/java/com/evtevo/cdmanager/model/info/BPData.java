/*
 * Serializable holder for one pressure and heart-rate reading, with every value kept as a string.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class BPData implements Serializable {	
	private static final long serialVersionUID = 1L;
	public String sbp;//高压
	public String dbp;//低压
	public String heartrate;//心律
	public String datetime;//测量时间
}
