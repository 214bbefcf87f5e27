/*
 * Holds one topic entry mapped from JSON by fastjson, where time, topicTitle and topicComment take
 * the keys createTime, title and replyTotal. The entry is copied through an Android Parcel as nine
 * strings in a fixed order. setDay_month splits the time text into topicMonth and topicday.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicData extends BaseData {
	
	@JSONField(name = "createTime")
	public String time;
	public String topicday;
	public String topicMonth;
	public String message;
	public String imagePath;
	@JSONField(name = "title")
	public String topicTitle;
	@JSONField(name = "replyTotal")
	public String topicComment;
	public String id;
	public String globalId;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(topicday);
		dest.writeString(topicMonth);
		dest.writeString(message);
		dest.writeString(imagePath);
		dest.writeString(topicTitle);
		dest.writeString(topicComment);
		dest.writeString(id);
		dest.writeString(globalId);
	}

	@Override
	public void readFromParcel(Parcel source) {
		time = source.readString();
		topicday = source.readString();
		topicMonth = source.readString();
		message = source.readString();
		imagePath = source.readString();
		topicTitle = source.readString();
		topicComment = source.readString();
		id = source.readString();
		globalId = source.readString();
	}
	public static final Creator<TopicData> CREATOR = new Creator<TopicData>() {
		@Override
		public TopicData createFromParcel(Parcel source) {
			TopicData readData = new TopicData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public TopicData[] newArray(int size) {
			return new TopicData[size];
		}
	};
	
	/**
	 * Works on the argument, not on this object, and a null argument or empty time changes
	 * nothing. The time needs at least eight characters, or substring throws
	 * StringIndexOutOfBoundsException. Indexes 4-5 become the month and 6-7 the day, so a time of
	 * "abcdefgh" gives month "ef" and day "gh".
	 */
	public void setDay_month(TopicData topicData) {
		if (topicData == null)
			return;
		if (!TextUtils.isEmpty(topicData.time)) {
			String month = topicData.time.substring(4, 6);
			String day = topicData.time.substring(6, 8);
			topicData.topicday = day;
			topicData.topicMonth= month;
		}
	}
}
