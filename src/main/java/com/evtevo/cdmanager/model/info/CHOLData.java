/*
 * Serializable holder for one cholesterol reading, with its device, source and remark, all stored
 * as strings.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class CHOLData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String deviceSn;//设备号
	public String dataSourceType;//数据来源
	public String chol;//血清胆固醇
	public String datetime;//测量时间（timestamp）	
	public String remark;//备注
}
