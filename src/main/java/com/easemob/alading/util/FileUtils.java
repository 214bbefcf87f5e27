/*
 * Helpers for files under SDPATH on external storage: saving a bitmap as JPEG, creating folders,
 * checking existence and copying a file byte for byte. Save and copy log their failures instead of
 * throwing them. Their streams are always closed through close(), which swallows its own
 * IOException. createSDDir is the one method that throws when a folder cannot be made.
 */
package com.easemob.alading.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件工具类：所有缓存文件都放在 SDPATH 下
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Base folder of the app's files on external storage; it ends with "/" so that callers can
     * append names directly.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/classroom/";

    /**
     * Saves the bitmap as SDPATH + name + ".jpg".
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Makes sure SDPATH itself exists; if it cannot be created, the IOException skips the
            // write and is logged.
            createSDDir("");
            out = new FileOutputStream(new File(SDPATH, picName + ".jpg"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + picName, e);
        } finally {
            close(out);
        }
    }

    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // mkdirs returns false when it creates nothing, so checking isDirectory first keeps an
        // existing folder from counting as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir.getPath());
        }
        return dir;
    }

    /**
     * 在 SDPATH 下创建目录（含上级目录）
     */
    public static void creatFile(String dirName) {
        File dir = new File(SDPATH + dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static boolean isFileExist(String fileName) {
        // fileName is relative to SDPATH; the result is true for a folder as well as a file.
        return new File(SDPATH + fileName).exists();
    }

    /**
     * Copies src over dst, creating dst's folder when needed. A failure is logged and leaves dst
     * as far as it got.
     */
    public static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and each pass writes only the len bytes
            // actually read, at most 8192.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dst, e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
