/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.evtevo.hiconicsdoctor.common.model;

public class Empty {

}
