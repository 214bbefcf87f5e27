/*
 * Records a user's visit to a room. The record can be parcelled, mapped from JSON (roomId from
 * "id", teacherName from "nickName"), loaded from a cursor row and saved through DBHelper into the
 * user foot table. fromCursor and toSql share eight column names, while openstly, globalId, type
 * and money move only through the parcel and JSON. toSql either updates the row keyed by user,
 * room and day or inserts a new row, depending on a flag from the caller.
 */
package com.easemob.alading.model.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;
import com.easemob.alading.sql.DBHelper;

import java.util.Date;

public class UserFootPrintData extends BaseData {

	public String userId;
	public String roomName;
	@JSONField(name = "id")
	public String roomId;
	@JSONField(name = "nickName")
	public String teacherName;
	public String imagePath;
	public String level;
	public String time;
	public String count;
	public String openstly;
	public String globalId;
	public String type;
	public int money;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(roomName);
		dest.writeString(roomId);
		dest.writeString(teacherName);
		dest.writeString(imagePath);
		dest.writeString(level);
		dest.writeString(time);
		dest.writeString(count);
		dest.writeString(openstly);
		dest.writeString(globalId);
		dest.writeString(type);
		dest.writeInt(money);
	}

	@Override
	public void readFromParcel(Parcel source) {
		userId = source.readString();
		roomName = source.readString();
		roomId = source.readString();
		teacherName = source.readString();
		imagePath = source.readString();
		level = source.readString();
		time = source.readString();
		count = source.readString();
		openstly = source.readString();
		globalId = source.readString();
		type = source.readString();
		money = source.readInt();
	}

	public static final Creator<UserFootPrintData> CREATOR = new Creator<UserFootPrintData>() {
		@Override
		public UserFootPrintData createFromParcel(Parcel source) {
			UserFootPrintData readData = new UserFootPrintData();
			readData.readFromParcel(source);
			return readData;
		}

		@Override
		public UserFootPrintData[] newArray(int size) {
			return new UserFootPrintData[size];
		}
	};

	/**
	 * Accepts exactly one cursor already positioned on a row, and null or any other count returns
	 * with nothing changed. Each column is looked up by name, so a missing column throws
	 * IllegalArgumentException. Only the eight stored columns are filled, and the other fields
	 * keep their values.
	 */
	public void fromCursor(Cursor... cursors) {
		if (cursors == null || cursors.length != 1)
			return;
		int indexFootId = cursors[0]
				.getColumnIndexOrThrow("records_user_self_id");
		userId = cursors[0].getString(indexFootId);

		int indexFootRoomName = cursors[0]
				.getColumnIndexOrThrow("records_class_name");
		roomName = cursors[0].getString(indexFootRoomName);

		int indexFootRoomId = cursors[0]
				.getColumnIndexOrThrow("records_room_id");
		roomId = cursors[0].getString(indexFootRoomId);

		int indexFootRoomTeacher = cursors[0]
				.getColumnIndexOrThrow("records_teacher_name");
		teacherName = cursors[0].getString(indexFootRoomTeacher);

		int indexFootRoomImage = cursors[0]
				.getColumnIndexOrThrow("records_class_imgae");
		imagePath = cursors[0].getString(indexFootRoomImage);

		int indexFootRoomLevel = cursors[0]
				.getColumnIndexOrThrow("records_teacher_leave");
		level = cursors[0].getString(indexFootRoomLevel);

		int indexFootRoomTime = cursors[0]
				.getColumnIndexOrThrow("records_day");
		time = cursors[0].getString(indexFootRoomTime);

		int indexFootRoomCount = cursors[0]
				.getColumnIndexOrThrow("records_class_student");
		count = cursors[0].getString(indexFootRoomCount);

	}

	/**
	 * Both time values are parsed as epoch milliseconds, so a null or non-numeric time throws
	 * NumberFormatException. Only the month and the day of month are compared, in the device's
	 * default time zone.
	 */
	public boolean isSameDay(UserFootPrintData userFootPrintData) {
		Date originDate = new Date(Long.parseLong(time));
		int originDay = originDate.getDate();
		int originMonth = originDate.getMonth();
		Date compareDate = new Date(Long.parseLong(userFootPrintData.time));
		int compareDay = compareDate.getDate();
		int compareMonth = compareDate.getMonth();
		return (originDay == compareDay) && (originMonth == compareMonth);
	}

	/**
	 * Inserts this object as a new row, because it passes false for isSameDay.
	 */
	public void toSql(DBHelper db_helper) {
		toSql(this, false, db_helper);
	}

	/**
	 * When isSameDay is true, six non-key columns, records_day among them, are set from date on
	 * rows that match this object's userId, roomId and time. Otherwise all eight columns of date
	 * are inserted as a new row. The where arguments come from this, while the new values come
	 * from date.
	 */
	public void toSql(UserFootPrintData date, boolean isSameDay,
			DBHelper db_helper) {
		ContentValues value = new ContentValues();
		if (isSameDay) {
			value.put("records_class_name", date.roomName);
			value.put("records_teacher_name", date.teacherName);
			value.put("records_class_imgae", date.imagePath);
			value.put("records_teacher_leave", date.level);
			value.put("records_day", date.time);
			value.put("records_class_student", date.count);
			db_helper.update(DBHelper.USER_FOOT_TABLE, value,
					"(records_user_self_id=?) AND (records_room_id=?) AND (records_day=?)",
					new String[] {
							this.userId, this.roomId, this.time });
		}else {
			value.put("records_user_self_id", date.userId);
			value.put("records_class_name", date.roomName);
			value.put("records_room_id", date.roomId);
			value.put("records_teacher_name", date.teacherName);
			value.put("records_class_imgae", date.imagePath);
			value.put("records_teacher_leave", date.level);
			value.put("records_day", date.time);
			value.put("records_class_student", date.count);
			db_helper.insert(DBHelper.USER_FOOT_TABLE, value);
		}

	}
}
