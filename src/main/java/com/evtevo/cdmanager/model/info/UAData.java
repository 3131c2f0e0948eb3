/*
 * Serializable holder for one uric-acid reading, with its device, source and remark, all stored as
 * strings.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class UAData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String deviceSn;//设备号
	public String dataSourceType;//数据来源
	public String ua;//尿酸
	public String datetime;//测量时间（timestamp）	
	public String remark;//备注
}
