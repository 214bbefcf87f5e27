/*
 * A parcelable chat message record that holds the sender, room and timing fields, and whose
 * identity is decided only by the numeric id. writeToParcel and readFromParcel must move the same
 * fields in the same order. The CREATOR builds a fresh instance and fills it through
 * readFromParcel. SystemMessage and the view field v are not written to the parcel, so after
 * unparcelling they are false and null.
 */
package com.easemob.alading.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.easemob.alading.model.data.BaseData;

public class MessageBody extends BaseData {
    public String time;
    public String roleId;
    public String userId;// 发布者id
    public String img;
    public String nick;
    public int id;
    public String roomId;
    public String path;
    public float sendTime;
    public int recorderTime;
    public boolean SystemMessage = false;

    @Override
    public boolean equals(Object o) {
        // The argument is cast to MessageBody and only id is compared, so two messages with id 7
        // are equal whatever their text; this matches hashCode returning id.
        return id == ((MessageBody) o).id;
    }

    public View v;

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. readFromParcel reads the same ten fields
        // back in this sequence, and subclasses such as RecorderMessage append their own fields
        // after them.
        dest.writeString(time);
        dest.writeInt(id);
        dest.writeString(img);
        dest.writeString(nick);
        dest.writeString(userId);
        dest.writeString(roleId);
        dest.writeString(roomId);
        dest.writeString(path);
        dest.writeFloat(sendTime);
        dest.writeInt(recorderTime);

    }

    @Override
    public void readFromParcel(Parcel source) {
        time = source.readString();
        id = source.readInt();
        img = source.readString();
        nick = source.readString();
        userId = source.readString();
        roleId = source.readString();
        roomId = source.readString();
        path = source.readString();
        sendTime = source.readFloat();
        recorderTime = source.readInt();
    }

    /**
     * This is a non-static inner class, so creating an instance needs an enclosing MessageBody.
     */
    public class TxtMessage extends MessageBody {
        public String msg;
    }

    public class GiftMessage extends MessageBody {
        public String giftId;
        public String giftName;
        public String giftCount;
        public String giftImg;
        public String acceptUsername;
    }

    public static final Parcelable.Creator<MessageBody> CREATOR = new Parcelable.Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel in) {
            // Always yields a plain MessageBody, so any subclass fields written after the base ten
            // are left unread.
            MessageBody data = new MessageBody();
            data.readFromParcel(in);
            return data;
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };

}
