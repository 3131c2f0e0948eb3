/*
 * Holds one shared action string constant named for token refresh.
 */
package com.evtevo.hiconicsdoctor.manage.token.util;

public class TokenUtil {
	public static final String TOKEN_REFRESH = "action.com.evtevo.token.refresh";
}
