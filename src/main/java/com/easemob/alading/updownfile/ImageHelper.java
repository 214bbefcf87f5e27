package com.easemob.alading.updownfile;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.interfacelist.DownLoadImageCallBack;
import com.easemob.alading.model.data.DownWaitData;
import com.easemob.alading.util.BitmapUtils2;
import com.easemob.alading.view.SubImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 课堂中的图片（聊天图片、共享图片）：有本地文件就解码显示并放进内存缓存，
 * 否则经 DownController 从文件服务器下载，下载完成后显示到所有等待它的 View 上。
 */
public class ImageHelper implements DownLoadImageCallBack {
    private static final String TAG = "ImageHelper";
    /** Message.what sent to ImageHelperData.callBack once its image is local. */
    private static final int IMAGE_READY = 21;

    private DownController downController;
    private RoomMainActivity context;
    private LruCache<String, Bitmap> cache;
    /** Views waiting for each path being downloaded. */
    private Map<String, List<DownWaitData>> waitMap = new HashMap<String, List<DownWaitData>>();
    /** The view that started each download; errors come back with it. */
    private Map<String, ImageView> starters = new HashMap<String, ImageView>();
    /** The path each view asked for last, so a reused list row does not get an older image. */
    private Map<ImageView, String> lastPath = new WeakHashMap<ImageView, String>();

    public ImageHelper(DownController downController, RoomMainActivity context) {
        this.downController = downController;
        this.context = context;
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The image from memory, or decoded from its local file at the data's size; null when it is
     * not local yet.
     */
    public Bitmap getBitmap(ImageHelperData data) {
        String key = key(data);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null && data.path != null && new File(data.path).exists()) {
            int[] wh = data.width > 0 && data.height > 0 ? new int[]{data.width, data.height} : null;
            bitmap = BitmapUtils2.createNewBitmapAndCompressByFile(data.path, wh, wh != null);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Shows the image in v at once when it is local, else after downloading it. A path already
     * being downloaded is not asked for twice.
     */
    public void downIamge(ImageView v, ImageHelperData data) {
        lastPath.put(v, data.path);
        Bitmap bitmap = getBitmap(data);
        if (bitmap != null) {
            show(v, data, bitmap);
            return;
        }
        List<DownWaitData> waits = waitMap.get(data.path);
        if (waits != null) {
            waits.add(new DownWaitData(v, data));
            return;
        }
        waits = new ArrayList<DownWaitData>();
        waits.add(new DownWaitData(v, data));
        waitMap.put(data.path, waits);
        starters.put(data.path, v);
        File parent = new File(data.path).getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        downController.creatImageDownLoadUnit(data.userId, data.path, this, v);
    }

    /**
     * v no longer waits for path; the download itself goes on for any other view.
     */
    public void remove(ImageView v, String path) {
        if (path != null && path.equals(lastPath.get(v))) {
            lastPath.remove(v);
        }
        List<DownWaitData> waits = waitMap.get(path);
        if (waits == null) {
            return;
        }
        Iterator<DownWaitData> iterator = waits.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().v == v) {
                iterator.remove();
            }
        }
    }

    public void onDestroy() {
        waitMap.clear();
        starters.clear();
        lastPath.clear();
        cache.evictAll();
    }

    @Override
    public void ImageCallBack(ImageView im, String path) {
        starters.remove(path);
        List<DownWaitData> waits = waitMap.remove(path);
        if (waits == null) {
            return;
        }
        for (DownWaitData wait : waits) {
            Bitmap bitmap = getBitmap(wait.imageData);
            if (bitmap != null) {
                show(wait.v, wait.imageData, bitmap);
            }
        }
    }

    @Override
    public void ImageDownProgrss(ImageView im, int percent, int currTime) {
        // The views keep their placeholder until the image is complete.
    }

    /**
     * error ends with the failed download's path (DownController adds it), which tells apart two
     * downloads that one reused view has started.
     */
    @Override
    public void ImageDownError(ImageView im, int erroCode, String error) {
        for (Map.Entry<String, ImageView> entry : starters.entrySet()) {
            if (entry.getValue() == im && error.endsWith(": " + entry.getKey())) {
                String path = entry.getKey();
                starters.remove(path);
                waitMap.remove(path);
                Log.e(TAG, "download failed: " + erroCode + " " + error);
                return;
            }
        }
    }

    /**
     * Puts the bitmap into v unless v has since been given another path, then tells the data's
     * callback that the file is local.
     */
    private void show(ImageView v, ImageHelperData data, Bitmap bitmap) {
        if (v != null && data.path.equals(lastPath.get(v))) {
            if (v instanceof SubImageView) {
                ((SubImageView) v).setImageDisplay(bitmap, data.path, data.rotate);
            } else {
                v.setImageBitmap(bitmap);
            }
        }
        if (data.callBack != null) {
            data.callBack.handleMessage(Message.obtain(null, IMAGE_READY, data.code, 0, data));
        }
    }

    private static String key(ImageHelperData data) {
        return data.path + "@" + data.width + "x" + data.height;
    }
}
