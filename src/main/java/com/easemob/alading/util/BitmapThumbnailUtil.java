package com.easemob.alading.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片的缩略图
 */
public class BitmapThumbnailUtil {
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 240;

    /**
     * Writes a JPEG thumbnail of the image at src to dst. Nothing is written when src cannot be
     * decoded.
     */
    public static void createNewBitmapAndCompressByFile(String src, String dst) {
        Bitmap bitmap = BitmapUtils2.createNewBitmapAndCompressByFile(src,
                new int[]{THUMBNAIL_SIZE, THUMBNAIL_SIZE}, true);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File parent = new File(dst).getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dst);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            Log.e("BitmapThumbnailUtil", "thumbnail " + dst, e);
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
