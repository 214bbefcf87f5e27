/*
 * Pairs two global ID strings, PglobalId and globalId, and carries them through a Parcel in that
 * order. CREATOR rebuilds an instance by creating an empty one and calling readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyClassJionData extends BaseData{
	public String PglobalId;
	public String globalId;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PglobalId);
		dest.writeString(globalId);
	}

	@Override
	public void readFromParcel(Parcel src) {
		PglobalId =src.readString();
		globalId = src.readString();
	}
	
	
	public static final Parcelable.Creator<MyClassJionData> CREATOR 
    	= new Parcelable.Creator<MyClassJionData>() {
		@Override
        public MyClassJionData createFromParcel(Parcel in) {
			MyClassJionData data = new MyClassJionData();
            data.readFromParcel(in);
            return data;
        }

        public MyClassJionData[] newArray(int size) {
            return new MyClassJionData[size];
        }
    };

}
