/*
 * Receives image data as lists through two separate setters: one for selected photos as PhotoInfo,
 * and one for album files as AlbumFileData.
 */
package com.easemob.alading.interfacelist;

import com.easemob.alading.image.select.PhotoInfo;
import com.easemob.alading.model.data.AlbumFileData;

import java.util.List;

/**
 * view事件接口
 * 
 *
 */

public interface ImageDataList {
    public void setImageData(List<PhotoInfo> info);

    public void setImageFilesData(List<AlbumFileData> info);
}
