package com.easemob.alading.utils;

/**
 * 字节与整数转换
 */
public class BitConverter {

    /**
     * Reads the four bytes at startIndex as a little-endian int.
     */
    public static int ToInt32(byte[] value, int startIndex) {
        return (value[startIndex] & 0xff)
                | (value[startIndex + 1] & 0xff) << 8
                | (value[startIndex + 2] & 0xff) << 16
                | (value[startIndex + 3] & 0xff) << 24;
    }
}
