/*
 * Holds a version update record mapped from JSON, with the info and url keys landing in
 * versionName and versionPath, and copies it through an Android Parcel. Both parcel methods handle
 * three strings, then the int versionCode, then two strings, and the two orders must stay
 * identical.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdataData extends BaseData {
	public String id;
	public String createTime;
	public String type;
	public int versionCode;
	@JSONField(name = "info")
	public String versionName;
	@JSONField(name = "url")
	public String versionPath;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(createTime);
		dest.writeString(type);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(versionPath);
	}

	@Override
	public void readFromParcel(Parcel source) {
		id = source.readString();
		createTime = source.readString();
		type = source.readString();
		versionCode = source.readInt();
		versionName = source.readString();
		versionPath = source.readString();
	}

	public static final Creator<UpdataData> CREATOR = new Creator<UpdataData>() {
		@Override
		public UpdataData createFromParcel(Parcel source) {
			UpdataData readData = new UpdataData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public UpdataData[] newArray(int size) {
			return new UpdataData[size];
		}
	};
}
