/*
 * Result of the uuid check: field absent, null or empty, or set.
 */
package com.evtevo.hiconicsdoctor.net;

enum UUIDType {
	NOUUID,
	UUIDISNULL,
	UUIDISOK
}
