/*
 * A HashMap of request parameters, created only through newIntance. Its put returns the map itself
 * so calls can be chained, and its get(String) reads values back only as text.
 */
package com.evtevo.library.module.http;

import java.io.File;
import java.util.HashMap;

/**
 * HTTP请求params
 */
public class Params extends HashMap<String, Object> {

    private Params() {
    }

    public static Params newIntance() {
        return new Params();
    }

    @Override
    public Params put(String key, Object value) {
        // A nested Params is flattened: its entries are copied in, and it is also stored under
        // key. For example, put("a", q) with q={x=1} leaves x=1 and a=q.
        if (value instanceof Params) {
            Params newParams = (Params) value;
            this.putAll(newParams);
        }
        super.put(key, value);
        return this;
    }

    /**
     * Overloads HashMap.get for String keys. A String comes back unchanged, a File comes back as
     * its file name, and any other value, such as an Integer, comes back as null.
     */
    public String get(String key) {
        Object o = super.get(key);
        if (o instanceof String) {
            o = (String) o;
        } else if (o instanceof File) {
            o = ((File) o).getName();
        } else {
            o = null;
        }
        return (String) o;
    }
}
