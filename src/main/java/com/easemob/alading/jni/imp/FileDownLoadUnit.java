/*
 * Describes one file or image download job that crosses into native code. The native create starts
 * the job from type ids, a message id, names, a directory and an md5. The static progress, error
 * and complete hooks forward events keyed by rootUrl to the shared DownController.mController.
 * Each hook reads mController at call time, so any event that arrives while it is null is dropped
 * silently.
 */
package com.easemob.alading.jni.imp;

import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.updownfile.DownController;

/**
 * 图片、文件的下载对象
 */

public class FileDownLoadUnit {
    /**
     * Holds the msg argument of the full constructor, not its filename argument.
     */
    public String fileName;
    /**
     * Opaque caller data passed in as the constructor's last argument.
     */
    public Object v;
    public UploadCallBack b;

    public FileDownLoadUnit() {

    }

    /**
     * Keeps only the callback, msg and data; the remaining arguments have the same shape as those
     * of create.
     */
    public FileDownLoadUnit(int type_mems_one, int type_mems_two, int msg_id, String msg,
                            String filename, String dir, int type, String md5, UploadCallBack up, Object data) {
        this.b = up;
        this.fileName = msg;
        this.v = data;
    }

    /**
     * Implemented in native code; constructing the object alone does not start a transfer.
     */
    public native void create(int type_mems_one, int type_mems_two, int msg_id, String msg,
                              String filename, String dir, int type, String md5);

    // 声音、视频、文件的进度
    public static void progress(int position, int p_myNumberThreads, String rootUrl) {
        // A null controller means the progress update is discarded rather than queued.
        if (null != DownController.mController) {
            DownController.mController.setProgress(position,
                    p_myNumberThreads, rootUrl);
        }
    }

    // 错误
    public static void error(int position, String rootUrl) {
        if (DownController.mController != null) {
            DownController.mController.error(position, rootUrl);
        }
    }

    // complete
    public static void complete(String rootUrl) {
        if (DownController.mController != null) {
            DownController.mController.complete(rootUrl);
        }
    }
}
