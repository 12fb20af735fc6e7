/*
 * Returns the MD5 hash of a string's UTF-8 bytes as a 32-character lowercase hex string, and
 * treats null as an empty string.
 */
package com.ralbevex.cynevio.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：请求头的 digest 由它计算，结果为 32 位小写十六进制。
 */
public class MD5 {

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String GetMD5Code(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The shift sign-extends negative bytes, so the mask is needed. For byte 0xA5
                // (-91), b >> 4 is -6, masked to 10 giving 'a', and the low nibble gives '5'.
                sb.append(HEX[(b >> 4) & 0x0f]);
                sb.append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to supply MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
