package com.easemob.alading.updownfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.easemob.alading.interfacelist.DownLoadImageCallBack;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.FileDownLoadUnit;
import com.easemob.alading.jni.imp.ImageFileDownLoadUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载管理：为每个下载创建 FileDownLoadUnit，由 JNI 从文件服务器取文件。
 * 下载以本地路径为标识（create 的 filename 参数）：native 回调 FileDownLoadUnit.progress/error/complete
 * 时带回这个路径，
 * 这里再在主线程通知发起者：
 * UploadCallBack.handleMessage what 11 完成（arg2 = 1）、12 失败（arg1 错误码，arg2 = 1）、
 * 13 进度（arg1 当前，arg2 总量），obj 都是下载对象；图片下载则走 DownLoadImageCallBack。
 */
public class DownController {
    /** The live controller that the native callbacks reach; null once it is destroyed. */
    public static DownController mController;

    public static final int FILE_TYPE_OTHER = 0;

    private static final int DOWN_COMPLETE = 11;
    private static final int DOWN_ERROR = 12;
    private static final int DOWN_PROGRESS = 13;

    private int roomId;
    private String md5;
    private int msgId;
    private Handler handler = new Handler(Looper.getMainLooper());
    /** Running downloads by their local path. */
    private final Map<String, FileDownLoadUnit> units = new HashMap<String, FileDownLoadUnit>();

    /**
     * server and port name the room's file server; the native unit reaches it by itself, as
     * create() takes no address.
     */
    public DownController(int userId, int roomId, String server, int port, String md5) {
        this.roomId = roomId;
        this.md5 = md5;
        mController = this;
    }

    /**
     * Downloads the file of that name that ownerId put on the file server into localPath. The
     * local path is also the transfer's tag (the filename argument) that the callbacks bring back;
     * tag comes back as the unit's v.
     */
    public void CreatFileDownLoadUnit(int ownerId, String localPath, int fileType, UploadCallBack cb, Object tag) {
        FileDownLoadUnit unit = new FileDownLoadUnit(ownerId, roomId, ++msgId, localPath, localPath,
                String.valueOf(ownerId), fileType, md5, cb, tag);
        synchronized (units) {
            units.put(localPath, unit);
        }
        unit.create(ownerId, roomId, msgId, localPath, localPath, String.valueOf(ownerId), fileType, md5);
    }

    /**
     * Same as CreatFileDownLoadUnit for an image shown in imageView; the result goes to cb.
     */
    void creatImageDownLoadUnit(int ownerId, String localPath, DownLoadImageCallBack cb, ImageView imageView) {
        ImageFileDownLoadUnit unit = new ImageFileDownLoadUnit(ownerId, roomId, ++msgId, localPath, localPath,
                String.valueOf(ownerId), FILE_TYPE_OTHER, md5, cb, imageView);
        synchronized (units) {
            units.put(localPath, unit);
        }
        unit.create(ownerId, roomId, msgId, localPath, localPath, String.valueOf(ownerId), FILE_TYPE_OTHER, md5);
    }

    public void setProgress(final int position, final int total, String rootUrl) {
        final FileDownLoadUnit unit;
        synchronized (units) {
            unit = units.get(rootUrl);
        }
        if (unit == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (unit instanceof ImageFileDownLoadUnit) {
                    ImageFileDownLoadUnit imageUnit = (ImageFileDownLoadUnit) unit;
                    int percent = total > 0 ? (int) (100L * position / total) : 0;
                    imageUnit.getB().ImageDownProgrss(imageUnit.getIm(), percent, position);
                } else if (unit.b != null) {
                    unit.b.handleMessage(Message.obtain(null, DOWN_PROGRESS, position, total, unit));
                }
            }
        });
    }

    public void error(final int code, String rootUrl) {
        final FileDownLoadUnit unit;
        synchronized (units) {
            unit = units.remove(rootUrl);
        }
        if (unit == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (unit instanceof ImageFileDownLoadUnit) {
                    ImageFileDownLoadUnit imageUnit = (ImageFileDownLoadUnit) unit;
                    // The path follows the text: one view may be waiting on two downloads.
                    imageUnit.getB().ImageDownError(imageUnit.getIm(), code, errorText(code) + ": " + rootUrl);
                } else if (unit.b != null) {
                    unit.b.handleMessage(Message.obtain(null, DOWN_ERROR, code, 1, unit));
                }
            }
        });
    }

    public void complete(final String rootUrl) {
        final FileDownLoadUnit unit;
        synchronized (units) {
            unit = units.remove(rootUrl);
        }
        if (unit == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (unit instanceof ImageFileDownLoadUnit) {
                    ImageFileDownLoadUnit imageUnit = (ImageFileDownLoadUnit) unit;
                    imageUnit.getB().ImageCallBack(imageUnit.getIm(), rootUrl);
                } else if (unit.b != null) {
                    unit.b.handleMessage(Message.obtain(null, DOWN_COMPLETE, 0, 1, unit));
                }
            }
        });
    }

    /**
     * Error codes of the file service: 0 network, 1 file not found, 2 write failed.
     */
    static String errorText(int code) {
        switch (code) {
            case 0:
                return "网络错误";
            case 1:
                return "文件不存在";
            case 2:
                return "写文件失败";
            default:
                return "下载失败";
        }
    }

    /**
     * Drops the pending callbacks; transfers that finish later are no longer reported.
     */
    public void onDestroy() {
        synchronized (units) {
            units.clear();
        }
        handler.removeCallbacksAndMessages(null);
        if (mController == this) {
            mController = null;
        }
    }
}
