/*
 * Reports the maximum heap in whole mebibytes, floored, so 536870912 bytes becomes "512".
 */
package com.evtevo.library.module.memory;

public class MemoryUtils {
    public static String getMaxMemory() {
        Runtime rt = Runtime.getRuntime();
        String maxMemory = Long.toString(rt.maxMemory() / (1024 * 1024));
        return maxMemory;
    }
}
