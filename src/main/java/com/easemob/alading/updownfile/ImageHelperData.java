/*
 * Mutable holder for one image request handed to ImageHelper. All fields are public, and the
 * longer constructors chain to the five-argument one, so rotate and code default to 0 and callBack
 * to null unless set.
 */
package com.easemob.alading.updownfile;

import com.easemob.alading.interfacelist.UploadCallBack;

/**
 * 一张待显示（必要时先下载）的图片：上传者、显示它的 View 的 id、显示尺寸（-1 为原图）、
 * 本地路径、旋转角度，以及下载完成后要通知的回调与其代码（what 21，arg1 = code）。
 */
public class ImageHelperData {
    public int userId;
    public int viewId;
    public int width;
    public int height;
    public String path;
    public int rotate;
    public UploadCallBack callBack;
    /**
     * ImageHelper.show returns this as arg1 of the what-21 message it sends to callBack.
     */
    public int code;

    public ImageHelperData(int userId, int viewId, int width, int height, String path) {
        this.userId = userId;
        this.viewId = viewId;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    public ImageHelperData(int userId, int viewId, int width, int height, String path, int rotate) {
        this(userId, viewId, width, height, path);
        this.rotate = rotate;
    }

    public ImageHelperData(int userId, int viewId, int width, int height, String path,
                           UploadCallBack callBack, int code) {
        this(userId, viewId, width, height, path);
        this.callBack = callBack;
        this.code = code;
    }
}
