/*
 * Holds one courseware list entry and fills it either from JSON through format or from a Parcel
 * through readFromParcel. format copies each key only when present, converts types through the
 * JSONObject getters and trims createTime to its first ten characters. The parcel layout writes
 * eighteen fields in a fixed order, with purchase encoded as an int where 0 means true.
 * CourwareForRoomInfoData appends its own field after this layout, so any change here shifts the
 * subclass too.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/** 课件列表全部为这个属性 **/
public class CourwareData extends BaseData {
	public String nickName;
	public String roomImage;
	public String filePath;
	public boolean purchase;
	public int globalId;
	public String description;
	public int type;
	public int roomId;
	public String tags;
	public String createTime;
	public int price;
	public String grade;
	public String id;
	public String coursewareName;
	public int status;
	public String buyCount;
	public int playCount;
	public int coursewareId; // 关联的课件id
	
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickName);
		dest.writeString(roomImage);
		dest.writeString(filePath);
		// 0 stands for true and 1 for false; readFromParcel reverses the same mapping.
		dest.writeInt(purchase ? 0 : 1);
		dest.writeInt(globalId);
		dest.writeString(description);
		dest.writeInt(type);
		dest.writeInt(roomId);
		dest.writeString(tags);
		dest.writeString(createTime);
		dest.writeInt(price);
		dest.writeString(grade);
		dest.writeString(id);
		dest.writeString(coursewareName);
		dest.writeInt(status);
		dest.writeString(buyCount);
		dest.writeInt(playCount);
		dest.writeInt(coursewareId);
	}

	@Override
	public void readFromParcel(Parcel p) {
		nickName = p.readString();
		roomImage = p.readString();
		filePath = p.readString();
		// Any stored value other than 0 reads back as false.
		purchase = p.readInt() == 0 ? true : false;
		globalId = p.readInt();
		description = p.readString();
		type = p.readInt();
		roomId = p.readInt();
		tags = p.readString();
		createTime = p.readString();
		price = p.readInt();
		grade = p.readString();
		id = p.readString();
		coursewareName = p.readString();
		status = p.readInt();
		buyCount = p.readString();
		playCount = p.readInt();
		coursewareId = p.readInt();
	}
	public static final Parcelable.Creator<CourwareData> CREATOR = new Parcelable.Creator<CourwareData>() {
		public CourwareData createFromParcel(Parcel p) {
			CourwareData sfd = new CourwareData();
			sfd.readFromParcel(p);
			return sfd;
		}

		@Override
		public CourwareData[] newArray(int size) {
			return new CourwareData[size];
		}
	};
	
	/**
	 * Truncates createTime in place to its first ten characters when it is longer than ten; for
	 * example, a 19-character value keeps only characters 0 to 9. Null, empty or short values pass
	 * through unchanged. The method both changes the field and returns it.
	 */
	private String formatTime(){
		if(!TextUtils.isEmpty(createTime)&&createTime.length()>10){
			createTime = createTime.substring(0, 10);
		}
		return createTime;
	}
	
	/**
	 * A null argument is ignored. Keys missing from the JSON leave the current field values
	 * untouched, so calling format on an object that is already filled overwrites only what the
	 * JSON supplies.
	 */
	public void format(JSONObject object) {
		if(object!=null){
			try {
				if(object.has("nickName"))
				nickName = object.getString("nickName");
				
				if(object.has("roomImage"))
				roomImage = object.getString("roomImage");
				
				if(object.has("filePath"))
				filePath = object.getString("filePath");
				
				if(object.has("purchase"))
				purchase = object.getBoolean("purchase");
				
				// When both purchase and isPurchase are present, isPurchase wins because it
				// assigns the same field afterwards.
				if(object.has("isPurchase"))
				purchase = object.getBoolean("isPurchase");
				
				// getInt also accepts numeric strings. A value it cannot convert throws, which
				// jumps to the catch and skips every later key.
				if(object.has("globalId"))
				globalId =object.getInt("globalId");
				
				if(object.has("description"))
				description = object.getString("description");
				
				if(object.has("type"))
				type = object.getInt("type");
				
				if(object.has("roomId"))
				roomId = object.getInt("roomId");
				
				if(object.has("tags"))
				tags = object.getString("tags");
				
				// formatTime runs after the assignment so that the stored value is the trimmed
				// one.
				if(object.has("createTime")){
				createTime = object.getString("createTime");
				formatTime();
				}
				
				if(object.has("price"))
				price = object.getInt("price");
				
				if(object.has("grade"))
				grade = object.getString("grade");
				
				if(object.has("id"))
				id = object.getString("id");
				
				if(object.has("coursewareName"))
				coursewareName = object.getString("coursewareName");
				
				if(object.has("status"))
				status = object.getInt("status");
				
				if(object.has("buyCount"))
				buyCount = object.getString("buyCount");
				
				if(object.has("playCount"))
				playCount = object.getInt("playCount");
				
				if(object.has("coursewareId"))
				coursewareId =  object.getInt("coursewareId");
			} catch (Exception e) {
				// After a failure, fields assigned before the failing key keep their new values
				// and the rest stay as they were.
				e.getMessage();
			}
		}

	}
}
