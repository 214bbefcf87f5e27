/*
 * Represents a classroom request message, such as applying to share or to write on the board,
 * along with its cancel, agree and refuse replies. Each message has content, a type, a sender uid,
 * a send time and a status. creatMessageResultData stamps the current time and derives a time-only
 * display string. switchMessage turns the type and content into a Chinese description string.
 * isEquals matches two messages by type, content and uid, ignoring time and status. Instances
 * travel through a Parcel in a fixed field order.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResultData extends BaseData {

	/**
	 * Codes 1–4 cover sharing and 5–8 cover board writing, each group in apply, cancel, agree,
	 * refuse order.
	 */
	public static final int MESSAGE_TYPE_APPLY_SHARE = 1;
	public static final int MESSAGE_TYPE_CANCEL_SHARE = 2;
	public static final int MESSAGE_TYPE_AGREE_SHARE = 3;
	public static final int MESSAGE_TYPE_REFUSE_SHARE = 4;
	public static final int MESSAGE_TYPE_APPLY_MARK = 5;
	public static final int MESSAGE_TYPE_CANCEL_MARK = 6;
	public static final int MESSAGE_TYPE_AGREE_MARK = 7;
	public static final int MESSAGE_TYPE_REFUSE_MARK = 8;

	/**
	 * 消息的内容
	 */
	private String messageContext;
	/**
	 * 消息的类型
	 */
	private int messageType;
	/**
	 * 发送的时间 long形式
	 */
	private Long sendTime;
	/**
	 * 传送用户的ID
	 */
	private int uid;
	/**
	 * 显示用的发送时间（时分秒）
	 */
	private String showSendTime;

	/**
	 * 消息的状态
	 */
	private int stuats = 0;

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStuats() {
		return stuats;
	}

	public void setStuats(int stuats) {
		this.stuats = stuats;
	}

	public String getShowSendTime() {
		return showSendTime;
	}

	public void setShowSendTime(String sendTimes) {
		this.showSendTime = sendTimes;
	}

	public String getMessageContext() {
		return messageContext;
	}

	public void setMessageContext(String messageContext) {
		this.messageContext = messageContext;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(messageContext);
		// sendTime is a boxed Long unboxed here, so it must be set before parcelling or a
		// NullPointerException is thrown. creatMessageResultData sets it.
		out.writeLong(sendTime);
		out.writeInt(messageType);
		out.writeInt(uid);
		out.writeString(showSendTime);
		out.writeInt(stuats);
	}

	@Override
	public void readFromParcel(Parcel in) {
		messageContext = in.readString();
		sendTime = in.readLong();
		messageType = in.readInt();
		uid = in.readInt();
		showSendTime = in.readString();
		stuats = in.readInt();
	}

	public static final Parcelable.Creator<MessageResultData> CREATOR = new Parcelable.Creator<MessageResultData>() {
		@Override
		public MessageResultData createFromParcel(Parcel in) {
			MessageResultData data = new MessageResultData();
			data.readFromParcel(in);
			return data;
		}

		public MessageResultData[] newArray(int size) {
			return new MessageResultData[size];
		}
	};

	/**
	 * Any exception during construction makes the method return null rather than a partial object,
	 * so callers must check the result.
	 */
	public static MessageResultData creatMessageResultData(
			String messageContext, int messageType, int uid) {
		MessageResultData mResultData = null;
		try {
			mResultData = new MessageResultData();
			mResultData.messageContext = messageContext;
			mResultData.sendTime = System.currentTimeMillis();
			// HH is a 24-hour clock, so 14:05:09 stays "14:05:09".
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mResultData.sendTime);
			String sendTimes = format.format(calendar.getTime());
			// The formatted text holds a single space between date and time, so the last split
			// piece is the time alone; for example, a value ending in 09:30:00 gives showSendTime
			// "09:30:00".
			String[] strs = sendTimes.split(" ");
			mResultData.showSendTime = strs[strs.length - 1];
			mResultData.uid = uid;
			mResultData.messageType = messageType;
		} catch (Exception e) {
			mResultData = null;
		}
		return mResultData;
	}

	/**
	 * Type codes outside the eight constants match no case and give an empty string. For share
	 * agree and refuse, the content is inserted directly as the name. For board-writing agree and
	 * refuse, the content is read as JSON.
	 */
	public CharSequence switchMessage() {
		String resultStr = "";
		switch (messageType) {
		case MESSAGE_TYPE_APPLY_SHARE:
			resultStr = "申请共享";
			break;
		case MESSAGE_TYPE_AGREE_SHARE:
			resultStr = "同意" + messageContext + "申请共享";
			break;
		case MESSAGE_TYPE_CANCEL_SHARE:
			resultStr = "取消申请共享";
			break;
		case MESSAGE_TYPE_REFUSE_SHARE:
			resultStr = "拒绝" + messageContext + "申请共享";
			break;
		case MESSAGE_TYPE_APPLY_MARK:
			resultStr = "申请板书";
			break;
		case MESSAGE_TYPE_CANCEL_MARK:
			resultStr = "取消申请板书";
			break;
		case MESSAGE_TYPE_AGREE_MARK:
			resultStr = "同意申请板书";
			try {
				// If the content is not valid JSON, the catch keeps the default text set just
				// above. Example: {"userNameForAndroid":"X"} gives 同意X申请板书.
				JSONObject object = new JSONObject(messageContext);
				if (object.has("userNameForAndroid")) {
					resultStr = "同意"
							+ object.getString("userNameForAndroid") + "申请板书";
				} else {
					resultStr = "同意申请板书";

				}
			} catch (JSONException e) {
			}
			break;
		case MESSAGE_TYPE_REFUSE_MARK:
			resultStr = "拒绝申请板书";
			try {
				JSONObject object = new JSONObject(messageContext);
				if (object.has("userNameForAndroid")) {
					resultStr = "拒绝"
							+ object.getString("userNameForAndroid") + "申请板书";
				} else {
					resultStr = "拒绝申请板书";

				}
			} catch (JSONException e) {
			}
			break;
		}
		return resultStr;
	}

	/**
	 * data and this object's messageContext must be non-null, since both are dereferenced.
	 * sendTime and status play no part in the match.
	 */
	public boolean isEquals(MessageResultData data) {
		if (this.messageType == data.messageType
				&& this.messageContext.equals(data.messageContext)
				&& this.uid == data.uid) {
			return true;
		}
		return false;
	}
}
