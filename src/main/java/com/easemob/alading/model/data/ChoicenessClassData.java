/*
 * Holds one featured course, with every field kept as a string, including price, count and status.
 * writeToParcel writes the fourteen strings in declaration order and readFromParcel reads them
 * back in the same order. CREATOR builds each instance through readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChoicenessClassData extends BaseData {
	public String id; //课程id
	public String globalId;//所属 face
	public String roomName;//课程名
	public String roomSynopsis;//课程简介
	public String money; //价格
	public String imagePath;  //课程图片 head
	public String chatRoomId; //环信群id
	public String count; //推荐人数
	public String status;//课程状态  4：结束
	public String createTime; //创建时间
	public String announcement; //公告
	public String nickName;//昵称
	public String level;  //身份
	
	/** 1:进行中 2:未开始 3:结算中 4:已结束 **/
	public String openStyle; //精品课程的状态

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Because all values are strings, a reordering here would not fail at read time; it would
		// silently put values into the wrong fields.
		p.writeString(id);
		p.writeString(globalId);
		p.writeString(roomName);
		p.writeString(roomSynopsis);
		p.writeString(money);
		p.writeString(imagePath);
		p.writeString(chatRoomId);
		p.writeString(count);
		p.writeString(status);
		p.writeString(createTime);
		p.writeString(announcement);
		p.writeString(nickName);
		p.writeString(level);
		p.writeString(openStyle);
	}

	@Override
	public void readFromParcel(Parcel p) {
		// writeString/readString carry null through, so a field written as null reads back as
		// null.
		id = p.readString();
		globalId = p.readString();
		roomName = p.readString();
		roomSynopsis = p.readString();
		money = p.readString();
		imagePath = p.readString();
		chatRoomId = p.readString();
		count = p.readString();
		status = p.readString();
		createTime = p.readString();
		announcement = p.readString();
		nickName = p.readString();
		level = p.readString();
		openStyle = p.readString();
	}
	
	/**
	 * Creates an empty instance and lets readFromParcel restore all fourteen strings.
	 */
	public static final Parcelable.Creator<ChoicenessClassData> CREATOR = new Parcelable.Creator<ChoicenessClassData>() {
		public ChoicenessClassData createFromParcel(Parcel p) {
			ChoicenessClassData sfd = new ChoicenessClassData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public ChoicenessClassData[] newArray(int size) {
			return new ChoicenessClassData[size];
		}
	};
}
