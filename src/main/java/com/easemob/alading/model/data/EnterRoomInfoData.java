/*
 * Holds the reply for entering a class: room details, several server addresses and ports, plus a
 * result code and message. All fields except sendFlag and code are strings. writeToParcel and
 * readFromParcel walk the thirty-two fields in one shared order, and CREATOR rebuilds an instance
 * by calling readFromParcel on a fresh object.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 进入班级命令 **/
public class EnterRoomInfoData extends BaseData {

	public String associatedTotal;
	public String port;
	public String createTime;
	public String phone;
	public String count;
	public String imagePath;
	public String type;
	public String id;
	public String level;
	public String chatRoomId;
	public String chat_file_server;
	public String nickName;
	public String roomName;
	public String money;
	public String nickNameT;
	public boolean sendFlag;
	public String ss_server_port;
	public String announcement;
	public String status;
	public String openStyle;
	public String phoneT;
	public String son;
	public String globalId;
	public String chat_server;
	public String annotation_server;
	public String roomSynopsis;
	public String file_server;
	public String ss_server_ip;
	public String courseware_file_server;
	public String mcu_ip_address;

	/**
	 * code and msg are the last two values in the parcel layout, after mcu_ip_address.
	 */
	public int code;
	public String msg;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sixteenth value is the sendFlag byte and the thirty-first is the int code; every
		// other position holds a string. readFromParcel must call readByte and readInt at exactly
		// those positions.
		dest.writeString(associatedTotal);
		dest.writeString(port);
		dest.writeString(createTime);
		dest.writeString(phone);
		dest.writeString(count);
		dest.writeString(imagePath);
		dest.writeString(type);
		dest.writeString(id);
		dest.writeString(level);
		dest.writeString(chatRoomId);
		dest.writeString(chat_file_server);
		dest.writeString(nickName);
		dest.writeString(roomName);
		dest.writeString(money);
		dest.writeString(nickNameT);
		// Unlike the int flags in other models of this package, sendFlag is a single byte with 1
		// for true.
		dest.writeByte((byte) (sendFlag ? 1 : 0));
		dest.writeString(ss_server_port);
		dest.writeString(announcement);
		dest.writeString(status);
		dest.writeString(openStyle);
		dest.writeString(phoneT);
		dest.writeString(son);
		dest.writeString(globalId);
		dest.writeString(chat_server);
		dest.writeString(annotation_server);
		dest.writeString(roomSynopsis);
		dest.writeString(file_server);
		dest.writeString(ss_server_ip);
		dest.writeString(courseware_file_server);
		dest.writeString(mcu_ip_address);
		dest.writeInt(code);
		dest.writeString(msg);
	}

	@Override
	public void readFromParcel(Parcel p) {
		// Mirrors writeToParcel. Adding a field means inserting a write and a read at the same
		// position in both methods.
		associatedTotal = p.readString();
		port = p.readString();
		createTime = p.readString();
		phone = p.readString();
		count = p.readString();
		imagePath = p.readString();
		type = p.readString();
		id = p.readString();
		level = p.readString();
		chatRoomId = p.readString();
		chat_file_server = p.readString();
		nickName = p.readString();
		roomName = p.readString();
		money = p.readString();
		nickNameT = p.readString();
		// Any nonzero byte reads as true, so the 1 written for true round-trips correctly.
		sendFlag = p.readByte() != 0;
		ss_server_port = p.readString();
		announcement = p.readString();
		status = p.readString();
		openStyle = p.readString();
		phoneT = p.readString();
		son = p.readString();
		globalId = p.readString();
		chat_server = p.readString();
		annotation_server = p.readString();
		roomSynopsis = p.readString();
		file_server = p.readString();
		ss_server_ip = p.readString();
		courseware_file_server = p.readString();
		mcu_ip_address = p.readString();
		code = p.readInt();
		msg = p.readString();
	}

	/**
	 * Creates an empty instance and fills all thirty-two fields through readFromParcel.
	 */
	public static final Parcelable.Creator<EnterRoomInfoData> CREATOR = new Parcelable.Creator<EnterRoomInfoData>() {
		public EnterRoomInfoData createFromParcel(Parcel p) {
			EnterRoomInfoData sfd = new EnterRoomInfoData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public EnterRoomInfoData[] newArray(int size) {
			// Returns an array of the given size whose slots are all null.
			return new EnterRoomInfoData[size];
		}
	};

}
