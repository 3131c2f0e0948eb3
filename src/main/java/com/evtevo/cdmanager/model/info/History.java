/*
 * Serializable record of one consultation. It holds the question and reply with their dates,
 * payment fields, media links, voice length, and doctor and user identity.
 */
package com.evtevo.cdmanager.model.info;

import java.io.Serializable;

public class History implements Serializable {
	public String replydate;
	public String reply;
	public String question;
	public String amount;
	public String submitdate;
	public String picture;
	public String doctorid;
	public String username;
	public String ispaid;
	public String orderid;
	public String voice;
	public String headpic;
	public String doctorname;
	public String uuid;
	public int voicetime;
}
