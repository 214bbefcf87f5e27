/*
 * Callback set for downloading an image into an ImageView: completion delivers a local path,
 * progress delivers a percent and a time value, and failure delivers an error code with a message.
 */
package com.easemob.alading.interfacelist;

import android.widget.ImageView;

public interface DownLoadImageCallBack {
    public void ImageCallBack(ImageView im, String path);

    public void ImageDownProgrss(ImageView im, int percent, int currTime);//进度显示

    public void ImageDownError(ImageView im, int erroCode, String error);//错误
}
