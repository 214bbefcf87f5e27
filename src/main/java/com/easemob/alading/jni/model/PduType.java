package com.easemob.alading.jni.model;

/**
 * 发往媒体服务(MCU)的请求类型，MediaControlUnit.sendMsg(type, obj) 的 type。
 */
public class PduType {
	/** 连接MCU，obj 为 null */
	public static final int LIBPDU_CONNECT_MCU = 1;
	/** 打开某人的媒体，obj 为 UserMedia */
	public static final int LIBPDU_OPEN_USER_MEDIA = 2;
	/** 关闭某人的媒体，obj 为 UserMedia */
	public static final int LIBPDU_CLOSE_USER_MEDIA = 3;
	/** 已打开的音频路数，返回值为路数，obj 为 UserMedia */
	public static final int LIBPDU_OPENED_AUDIO_CNT = 4;
	/** 请求某人的视频，obj 为 UserMedia */
	public static final int LIBPDU_GET_VIDEO = 5;
	/** 播放课件，obj 为文件名 */
	public static final int LIBPDU_PLAY_FILE = 6;
	/** 暂停("1")/继续("2")课件 */
	public static final int LIBPDU_PAUSE_FILE = 7;
	/** 课件跳到百分比("0".."100") */
	public static final int LIBPDU_SEEK_FILE = 8;
	/** 停止课件，obj 为 "" */
	public static final int LIBPDU_STOP_FILE = 9;
	/** 上传本地摄像头的一帧，obj 为 UiVideoData(_userid, _mediatype, _width, _height, _data 为 I420) */
	public static final int LIBPDU_SEND_VIDEO = 10;
}
