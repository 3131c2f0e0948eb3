package com.evtevo.library.module.HekangUser.model;

/**
 * A reply that carries only ret and msg.
 */
public class Base {

    public int ret;
    public String msg;
}
