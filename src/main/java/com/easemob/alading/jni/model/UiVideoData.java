package com.easemob.alading.jni.model;

/**
 * 本地摄像头画面对应的用户和媒体类型(SurfaceHolderCallback 上传时使用)。
 */
public class UiVideoData {
	public int _userid;
	/** MediaType 中的值 */
	public int _mediatype;
	/** 当前帧的宽高(旋转后)和 I420 数据 */
	public int _width;
	public int _height;
	public byte[] _data;
}
