/*
 * Plain Serializable record for one device, with public string fields and a getter and setter for
 * each. It holds text only, so leftuserno and rightuserno are not validated or linked to anything
 * here.
 */
package com.evtevo.hiconicsdoctor.model.info;

import java.io.Serializable;

public class DeviceList implements Serializable {
	
	/**
	 * A stable version id keeps older serialized instances readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	
	public String devicesn;
	public String devicetype;
	public String imageurl;
	public String leftuserno;
	public String rightuserno;
	
	public String getDevicesn() {
		return devicesn;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public String getImageurl() {
		return imageurl;
	}
	public String getLeftuserno() {
		return leftuserno;
	}
	public String getRightuserno() {
		return rightuserno;
	}
	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setLeftuserno(String leftuserno) {
		this.leftuserno = leftuserno;
	}
	public void setRightuserno(String rightuserno) {
		this.rightuserno = rightuserno;
	}
}
