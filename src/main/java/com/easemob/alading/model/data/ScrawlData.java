/*
 * Holds a ShapeProperty with an x and y position, a shape type and two integer mode codes, and
 * carries them through a Parcel. readFromParcel comes before writeToParcel in the source, but both
 * handle the fields in the same order, with the nested property first.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.alading.whitebo.ShapeProperty;

public class ScrawlData extends BaseData {


    public ShapeProperty mShapeProperty;
    public float x;
    public float y;

    public int shapeType;
    public int content;//1:首次创建(edittext显示text文本) 2:多次编译
    public int from;//1:本地发送 2:远程发送

    @Override
    public void readFromParcel(Parcel source) {
        // ShapeProperty's class loader resolves the class name that writeParcelable stored; a null
        // property comes back as null.
        mShapeProperty = source.readParcelable(ShapeProperty.class.getClassLoader());
        x = source.readFloat();
        y = source.readFloat();
        shapeType = source.readInt();
        content = source.readInt();
        from = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mShapeProperty, flags);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeInt(shapeType);
        dest.writeInt(content);
        dest.writeInt(from);
    }

    public static final Parcelable.Creator<ScrawlData> CREATOR = new Parcelable.Creator<ScrawlData>() {
        @Override
        public ScrawlData createFromParcel(Parcel source) {
            ScrawlData scrawlData = new ScrawlData();
            scrawlData.readFromParcel(source);
            return scrawlData;
        }

        @Override
        public ScrawlData[] newArray(int size) {
            return new ScrawlData[size];
        }
    };
}
