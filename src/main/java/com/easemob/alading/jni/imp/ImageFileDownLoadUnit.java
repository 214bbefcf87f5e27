/*
 * Image download job that extends FileDownLoadUnit with its own ImageView, file name and
 * DownLoadImageCallBack, which callers read through the getters.
 */
package com.easemob.alading.jni.imp;

import android.widget.ImageView;

import com.easemob.alading.interfacelist.DownLoadImageCallBack;

/**
 * 用JNI描述，则不需要编写set\get方法
 *
 */

public class ImageFileDownLoadUnit extends FileDownLoadUnit {
    private ImageView im;
    /**
     * This private field and b below hide the parent's public fields of the same names, so the
     * getters return these copies.
     */
    private String fileName;
    private DownLoadImageCallBack b;

    /**
     * The implicit super() runs the empty parent constructor, so the inherited fileName, v and b
     * stay null; only this class's im, fileName and b are filled.
     */
    public ImageFileDownLoadUnit(int type_mems_one, int msg_id, int msg_id_two, String msg,
                                 String filename, String dir, int type, String md5, DownLoadImageCallBack b, ImageView imageView) {
        this.b = b;
        this.im = imageView;
        this.fileName = msg;
    }

    public ImageView getIm() {
        return im;
    }

    public String getFileName() {
        return fileName;
    }

    public DownLoadImageCallBack getB() {
        return b;
    }

}
