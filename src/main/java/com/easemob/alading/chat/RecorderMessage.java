/*
 * A voice-message record that adds read state and voice identifiers to the base message. Its five
 * extra fields are written after the base fields, and readFromParcel reads the base first, then
 * these five in the same order.
 */
package com.easemob.alading.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class RecorderMessage extends MessageBody {
    public boolean isRead;
    public String voiceId;
    public String sendUserId;
    public String readFlag;
    public String flag;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(voiceId);
        dest.writeString(sendUserId);
        dest.writeString(flag);
        // The boolean travels as an int, 1 for true and 0 for false; on read only 1 counts as
        // true.
        dest.writeInt(isRead ? 1 : 0);
        dest.writeString(readFlag);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        voiceId = source.readString();
        sendUserId = source.readString();
        flag = source.readString();
        isRead = (source.readInt() == 1);
        readFlag = source.readString();
    }


    /**
     * Has its own CREATOR so that unparcelling yields a RecorderMessage with the extra fields
     * filled.
     */
    public static final Parcelable.Creator<RecorderMessage> CREATOR = new Parcelable.Creator<RecorderMessage>() {
        @Override
        public RecorderMessage createFromParcel(Parcel source) {
            RecorderMessage data = new RecorderMessage();
            data.readFromParcel(source);
            return data;
        }

        @Override
        public RecorderMessage[] newArray(int size) {
            return new RecorderMessage[size];
        }
    };
}
