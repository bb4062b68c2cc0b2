// Stand-in for the AndBase library's AbMd5 (com.ab.util), written from this app's callers.
package com.ab.util;

import java.security.MessageDigest;

public class AbMd5 {

    /** MD5 of the UTF-8 bytes of s, as 32 upper-case hex digits. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
