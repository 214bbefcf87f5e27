/*
 * Describes which media a user has (video, audio or both) and whether it is open, with a factory
 * that maps a numeric type to marker strings. Equality and hashing rest on the user and the
 * markers.
 */
package com.easemob.alading.model.data;

import android.text.TextUtils;

public class UserMediaData {
	private String mUserId;
	private String mVideoType;
	private String mAudioType;
	private boolean mIsOpen;

	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmVideoType() {
		return mVideoType;
	}

	public void setmVideoType(String mVideoType) {
		this.mVideoType = mVideoType;
	}

	public String getmAudioType() {
		return mAudioType;
	}

	public void setmAudioType(String mAudioType) {
		this.mAudioType = mAudioType;
	}

	public boolean ismIsOpen() {
		return mIsOpen;
	}

	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	/**
	 * @param type
	 *            1表示视频，2表示音频，3表示音视频
	 * @param isOpen
	 *            false表示关闭
	 */

	public static UserMediaData createUserMediaData(String userId, int type,
			boolean isOpen) {
		// A null or empty user id, type 0, or any type other than 1, 2 or 3 yields null, and type
		// 3 sets both markers.
		if (TextUtils.isEmpty(userId) || type == 0) {
			return null;
		}
		UserMediaData userMediaData = new UserMediaData();
		userMediaData.mIsOpen = isOpen;
		if (type == 1) {
			userMediaData.mVideoType = "sxtF";
		} else if (type == 2) {
			userMediaData.mAudioType = "mkfF";
		} else if (type == 3) {
			userMediaData.mVideoType = "sxtF";
			userMediaData.mAudioType = "mkfF";
		} else {
			return null;
		}
		userMediaData.mUserId = userId;
		return userMediaData;
	}

	@Override
	public boolean equals(Object o) {
		// mIsOpen is left out, so an open entry and a closed entry for the same user and media
		// count as equal.
		if (o != null && o instanceof UserMediaData) {
			UserMediaData mediaData = (UserMediaData) o;
			return TextUtils.equals(mediaData.mUserId, mUserId)
					&& TextUtils.equals(mediaData.mVideoType, mVideoType)
					&& TextUtils.equals(mediaData.mAudioType, mAudioType);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals because equal objects share mUserId, but throws NullPointerException
		// when mUserId is null.
		return this.mUserId.hashCode();
	}

}
