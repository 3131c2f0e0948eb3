package com.evtevo.hiconicsdoctor.main.family.pinyin;

import com.evtevo.hiconicsdoctor.common.model.info.DrugList;

import java.util.Comparator;

/**
 * Orders drugs by their pinyin initial (A to Z); names without a letter initial ("#") go last.
 */
public class PinyinComparator implements Comparator<DrugList> {

	public int compare(DrugList o1, DrugList o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
