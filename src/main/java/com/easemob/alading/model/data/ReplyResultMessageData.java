/*
 * Adds an integer id to the reply record, writing and reading it after all of ReplyMessageData's
 * fields. Its own CREATOR makes unparcelling return this subclass.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

// 老板主页的 论坛留言
public class ReplyResultMessageData extends ReplyMessageData {
    public int id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The parent's fields must be read first so that the reader is positioned at the id.
        super.readFromParcel(source);
        id = source.readInt();
    }

    public static final Parcelable.Creator<ReplyResultMessageData> CREATOR = new Parcelable.Creator<ReplyResultMessageData>() {

        @Override
        public ReplyResultMessageData createFromParcel(Parcel source) {
            ReplyResultMessageData rid = new ReplyResultMessageData();
            rid.readFromParcel(source);
            return rid;
        }

        @Override
        public ReplyResultMessageData[] newArray(int size) {
            return new ReplyResultMessageData[size];
        }
    };
}
