package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * One disease of the disease library (customizedisease/list). owner is the account that added a
 * custom disease, 0 for the built-in ones. selected is screen state only.
 */
public class DiseaseList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String createDate;
	public int owner;
	public boolean selected;
}
