/*
 * Splits a byte array into consecutive 4-byte groups and turns each one into an int with
 * BitConverter.ToInt32. A length that is not a multiple of 4 gives null, and an empty array gives
 * an empty result.
 */
package com.easemob.alading.utils;

public class ByteArrayToIntArray {

    public static int[] ByteToIntArray(byte[] bs) {
        if (bs.length % 4 != 0 && bs.length > 0) {
            return null;
        }
        int[] b_int = new int[bs.length / 4];
        if (bs.length/4*4 != bs.length) {
            return null;
        }
        byte[] bs1;
        for (int i = 0; i < b_int.length - 0; i++) {
            bs1 = new byte[4];
            bs1[0] = bs[i * 4];
            bs1[1] = bs[i * 4 + 1];
            bs1[2] = bs[i * 4 + 2];
            bs1[3] = bs[i * 4 + 3];
            b_int[i] = com.easemob.alading.utils.BitConverter.ToInt32(bs1, 0);
        }

        return b_int;
    }
}
