/*
 * Prints the String lengths of "ISH" and a two-character Chinese label, which are 3 and 2.
 */
package com.evtevo.hiconicsdoctor.main.report.test;

public class TestBoolean {

    private static boolean isDay = false;
    public static void main(String[] args) {

        String ish = "ISH";
        String other = "正常";
        System.out.println("ish:"+ish.length()+" | other:"+other.length());

    }
}
