package com.easemob.alading.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸压缩读取本地图片
 */
public class BitmapUtils2 {

    /**
     * Decodes the file downsampled by a power of two so that it is not much larger than
     * wh = {width, height}. With scale set, the result is then scaled to fit inside wh, keeping
     * its aspect ratio. Returns null when the file cannot be decoded.
     */
    public static Bitmap createNewBitmapAndCompressByFile(String path, int[] wh, boolean scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (wh != null && wh.length >= 2 && wh[0] > 0 && wh[1] > 0) {
            while (width / (sampleSize * 2) >= wh[0] && height / (sampleSize * 2) >= wh[1]) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null || !scale || wh == null || wh.length < 2 || wh[0] <= 0 || wh[1] <= 0) {
            return bitmap;
        }
        float ratio = Math.min((float) wh[0] / bitmap.getWidth(), (float) wh[1] / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
