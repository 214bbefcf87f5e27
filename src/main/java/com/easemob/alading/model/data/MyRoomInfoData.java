/*
 * Extends the room record with six more fields and parcels them after everything RoomInfoData
 * writes. Both write and read call the parent first, so the parent's fields fill the front of the
 * Parcel and these follow in one fixed order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyRoomInfoData extends RoomInfoData {
    public String lastTime;   // 上次进入教室时间
    public String user_imagePath;  // 教室老板头像
    public String chatRoomId;  // 教室聊天室id
    public String position;
    public String announcement;
    public int id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first, because readFromParcel also reads the parent's fields first
        // and expects them at the front.
        super.writeToParcel(dest, flags);
        dest.writeString(lastTime);
        dest.writeString(user_imagePath);
        dest.writeString(chatRoomId);
        dest.writeString(position);
        dest.writeString(announcement);
        dest.writeInt(id);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        lastTime = source.readString();
        user_imagePath = source.readString();
        chatRoomId = source.readString();
        position = source.readString();
        announcement = source.readString();
        id = source.readInt();

    }

    /**
     * Shadows the parent's CREATOR, so unparcelling yields a MyRoomInfoData with the extra fields
     * filled.
     */
    public static final Parcelable.Creator<MyRoomInfoData> CREATOR = new Parcelable.Creator<MyRoomInfoData>() {
        @Override
        public MyRoomInfoData createFromParcel(Parcel source) {
            MyRoomInfoData info = new MyRoomInfoData();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public MyRoomInfoData[] newArray(int size) {
            return new MyRoomInfoData[size];
        }
    };
}
