/*
 * Extends the room info data with search result fields so a search hit can travel between Android
 * components as a Parcelable. The creator fills a fresh instance through readFromParcel, which
 * reads the parent's data and then these eight fields in declaration order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

public class SearchData extends RoomInfoData {

	public String position;
	public String authCode;
	public String createTime;
	public String levelDetailed;
	public String chatRoomId;
	public double money;
	public String announcement;
	public String buyFlag;

	@Override
	public void readFromParcel(Parcel source) {
		// Must stay first, because the parent's data sits at the front of the parcel, and reading
		// it later would shift every field below.
		super.readFromParcel(source);
		position = source.readString();
		authCode = source.readString();
		createTime = source.readString();
		levelDetailed = source.readString();
		chatRoomId = source.readString();
		money = source.readDouble();
		announcement = source.readString();
		buyFlag = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(position);
		dest.writeString(authCode);
		dest.writeString(createTime);
		dest.writeString(levelDetailed);
		dest.writeString(chatRoomId);
		dest.writeDouble(money);
		dest.writeString(announcement);
		dest.writeString(buyFlag);
	}

	public static final Creator<SearchData> CREATOR = new Creator<SearchData>() {
		/** source = 刚才被write进去的数据 */
		@Override
		public SearchData createFromParcel(Parcel source) {
			SearchData readData = new SearchData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};
}
