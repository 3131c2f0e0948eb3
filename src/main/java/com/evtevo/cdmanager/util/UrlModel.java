/*
 * Builds a URL from a base and query parameters: AddParameter stores each name and its encoded
 * value in two parallel lists, and toString joins them onto the base in insertion order.
 */
package com.evtevo.cdmanager.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlModel {
	private String BASE_URL;
	private List<String> ParamNames;
	private List<String> ParamValues;

	public UrlModel(final String url) {
		BASE_URL = url;
		ParamNames = new ArrayList<String>();
		ParamValues = new ArrayList<String>();
	}

	public void AddParameter(String name, String value) {
		ParamNames.add(name);
		try {
			// Only values are encoded, as UTF-8, so a space becomes "+"; names are stored as
			// given.
			String encodeValue = URLEncoder.encode(value, "UTF-8");
			ParamValues.add(encodeValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Common.showLog("URLEncoder:" + e.toString());
			// Falling back to the raw value keeps both lists the same length, which toString
			// relies on when it indexes them together.
			ParamValues.add(value);
		}
	}

	@Override
	public String toString() {
		int len = ParamNames.size();
		if (ParamNames.isEmpty() || len == 0)
			return BASE_URL;

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// The first pair gets "?" and each later one "&", so base "/x" with a=1 then b=2
			// yields "/x?a=1&b=2".
			if (i == 0)
				builder.append("?");
			else
				builder.append("&");
			builder.append(ParamNames.get(i));
			builder.append("=");
			builder.append(ParamValues.get(i));
		}
		return BASE_URL + builder.toString();
	}
}
