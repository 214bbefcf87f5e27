/*
 * Turns raw video frames and pixel arrays into Bitmaps, using static buffers sized for a 1920x1080
 * frame. The byte[] yuvTobitmap returns nothing until startOrStopPostil(true) has allocated the
 * JPEG stream and the interleaving buffer, and calling it with false releases both. The
 * synchronized methods take turns on these shared buffers.
 */
package com.easemob.alading.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.easemob.alading.jni.imp.MediaControlUnit;

import java.io.ByteArrayOutputStream;

public class BitmapScaleUtil {
    /**
     * Shared output of IntRgbToBitmap, overwritten on every call.
     */
    public static int[] dst = new int[1920 * 1080];
    public static int uv = 1920 * 1080;
    public static byte[] yuv420sp;
    public static ByteArrayOutputStream os;
    /**
     * Bytes in one chroma plane: 2073600 / 4 = 518400. A whole frame is uv * 3 / 2 = 3110400
     * bytes.
     */
    public static int uv420 = uv / 4;
    private static final String TAG = "BitmapScaleUtil";

    public static void startOrStopPostil(boolean start) {
        if (start) {
            os = new ByteArrayOutputStream(uv * 3 / 2);
            yuv420sp = new byte[uv * 3 / 2];
        } else {
            os = null;
            yuv420sp = null;
        }
    }

    /**
     * Function:
     *
     * @param oldW   original w
     * @param oldH   original h
     * @param newW   new w
     * @param newH   new h
     * @param oldBmp original bitmap
     * @return new bitmap
     */
    public static Bitmap scaleBitmap(int oldW, int oldH, int newW, int newH, Bitmap oldBmp) {
        // The scale is new size over old, so 1280x720 to 1920x1080 gives 1.5 on both axes. Any
        // exception while building the bitmap gives null.
        float scaleWidth = ((float) newW) / oldW;
        float scaleHeight = ((float) newH) / oldH;
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            Bitmap newBM = Bitmap.createBitmap(oldBmp, 0, 0, oldW, oldH,
                    matrix, true);
            return newBM;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized static Bitmap IntRgbToBitmap(int[] data, int w, int h) {
        // Null data, or a length other than w * h, returns null without converting.
        if (data != null && data.length == w * h) {
            MediaControlUnit.abgr2argb(data, dst, w, h);
            return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
    }

    /**
     * @param data yuv data
     * @param w    width of frame
     * @param h    height of frame
     * @return decoded bitmap, or null
     */
    public synchronized static Bitmap yuvTobitmap(byte[] data, int w, int h) {
        if (os == null || yuv420sp == null) {
            return null;
        }
        yuv420p2420sp(data);
        YuvImage yuvImage = new
                YuvImage(yuv420sp, ImageFormat.NV21, w, h, null);
        // The stream is reused from call to call, so it is emptied before this frame's JPEG is
        // written at quality 100.
        os.reset();
        boolean compressToJpeg = yuvImage.compressToJpeg(new Rect(0, 0, w, h), 100, os);
        if (compressToJpeg) {
            byte[] jpegData = os.toByteArray();
            return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        }
        return null;
    }

    public synchronized static Bitmap yuvTobitmap(int[] data, int w, int h) {
        return Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Copies the luma plane as it is, then interleaves the two chroma planes after it. The first
     * plane goes to even positions and the second, read at i + uv420, goes to odd ones. For
     * example, i = 2073600 writes indexes 2073600 and 2073601. data must hold at least 3110400
     * bytes.
     */
    private static void yuv420p2420sp(byte[] data) {
        int i = uv, j = 0;
        System.arraycopy(data, 0, yuv420sp, 0, uv);
        for (; i < uv + uv420; i++, j += 2) {
            yuv420sp[uv + j] = data[i];
            yuv420sp[uv + j + 1] = data[i + uv420];
        }
    }

}
