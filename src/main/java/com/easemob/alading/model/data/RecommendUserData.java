/*
 * Holds a recommended room with its owner's profile, keeping every value as a string, even counts,
 * money and status codes. writeToParcel and readFromParcel handle the fourteen fields in the same
 * order, so each value returns to its own field only while both lists stay aligned. CREATOR
 * rebuilds instances through an empty object and readFromParcel.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendUserData extends BaseData {
    public String id;
    public String globalId; // 老板ID
    public String roomName; // 教室名称
    public String roomSynopsis; // 教室介绍
    public String money; // 费用
    public String imagePath; // 老板头像
    public String chatRoomId; // 教室聊天室ID
    public String count; // 最多多少人
    public String status; // 状态：0为开始上课 1为上课中 2为结束上课
    public String createTime; // 创建时间
    public String announcement; // 课堂公告
    public String nickName;   // 昵称
    public String level;  //  级别
    public String openStyle;  // 公开方式： 0为只能通过教室名搜索 1两种都可搜索

    /**
     * Numbers such as count and status travel as strings, so nothing is parsed here and a null or
     * non-numeric value passes through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(globalId);
        dest.writeString(roomName);
        dest.writeString(roomSynopsis);
        dest.writeString(money);
        dest.writeString(imagePath);
        dest.writeString(chatRoomId);
        dest.writeString(count);
        dest.writeString(status);
        dest.writeString(createTime);
        dest.writeString(announcement);
        dest.writeString(nickName);
        dest.writeString(level);
        dest.writeString(openStyle);
    }

    /**
     * Reads the strings back in write order. Swapping two lines would silently put one field's
     * value into another, because every field is a string.
     */
    @Override
    public void readFromParcel(Parcel source) {
        id = source.readString();
        globalId = source.readString();
        roomName = source.readString();
        roomSynopsis = source.readString();
        money = source.readString();
        imagePath = source.readString();
        chatRoomId = source.readString();
        count = source.readString();
        status = source.readString();
        createTime = source.readString();
        announcement = source.readString();
        nickName = source.readString();
        level = source.readString();
        openStyle = source.readString();
    }

    public static final Parcelable.Creator<RecommendUserData> CREATOR = new Parcelable.Creator<RecommendUserData>() {
        @Override
        public RecommendUserData createFromParcel(Parcel source) {
            RecommendUserData info = new RecommendUserData();
            info.readFromParcel(source);
            return info;
        }

        @Override
        public RecommendUserData[] newArray(int size) {
            return new RecommendUserData[size];
        }
    };
}
