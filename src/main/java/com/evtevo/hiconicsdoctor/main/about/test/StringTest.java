/*
 * Prints whether "v3.1.0" sorts after "v2.9.8" by String.compareTo.
 */
package com.evtevo.hiconicsdoctor.main.about.test;

public class StringTest {
	public static void main(String[] args) {
		String a = "v3.1.0";
		String b = "v2.9.8";
		System.out.println(a.compareTo(b) > 0);
	}
}
