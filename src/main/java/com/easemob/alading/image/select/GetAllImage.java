/*
 * Loads image paths on a new thread for each request and posts the list to the main looper. Each
 * load takes a number from loadCount, and the result is delivered only if no later load has
 * started and onDestroy has not run, so after fast folder switches only the last folder's list
 * arrives. query narrows MediaStore rows by a path prefix in SQL, then keeps only files directly
 * in the folder.
 */
package com.easemob.alading.image.select;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.easemob.alading.interfacelist.ImageDataList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机中的图片：全部图片，或某个文件夹中的图片（startPhoto(Bundle) 的 "path"）。
 * 结果在主线程交给 ImageDataList.setImageData，最新的在前。
 */
public class GetAllImage {
    private Context context;
    private ImageDataList imageDataList;
    private Handler handler;
    /** Only the result of the latest start is delivered. */
    private int loadCount;
    private boolean destroyed;

    public GetAllImage(Context context, ImageDataList imageDataList) {
        this.context = context.getApplicationContext();
        this.imageDataList = imageDataList;
    }

    public void initPhoto() {
        handler = new Handler(Looper.getMainLooper());
        destroyed = false;
    }

    public void startPhoto() {
        load(null);
    }

    public void startPhoto(Bundle bundle) {
        load(bundle == null ? null : bundle.getString("path"));
    }

    public void onDestroy() {
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void load(final String folder) {
        if (handler == null) {
            initPhoto();
        }
        // Example: loads 1 and 2 start, and load 1's result runs after 2 began; 1 differs from
        // loadCount 2, so it is dropped.
        final int count = ++loadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoInfo> list = query(folder);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && count == loadCount && imageDataList != null) {
                            imageDataList.setImageData(list);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Images of MediaStore whose file is still there; with a folder, only the files directly in
     * it.
     */
    private List<PhotoInfo> query(String folder) {
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        String selection = null;
        String[] args = null;
        if (folder != null) {
            // "folder/%" also matches subfolders. For folder "/sdcard/DCIM",
            // "/sdcard/DCIM/Camera/b.jpg" passes the query but fails the parent check below.
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            args = new String[]{folder + "/%"};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Keeps only existing files, and with a folder only those whose parent is exactly
                // that folder.
                if (!file.exists() || (folder != null && !folder.equals(file.getParent()))) {
                    continue;
                }
                list.add(new PhotoInfo(path));
            }
        } catch (RuntimeException e) {
            // Images read before a failure are still returned.
            Log.e("GetAllImage", "query images", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
