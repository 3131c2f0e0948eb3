package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * One promotion of promotionactivity/list.
 */
public class Promotion_List implements Serializable {
	public String id;
	public String title;
	public String picture;
	public String url;
}
