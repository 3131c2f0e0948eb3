/*
 * Holds one consultation row in public string fields, which fastjson fills by name.
 */
package com.evtevo.hiconicsdoctor.common.model.info;

/**
 * One consultation of the user, as Listmyconsult reads it from user/listmyconsult.
 */
public class List_My {
	public String consGroup;
	public String doctorId;
	public String doctorName;
	public String photoUrl;
	/**
	 * The six picture fields are separate fields rather than a list, so each image slot is read by
	 * its own name.
	 */
	public String picture;
	public String picture2;
	public String picture3;
	public String picture4;
	public String picture5;
	public String picture6;
	public String voice;
	public String voiceTime;
	public String question;
	public String submitDate;
	public String uuid;
	public String userName;
	public String familyNumber;
	public String familyName;
	/**
	 * unreadCount and statusCode are text; parse them before comparing them as numbers.
	 */
	public String unreadCount;
	public String statusCode;
}
