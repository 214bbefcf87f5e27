/*
 * Carries the fields of a push message request, including a nested payload, through an Android
 * Parcel. The creator builds an empty instance and fills it with readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;

public class SendPushMessageData extends BaseData {

	public String appkey;
	public String timestamp;
	public String type;
	public String alias_type;
	public String alias;
	public PayloadData payload;

	// -------------------继承Parcelable时,需提供的方法-------------------//
	// writeToParcel的顺序必须和readFromParcel一致
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appkey);
		dest.writeString(timestamp);
		dest.writeString(type);
		dest.writeString(alias_type);
		dest.writeString(alias);
		// The nested payload is written together with its class name, so readParcelable below
		// needs a class loader that can find PayloadData.
		dest.writeParcelable(payload, flags);
	}

	@Override
	public void readFromParcel(Parcel source) {
		appkey = source.readString();
		timestamp = source.readString();
		type = source.readString();
		alias_type = source.readString();
		alias = source.readString();
		// If a null payload was written, readParcelable gives back null here.
		payload = source.readParcelable(PayloadData.class.getClassLoader());
	}

	public static final Creator<SendPushMessageData> CREATOR = new Creator<SendPushMessageData>() {

		/** source = 刚才被write进去的数据 */
		public SendPushMessageData createFromParcel(Parcel source) {
			SendPushMessageData readData = new SendPushMessageData();
			readData.readFromParcel(source);
			return readData;
		}

		public SendPushMessageData[] newArray(int size) {
			return new SendPushMessageData[size];
		}
	};
}
