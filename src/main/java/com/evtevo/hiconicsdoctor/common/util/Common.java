/*
 * Static helpers for date formatting and parsing, logcat output under one fixed tag, and small
 * checks on phone numbers, spaces, external storage and directories.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {
	public enum LogType {
		d,
		e,
		i,
		v,
		w
	}

	public static String getDateStr(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format.toString());
		return sdf.format(date);
	}

	/**
	 * Returns null when string does not parse with format; the parse error is only printed.
	 */
	public static Date getDate(String string, String format) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			date = sdf.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * All levels share one tag; a null type matches no branch and is written to standard output
	 * instead.
	 */
	public static void log(LogType type, String msg) {
		
		if(type == LogType.d) {
			Log.d("com.evtevo.hiconicsdoctor.activity", msg);
		}else if(type == LogType.e) {
			Log.e("com.evtevo.hiconicsdoctor.activity", msg);
		}else if(type == LogType.i) {
			Log.i("com.evtevo.hiconicsdoctor.activity", msg);
		}else if(type == LogType.v) {
			Log.v("com.evtevo.hiconicsdoctor.activity", msg);
		}else if(type == LogType.w) {
			Log.w("com.evtevo.hiconicsdoctor.activity", msg);
		}else {
			System.out.println(msg);
		}
	}
	
	public static void print(Object obj) {
		System.out.println(obj);
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * matches needs the whole string to be exactly eleven ASCII digits, so "12345678901" passes
	 * while "+1234567890" or any string with a space fails.
	 */
	public static boolean ifPhoneNumberValid(String phone) {
		return phone.matches("[0-9]{11}");
	}
	
	/**
	 * Returns true when str contains no space at all.
	 */
	public static boolean hasKongge(String str) {
		return str.indexOf(" ") == -1;
	}
	
	/**
	 * mkdir creates only the last directory, so the parent must already exist, and a failure is
	 * not reported.
	 */
	public static void createPath(String dirName) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdir();
		}
	}
}
