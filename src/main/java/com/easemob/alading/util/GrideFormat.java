/*
 * Lazily created shared instance whose formatGride returns an empty string for any input,
 * including null.
 */
package com.easemob.alading.util;

public class GrideFormat {
    public static GrideFormat mat;
    public String formatGride(String str) {
        String sre = "";
        return sre;
    }


    public static GrideFormat getPeekInstance() {
        if (mat == null) {
            mat = new GrideFormat();
        }
        return mat;
    }

}
