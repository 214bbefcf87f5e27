/*
 * Holds a room's settings, owner details and dates, parcels all twenty-three fields in one fixed
 * order, and can turn an end date into a day count stored in validTime. MyRoomInfoData extends
 * this class and appends its own fields after these, so reordering or adding fields here moves
 * where the subclass's data starts, on both write and read. validTime names both a field and a
 * method: the method sets the field, and the parcelled value is whatever the field held at write
 * time.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoomInfoData extends BaseData {
    public int level;
    public String endDate;
    public String orderId;//支付单号，为空时表示未支付
    public String openStyle;
    public String city;
    public String imagePath;
    public String nickName;
    public int globalId;
    public int count;
    public int roomGlobalId;
    public int roomId;
    public String roomName;
    public String phone;
    public int joinType;//房间和取课堂关系：0老板，1成员，2门徒，3未参加
    public int onlineTime;//课堂时间
    public String tag;//标签
    public String startDate;
    public int status;
    public String startTime;
    public String validTime;//房间有效时间或属于门徒的结束时间
    public String roomSynopsis;
    public int id;
    public String gratiFlag; // 0赞助老板，1我的课堂，2已赞助

    /**
     * Sets validTime to the whole days from now until midnight of the parsed endDate argument,
     * rounded up. For example, 36 hours ahead gives 1.5, which becomes 2. Half a day past gives
     * -0.5, which ceil turns into -0.0 and the cast into 0. On ParseException validTime is left
     * unchanged.
     */
    @JSONField(serialize = false)
    public void validTime(String startDate, String endDate) {
        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date();
            simpleDateFormat.format(curDate);
            Date endD = simpleDateFormat.parse(endDate);
            // Divides by 86,400,000 ms per day; the 24.0 makes this floating-point division, so
            // the fraction reaches Math.ceil.
            double days = (endD.getTime() - curDate.getTime()) / (1000 * 3600 * 24.0);
            days = Math.ceil(days);
            // Concatenating with an empty string turns the int into text; an end date 1.5 days
            // past gives -1.5, which ceil turns into "-1".
            validTime = (int) days + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes ints and strings in declaration order. readFromParcel below must mirror it exactly,
     * and MyRoomInfoData calls this method before writing its own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(endDate);
        dest.writeString(orderId);
        dest.writeString(openStyle);
        dest.writeString(city);
        dest.writeString(imagePath);
        dest.writeString(nickName);
        dest.writeInt(globalId);
        dest.writeInt(count);
        dest.writeInt(roomGlobalId);
        dest.writeInt(roomId);
        dest.writeString(roomName);
        dest.writeString(phone);
        dest.writeInt(joinType);
        dest.writeInt(onlineTime);
        dest.writeString(tag);
        dest.writeString(startDate);
        dest.writeInt(status);
        dest.writeString(startTime);
        dest.writeString(validTime);
        dest.writeString(roomSynopsis);
        dest.writeInt(id);
        dest.writeString(gratiFlag);
    }

    @Override
    public void readFromParcel(Parcel source) {
        level = source.readInt();
        endDate = source.readString();
        orderId = source.readString();
        openStyle = source.readString();
        city = source.readString();
        imagePath = source.readString();
        nickName = source.readString();
        globalId = source.readInt();
        count = source.readInt();
        roomGlobalId = source.readInt();
        roomId = source.readInt();
        roomName = source.readString();
        phone = source.readString();
        joinType = source.readInt();
        onlineTime = source.readInt();
        tag = source.readString();
        startDate = source.readString();
        status = source.readInt();
        startTime = source.readString();
        validTime = source.readString();
        roomSynopsis = source.readString();
        id = source.readInt();
        gratiFlag = source.readString();
    }

    /**
     * Builds a plain RoomInfoData; subclasses declare their own CREATOR so that they unparcel as
     * their own type.
     */
    public static final Parcelable.Creator<RoomInfoData> CREATOR = new Parcelable.Creator<RoomInfoData>() {

        @Override
        public RoomInfoData createFromParcel(Parcel source) {
            RoomInfoData chatRoomId = new RoomInfoData();
            chatRoomId.readFromParcel(source);
            return chatRoomId;
        }

        @Override
        public RoomInfoData[] newArray(int size) {
            return new RoomInfoData[size];
        }
    };
}
