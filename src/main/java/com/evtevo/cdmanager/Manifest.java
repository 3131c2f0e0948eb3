/*
 * Holds the app's custom permission name used for JPush messages.
 */
package com.evtevo.cdmanager;

public final class Manifest {
  public static final class permission {
    /**
     * For access to JPush
     */
    public static final String JPUSH_MESSAGE = "com.evtevo.cdmanager.permission.JPUSH_MESSAGE";
  }
}
