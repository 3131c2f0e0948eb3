/*
 * Turns a string into its MD5 hex digest.
 */
package com.evtevo.hiconicsdoctor.common.net;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
     */
    public static String crypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits; for example, byte -1
                // gives ff instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the charset are rethrown unchecked, so
            // callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
