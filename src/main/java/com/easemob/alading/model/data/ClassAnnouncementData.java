/*
 * Holds one class announcement and offers two ways to fill it: from a Parcel through
 * readFromParcel, or from a JSON message through creatClassAnnouncementData. The parcel layout is
 * id, roomId, three strings, then isSelect as an int. The JSON path maps its own key names
 * (msgSendTime, content) onto createTime and announcementInfo and leaves id and isSelect at their
 * defaults.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** 课程公告包含 教师更新的历史公告 **/
public class ClassAnnouncementData extends BaseData {

	public String title;
	public boolean isSelect; // 是否被选中
	public String createTime;
	public String announcementInfo;
	public int roomId;
	public int id;

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(roomId);
		p.writeString(announcementInfo);
		p.writeString(createTime);
		p.writeString(title);
		// Encodes true as 0 and false as 1; readFromParcel decodes with the same rule, so both
		// sides must change together.
		p.writeInt(isSelect ? 0 : 1);
	}

	@Override
	public void readFromParcel(Parcel p) {
		id = p.readInt();
		roomId = p.readInt();
		announcementInfo = p.readString();
		createTime = p.readString();
		title = p.readString();
		isSelect = p.readInt() == 0 ? true : false;
	}

	public static final Parcelable.Creator<ClassAnnouncementData> CREATOR = new Parcelable.Creator<ClassAnnouncementData>() {
		public ClassAnnouncementData createFromParcel(Parcel p) {
			ClassAnnouncementData sfd = new ClassAnnouncementData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public ClassAnnouncementData[] newArray(int size) {
			return new ClassAnnouncementData[size];
		}
	};

	/**
	 * Each key is copied only if present, so missing keys leave null or 0. Any exception makes the
	 * method return null rather than a partly filled object, for example a null argument or a
	 * roomId string such as "12a" that parseInt rejects.
	 */
	public static ClassAnnouncementData creatClassAnnouncementData(JSONObject o) {
		try {
			ClassAnnouncementData data = new ClassAnnouncementData();
			if (o.has("title")) {
				data.title = o.getString("title");
			}
			if (o.has("msgSendTime")) {
				data.createTime = o.getString("msgSendTime");
			}
			if (o.has("content")) {
				data.announcementInfo = o.getString("content");
			}
			if (o.has("roomId")) {
				data.roomId = Integer.parseInt(o.getString("roomId"));
			}

			return data;
		} catch (Exception e) {
		}
		return null;
	}

}
