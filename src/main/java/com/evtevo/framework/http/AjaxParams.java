package com.evtevo.framework.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order. A null key or value is ignored. A File makes a POST go
 * out as multipart/form-data. Http reads the two maps.
 */
public class AjaxParams {

    public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }
}
