/*
 * Holds an image's id, path and picture ID as strings. CREATOR rebuilds one from a Parcel by
 * making an empty instance and filling it through readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoData extends BaseData {
	public String id;
	public String imagePath;
	public String picId;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The three strings go out in the same order readFromParcel reads them. Reordering only
		// one side shifts every value.
		dest.writeString(id);
		dest.writeString(imagePath);
		dest.writeString(picId);
	}

	@Override
	public void readFromParcel(Parcel src) {
		id = src.readString();
		imagePath = src.readString();
		picId = src.readString();
	}
	
	public static final Parcelable.Creator<ImageInfoData> CREATOR 
	    	= new Parcelable.Creator<ImageInfoData>() {
			@Override
            public ImageInfoData createFromParcel(Parcel in) {
				ImageInfoData data = new ImageInfoData();
                data.readFromParcel(in);
                return data;
            }
	
	        public ImageInfoData[] newArray(int size) {
	            return new ImageInfoData[size];
	        }
	};
}
