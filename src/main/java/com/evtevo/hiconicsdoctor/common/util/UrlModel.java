/*
 * Builds a GET URL by collecting parameter names and values in insertion order. Each value is
 * UTF-8 encoded when it is added, and toString appends the pairs to the base URL.
 */
package com.evtevo.hiconicsdoctor.common.util;

import com.evtevo.framework.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlModel {
	private String BASE_URL;

	private List<String> ParamNames;

	private List<String> ParamValues;

	public UrlModel(String Url) {
		this.BASE_URL = Url;
		this.ParamNames = new ArrayList<String>();
		this.ParamValues = new ArrayList<String>();
	}

	/**
	 * 添加一个URL参数
	 * 
	 * @param ParamName
	 * @param ParamValue
	 */
	public void AddParameter(String ParamName, String ParamValue) {
		// Names are stored as given without encoding, and duplicate names are kept as separate
		// pairs.
		this.ParamNames.add(ParamName);
		String str;
		try {
			// URLEncoder form-encodes the value, so a space becomes "+".
			str = URLEncoder.encode(ParamValue, "UTF-8");
			this.ParamValues.add(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			L.i("URLEncoder:"+e.toString());
			// Falling back to the raw value keeps the name and value lists the same length.
			this.ParamValues.add(ParamValue);
		}
	}

	/**
	 * 生成现在的URL
	 */
	@Override
	public String toString() {

		String URL = this.BASE_URL;
		int len = this.ParamNames.size();
		// With no parameters, the base URL is returned unchanged. For example, base "/a" with
		// ("x","1") and ("y","a b") becomes "/a?x=1&y=a+b".
		if (!ParamNames.isEmpty() && !(len == 0)) {
			StringBuilder sbParams = new StringBuilder();
			for (int i = 0; i < len; i++) {
				if (i == 0)
					sbParams.append("?");
				else
					sbParams.append("&");
				sbParams.append(this.ParamNames.get(i));
				sbParams.append("=");
				sbParams.append(this.ParamValues.get(i));
			}
			URL += sbParams.toString();
		}
		return URL;
	}
}
