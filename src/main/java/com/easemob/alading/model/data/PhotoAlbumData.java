/*
 * Holds one photo album entry, that is, a list of image paths with a title, a creation date and a
 * count, and serializes it both through a Parcel and through Java serialization. setDay_month cuts
 * the month and day out of createDate into mouth and day. Those derived strings are parcelled
 * alongside createDate, in the same order on write and read.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbumData extends BaseData implements Serializable {

    public String id;

    public String title;

    public ArrayList<String> ImagePaths;

    public String createDate;

    public String day;

    public String mouth;

    public int totalCount;


    /**
     * Works on the argument, not on this object. For input shaped like "yyyyMMdd...", characters
     * 4–5 become mouth and 6–7 become day; a string shorter than 8 characters throws
     * StringIndexOutOfBoundsException, and a null or empty createDate changes nothing.
     */
    public void setDay_month(PhotoAlbumData photoAlbumData) {
        if (photoAlbumData != null && !TextUtils.isEmpty(photoAlbumData.createDate)) {
            photoAlbumData.mouth = photoAlbumData.createDate.substring(4, 6);
            photoAlbumData.day = photoAlbumData.createDate.substring(6, 8);
        }

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // writeList stores each element with a type tag, and readArrayList reads the list back as
        // an ArrayList using String's class loader.
        dest.writeList(ImagePaths);
        dest.writeString(createDate);
        dest.writeString(day);
        dest.writeString(mouth);
        dest.writeInt(totalCount);
    }

    @Override
    public void readFromParcel(Parcel source) {
        id = source.readString();
        title = source.readString();
        ImagePaths = source.readArrayList(String.class.getClassLoader());
        createDate = source.readString();
        day = source.readString();
        mouth = source.readString();
        totalCount = source.readInt();
    }

    public static final Parcelable.Creator<PhotoAlbumData> CREATOR = new Parcelable.Creator<PhotoAlbumData>() {
        @Override
        public PhotoAlbumData createFromParcel(Parcel source) {
            PhotoAlbumData info = new PhotoAlbumData();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public PhotoAlbumData[] newArray(int size) {
            return new PhotoAlbumData[size];
        }
    };


    @Override
    public String toString() {
        return "PhotoAlbumData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", ImagePaths=" + ImagePaths +
                ", createTime='" + createDate + '\'' +
                ", day='" + day + '\'' +
                ", mouth='" + mouth + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }

    public void settotalcount(int s) {
        totalCount = s;
    }
}
