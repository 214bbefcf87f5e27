/*
 * Wraps a single uploaded file name and moves it through an Android Parcel, with the creator
 * filling a new instance via readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

public class UploadData extends BaseData {
	public String fileName;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null name is written and read back as null.
		dest.writeString(fileName);
	}

	@Override
	public void readFromParcel(Parcel source) {
		fileName = source.readString();
	}

	public static final Creator<UploadData> CREATOR = new Creator<UploadData>() {
		@Override
		public UploadData createFromParcel(Parcel source) {
			UploadData readData = new UploadData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public UploadData[] newArray(int size) {
			return new UploadData[size];
		}
	};
}
