/*
 * Serializable record of one device, holding its type code, image link and the member numbers
 * bound on each side.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class Device implements Serializable {
	private static final long serialVersionUID = 1L;
	public String devicesn;// 设备编号
	public String devicetype;// 设备类型 1.血压；2.血糖；3.血脂；5.尿酸
	public String imageurl; // 设备默认图片url
	public String leftuserno; // 设备当前左手绑定会员号，用","分隔
	public String rightuserno;// 设备当前右手绑定会员号，用","分隔
}
