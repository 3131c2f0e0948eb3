/*
 * Holds one shared string constant, the tag key httpTag.
 */
package com.evtevo.library.config;

public class LibraryConfigConstant {
	public static final String HttpTag = "httpTag";
}
