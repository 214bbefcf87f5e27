package com.easemob.alading.image.select;

/**
 * 相册中的一张照片
 */
public class PhotoInfo {
    /** Absolute path of the image file. */
    public String path;
    /** Whether the picker has this photo chosen. */
    public boolean isSelect;

    public PhotoInfo(String path) {
        this.path = path;
    }
}
