/*
 * Serializable profile of one member, with identity, health fields and bound devices. devicesn and
 * photourl start empty, while guarderPhone and the other strings start null.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class Member implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;// 姓名
	public String uuid;// 用户编号
	public String birthdate;// 生日
	public String gender;// 性别
	public String phone;// 手机号
	public String diseaseHistory;// 会员疾病史（逗号分隔）
	public String weight;// 会员体重（KG）
	public String height;// 会员身高（cm）
	public String devicesn = "";//绑定的设备号可以是RFID，例如："RFID-DF455F;RFID-DF758A;"
	public String photourl = "";
	public String guarderPhone ;
}
