/*
 * Serializable record of drugs assigned to a user: names, codes, a date range, a drug number and a
 * uuid.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class Servicesdrug implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userNo;
	public String drugNames;// 药品名称
	public String drugCodes;// 药品编号
	public String beginDate;
	public String endDate;
	public String drugNumber;
	public String useUuid;
}
