/*
 * Encodes a bitmap as PNG into an in-memory byte array; PNG is lossless, so the quality value of
 * 100 has no effect.
 */
package com.easemob.alading.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 共享图片的位图工具
 */
public class SubImageBitmapUtil {

    /**
     * The bitmap encoded as PNG.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
