/*
 * Builds the album list in two steps. startPhoto runs query on a new thread, then posts the list
 * to the main looper, where it is passed on only if onDestroy has not run. query walks image paths
 * newest first, so the first path seen for a folder is its cover, and the folders keep that
 * first-seen order. startPhoto creates the handler if initPhoto was not called.
 */
package com.easemob.alading.image.select;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.easemob.alading.interfacelist.ImageDataList;
import com.easemob.alading.model.data.AlbumFileData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机中含有图片的文件夹（相册），每个相册以最新的图片作封面。
 * 结果在主线程交给 ImageDataList.setImageFilesData。
 */
public class GetAllFilesForImage {
    private Context context;
    private ImageDataList imageDataList;
    private Handler handler;
    /**
     * Set by onDestroy and initPhoto and read in the runnable posted to the main looper.
     */
    private boolean destroyed;

    public GetAllFilesForImage(Context context, ImageDataList imageDataList) {
        // Only the application context is kept, so a running query holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.imageDataList = imageDataList;
    }

    public void initPhoto() {
        handler = new Handler(Looper.getMainLooper());
        // Calling initPhoto after onDestroy lets results be delivered again.
        destroyed = false;
    }

    public void startPhoto() {
        if (handler == null) {
            initPhoto();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumFileData> list = query();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && imageDataList != null) {
                            imageDataList.setImageFilesData(list);
                        }
                    }
                });
            }
        }).start();
    }

    public void onDestroy() {
        destroyed = true;
        if (handler != null) {
            // Drops posted results that have not run yet; a query still running posts later, and
            // the destroyed flag then blocks it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One entry per folder in order of its newest image: id is the folder path, the cover its
     * newest image, the name the folder's name and the count its number of images.
     */
    private List<AlbumFileData> query() {
        // Insertion order is the newest-first order in which folders are first seen.
        Map<String, String> covers = new LinkedHashMap<String, String>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor ends the loop and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                String folder = file.getParent();
                // Missing files are skipped, so counts cover existing files only: a folder with
                // three rows, one of them deleted, counts 2, and a folder whose files are all gone
                // never appears.
                if (folder == null || !file.exists()) {
                    continue;
                }
                if (!covers.containsKey(folder)) {
                    covers.put(folder, path);
                    // The count starts at 0 and the line below adds the cover itself.
                    counts.put(folder, 0);
                }
                counts.put(folder, counts.get(folder) + 1);
            }
        } catch (RuntimeException e) {
            // Folders read before a failure are still returned.
            Log.e("GetAllFilesForImage", "query folders", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<AlbumFileData> list = new ArrayList<AlbumFileData>();
        for (Map.Entry<String, String> entry : covers.entrySet()) {
            String folder = entry.getKey();
            list.add(new AlbumFileData(folder, entry.getValue(), new File(folder).getName(), counts.get(folder)));
        }
        return list;
    }
}
