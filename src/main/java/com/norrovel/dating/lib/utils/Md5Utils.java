/*
 * Turns a byte array into its 32-character lower-case hex MD5 string, returning an empty string
 * for null input or when MD5 is unavailable.
 */
package com.norrovel.dating.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums sent with uploaded files.
 */
public class Md5Utils {

    /**
     * Lower-case hex MD5 of the bytes; "" for null.
     */
    public static String getMD5ByStream(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte yields its high and then its low four bits as hex digits. Masking with
                // 0xf drops the sign extension, so a byte of 0xAB gives "ab".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
