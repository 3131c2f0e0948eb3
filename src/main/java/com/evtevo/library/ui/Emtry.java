/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtevo.library.ui;

public class Emtry {
}
