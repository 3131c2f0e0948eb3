/*
 * Turns any object into a JSON string using the fastjson library.
 */
package com.evtevo.library.util;

import com.alibaba.fastjson.JSON;

public class ConvertUtils {

    public static String bean2Json(Object object) {
        return JSON.toJSONString(object);
    }
}
