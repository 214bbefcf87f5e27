/*
 * An immutable holder for one album folder: the constructor sets all four fields, only getters
 * read them, and the count is stored as given rather than computed.
 */
package com.easemob.alading.model.data;

/**
 * 本机相册文件夹：id、封面图片路径、显示名和图片数量。
 */
public class AlbumFileData {
    private String mId;
    private String mCoverPath;
    private String mDisplayName;
    private int mCount;

    public AlbumFileData(String id, String coverPath, String displayName, int count) {
        this.mId = id;
        this.mCoverPath = coverPath;
        this.mDisplayName = displayName;
        this.mCount = count;
    }

    public String getmId() {
        return mId;
    }

    public String getmCoverPath() {
        return mCoverPath;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public int getmCount() {
        return mCount;
    }
}
