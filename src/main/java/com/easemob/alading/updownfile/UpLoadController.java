package com.easemob.alading.updownfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.FileUploadUnit;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 文件上传管理：为每个上传创建 FileUploadUnit，由 JNI 把本地文件传到文件服务器
 * （放在本用户的目录下，文件名不变）。上传以本地路径为标识（create 的 filename 参数），
 * native 回调时带回这个路径，
 * 这里再在主线程通知发起者：UploadCallBack.handleMessage what 1 成功、-1 失败（arg1 错误码），
 * obj 是发起时所给 Message 的 obj。
 */
public class UpLoadController {
    /** The live controller that the native callbacks reach; null once it is destroyed. */
    public static UpLoadController mController;

    private static final int UP_COMPLETE = 1;
    private static final int UP_ERROR = -1;

    private int userId;
    private String md5;
    private int msgId;
    private Handler handler = new Handler(Looper.getMainLooper());
    /** Running uploads by their local path. */
    private final Map<String, FileUploadUnit> units = new HashMap<String, FileUploadUnit>();
    /** Uploads of a path that wait for the running one of the same path; a key means one runs. */
    private final Map<String, LinkedList<Runnable>> waiting = new HashMap<String, LinkedList<Runnable>>();

    /**
     * server and port name the room's file server; the native unit reaches it by itself, as
     * create() takes no address.
     */
    public UpLoadController(int userId, int roomId, String server, int port, String md5) {
        this.userId = userId;
        this.md5 = md5;
        mController = this;
    }

    /**
     * Uploads the file at path into this user's folder of the file server; msg.obj is handed
     * back with the result. The path is also the transfer's tag (the filename argument) that the
     * callbacks bring back.
     */
    public void creatFileUploadUnit(String path, UploadCallBack cb, Message msg) {
        final int id = ++msgId;
        final FileUploadUnit unit = new FileUploadUnit(userId, id, path, path, String.valueOf(userId),
                DownController.FILE_TYPE_OTHER, md5, cb, msg);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                synchronized (units) {
                    units.put(path, unit);
                }
                unit.create(userId, id, path, path, String.valueOf(userId), DownController.FILE_TYPE_OTHER, md5);
            }
        };
        synchronized (units) {
            LinkedList<Runnable> queue = waiting.get(path);
            if (queue != null) {
                queue.add(start);
                return;
            }
            waiting.put(path, new LinkedList<Runnable>());
        }
        start.run();
    }

    /**
     * No screen shows upload progress, so it is not passed on.
     */
    public void setProgress(int position, int total, String rootUrl) {
    }

    public void error(int code, String rootUrl) {
        finish(rootUrl, UP_ERROR, code);
    }

    public void complete(String rootUrl) {
        finish(rootUrl, UP_COMPLETE, 0);
    }

    private void finish(String rootUrl, final int what, final int code) {
        final FileUploadUnit unit;
        Runnable next = null;
        synchronized (units) {
            unit = units.remove(rootUrl);
            LinkedList<Runnable> queue = waiting.get(rootUrl);
            if (unit != null && queue != null) {
                next = queue.poll();
                if (next == null) {
                    waiting.remove(rootUrl);
                }
            }
        }
        if (next != null) {
            next.run();
        }
        if (unit == null || unit.up == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object obj = unit.msg != null ? unit.msg.obj : null;
                unit.up.handleMessage(Message.obtain(null, what, code, 0, obj));
            }
        });
    }
}
