/*
 * Callback interface through which an implementer is handed a single String value.
 */
package com.evtevo.cdmanager.connector;

public interface IBtnCallListener {

	public void getString(String string);

}
