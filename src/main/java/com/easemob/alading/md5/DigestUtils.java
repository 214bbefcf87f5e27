/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each digest byte as two hex digits from a
 * lookup table, turning the checked algorithm and encoding exceptions into IllegalStateException.
 */
package com.easemob.alading.md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具。
 */
public class DigestUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 返回字符串 UTF-8 字节的 MD5 值，32 位小写十六进制。
     */
    public static String md5Hex(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift removes sign extension, e.g. byte -93 (0xA3) >> 4 is -6,
                // and -6 & 0x0f is 10, which gives 'a'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
