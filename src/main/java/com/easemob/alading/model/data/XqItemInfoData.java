/*
 * Holds one statistics record, made of counts plus a date string and ids, and copies it through an
 * Android Parcel. Both parcel methods go field by field in declaration order. The parcel carries
 * no field names, so a field added to one method must go at the same position in the other.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

public class XqItemInfoData extends BaseData {
	public int id;
	public String date;
	public int classTime;
	public int handsCount;
	public int chatCount;
	public int toolCount;
	public int tagCount;
	public int medalCount;
	public int giftCount;
	public int roomId;
	public int globalId;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// date is the only string, and reading an int in its place would misread every later
		// field.
		dest.writeString(date);
		dest.writeInt(classTime);
		dest.writeInt(handsCount);
		dest.writeInt(chatCount);
		dest.writeInt(toolCount);
		dest.writeInt(tagCount);
		dest.writeInt(medalCount);
		dest.writeInt(giftCount);
		dest.writeInt(roomId);
		dest.writeInt(globalId);
	}

	@Override
	public void readFromParcel(Parcel source) {
		id = source.readInt();
		date = source.readString();
		classTime = source.readInt();
		handsCount = source.readInt();
		chatCount = source.readInt();
		toolCount = source.readInt();
		tagCount = source.readInt();
		medalCount = source.readInt();
		giftCount = source.readInt();
		roomId = source.readInt();
		globalId = source.readInt();
	}

	public static final Creator<XqItemInfoData> CREATOR = new Creator<XqItemInfoData>() {
		@Override
		public XqItemInfoData createFromParcel(Parcel source) {
			XqItemInfoData readData = new XqItemInfoData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public XqItemInfoData[] newArray(int size) {
			return new XqItemInfoData[size];
		}
	};

}
