package com.easemob.alading.jni.model;

/**
 * 媒体类型，按位组合(MCU 的 arg2 可以是几种之和，用 GetMediaType 拆开)。
 */
public class MediaType {
	/** 普通视频(摄像头) */
	public static final int COMMON_VIDEO = 1;
	/** 普通音频(麦克风) */
	public static final int COMMON_AUDIO = 2;
	/** 屏幕共享 */
	public static final int SCREEN_DATA = 4;
	/** 课件视频 */
	public static final int FILE_VIDEO = 8;
	/** 课件音频 */
	public static final int FILE_AUDIO = 16;
}
