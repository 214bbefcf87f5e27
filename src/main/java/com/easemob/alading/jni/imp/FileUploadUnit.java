/*
 * Describes one image or file upload job for native code. The native create starts the upload. The
 * static progress, error and complete hooks log the event where noted and forward it, keyed by
 * rootUrl, to the shared UpLoadController.mController. Each forward happens only when mController
 * is non-null at that moment; otherwise the event is lost.
 */
package com.easemob.alading.jni.imp;

import android.os.Message;

import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.updownfile.UpLoadController;
import com.umeng.socialize.utils.Log;

/**
 * 图片、文件的上传对象
 *
 */
public class FileUploadUnit {
    /**
     * Set from the constructor's handler parameter, not from its msg string.
     */
    public Message msg;
    public UploadCallBack up;

    public FileUploadUnit() {

    }

    public FileUploadUnit(int type_mems_one, int msg_id, String msg,
                          String filename, String dir, int type, String md5, UploadCallBack up,
                          Message handler) {
        // Only the Message and the callback are stored; the ids, names, directory, type and md5
        // are left for create.
        this.msg = handler;
        this.up = up;
    }

    /**
     * Native upload start; it takes the same values as the constructor, minus the callback and the
     * Message.
     */
    public native void create(int type_mems_one, int msg_id, String msg, String filename, String dir, int type, String md5);

    // 声音、视频、文件的进度
    public static void progress(int position, int p_myNumberThreads,
                                String rootUrl) {
        // Logs current against total and the tag at error level for every progress tick, before
        // the null check, so the log appears even when no controller receives the update.
        Log.e("FileUploadUnit", "curr >>" + position + " total>>"
                + p_myNumberThreads + " tag>>" + rootUrl);
        // The controller is looked up on each call, so it may be set or cleared between ticks.
        if (UpLoadController.mController != null) {
            UpLoadController.mController.setProgress(position,
                    p_myNumberThreads, rootUrl);
        }
    }

    // 错误
    public static void error(int position, String rootUrl) {
        Log.e("FileUploadUnit", "err >>" + position + " tag>>" + rootUrl);
        // The error is logged first and forwarded only if a controller exists.
        if (UpLoadController.mController != null) {
            UpLoadController.mController.error(position, rootUrl);
        }
    }

    // complete
    public static void complete(String rootUrl) {
        // Completion is not logged, unlike progress and error.
        if (UpLoadController.mController != null) {
            UpLoadController.mController.complete(rootUrl);
        }
    }
}
