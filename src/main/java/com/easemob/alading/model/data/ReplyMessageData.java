/*
 * Holds a reply or message posted by a user and serializes it to a Parcel; validTime reformats the
 * stored timestamp for display. The boolean flag is stored in the Parcel as an int, and the write
 * and read sides use matching, inverted encodings.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReplyMessageData extends BaseData {
    public String globalId; // 用户ID
    public String replyMessage; // 回复的内容
    public String createTime; // 创建时间
    public String nickName;    // 用户昵称
    public String userImg;  // 用户头像
    public String title;  // 教室名或回复标题
    public boolean flag; //false,是大列表，true是回复列表

    /**
     * Parses createTime as yyyyMMddHHmmss and formats it as yyyy-MM-dd HH:mm, dropping the
     * seconds; fastjson is told not to serialize it. Text that raises ParseException returns an
     * empty string.
     */
    @JSONField(serialize = false)
    public String validTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = sdf.parse(createTime);
            SimpleDateFormat mmdd = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            return mmdd.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(globalId);
        dest.writeString(replyMessage);
        dest.writeString(createTime);
        dest.writeString(nickName);
        dest.writeString(userImg);
        dest.writeString(title);
        // true is written as 0 and false as 1, and readFromParcel maps 0 back to true, so the
        // round trip keeps the value.
        dest.writeInt(flag ? 0 : 1);
    }

    @Override
    public void readFromParcel(Parcel source) {
        globalId = source.readString();
        replyMessage = source.readString();
        createTime = source.readString();
        nickName = source.readString();
        userImg = source.readString();
        title = source.readString();
        flag = source.readInt() == 0;
    }

    public static final Parcelable.Creator<ReplyMessageData> CREATOR = new Parcelable.Creator<ReplyMessageData>() {

        @Override
        public ReplyMessageData createFromParcel(Parcel source) {
            ReplyMessageData chatRoomId = new ReplyMessageData();
            chatRoomId.readFromParcel(source);
            return chatRoomId;
        }

        @Override
        public ReplyMessageData[] newArray(int size) {
            return new ReplyMessageData[size];
        }
    };
}
