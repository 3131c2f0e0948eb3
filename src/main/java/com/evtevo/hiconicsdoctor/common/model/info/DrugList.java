package com.evtevo.hiconicsdoctor.common.model.info;

import java.io.Serializable;

/**
 * One drug of the drug catalogue (drugs/list). sortLetters is the pinyin initial the picker sorts
 * and groups by; selected is screen state only.
 */
public class DrugList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public boolean selected;
	public String typeCode;
	public String typeName;
	public String subTypeCode;
	public String subTypeName;
	public String producer;
	private String sortLetters;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
