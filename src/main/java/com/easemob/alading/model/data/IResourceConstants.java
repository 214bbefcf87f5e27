/*
 * Media type tag strings for audio and video, inherited by IDataOperation.
 */
package com.easemob.alading.model.data;

public interface IResourceConstants {
	static final String MEDIA_AUDIO_TYPE = "mkfF";
	static final String MEDIA_VIDEO_TYPE = "sxtF";
}
